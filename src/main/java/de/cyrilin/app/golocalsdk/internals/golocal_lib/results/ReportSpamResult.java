/*
 * Parses the server's JSON reply to a spam report, maps its response code to
 * ReportSpamResult.ResponseResult and keeps the server's message text. init_from_string fills both
 * fields. getResponseResult and getMessage return them, giving UNKNOWN_ERROR and an empty message
 * before any parse.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.ReportSpamResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

/**
 * Der Ergebnis-Wrapper für das Melden von Spam.
 */
public final class ReportSpamResult implements IResult {

    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        OK,
        NO_REFID,
        NO_SPAMREASON,
        NO_TYPE,
        NO_EMAIL,
        EMAIL_INVALID,
        NO_ENTRY
    }

    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
    /**
     * Holds the spam text of the reply's response object, and stays empty when no such object
     * arrives.
     */
    private String message = "";

    /**
     * Liefert die Nachricht des Servers.
     *
     * @return Die Nachricht des Servers.
     */
    public String getMessage() {
        return message;
    }

    public ReportSpamResult() {
    }

    public ReportSpamResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        final ReportSpamResponseJson responseJson = new Gson().fromJson(resultString, ReportSpamResponseJson.class);
        final String responseCode = responseJson.getResponseCode();

        // OK is matched explicitly. Every other code goes through an exact enum name lookup, so
        // NO_EMAIL maps to NO_EMAIL and an unknown name falls to UNKNOWN_ERROR.
        if (responseCode.equals("OK")) {
            responseResult = ResponseResult.OK;
        } else {
            try {
                responseResult = ResponseResult.valueOf(responseCode);
            } catch (final IllegalArgumentException e) {
                responseResult = ResponseResult.UNKNOWN_ERROR;
            }
        }

        final ReportSpamResponseJson.Response response = responseJson.getResponse();

        // A reply without a response object leaves message at its previous value, which is the
        // empty string on a new instance.
        if (response != null) {
            message = response.getSpam();
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }
}
