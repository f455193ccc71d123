/*
 * Maps the server's JSON reply to a password reset request onto
 * ResetPasswordResult.ResponseResult. init_from_string parses the text with Gson, keeps the parsed
 * object and compares the response code against fixed strings. For the INPUT code it inspects the
 * first entry of the error list to tell an invalid user from a missing email.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.ResetPasswordResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

import java.util.List;

public final class ResetPasswordResult implements IResult {
    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        INVALID_KEY,
        EXPIRED_KEY,
        OK,
        FAILED_MISSING_EMAIL,
        FAILED_INVALID_USER
    }

    /**
     * UNKNOWN_ERROR until a reply is parsed.
     */
    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
    private ResetPasswordResponseJson resetPasswordResponseJson = new ResetPasswordResponseJson();
    private final Gson _gson = new Gson();

    public ResetPasswordResult() {

    }

    public ResetPasswordResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        resetPasswordResponseJson = _gson.fromJson(resultString,
                ResetPasswordResponseJson.class);
        final String code = resetPasswordResponseJson.getResponseCode();

        // Codes are compared exactly; the server error code is matched in its hyphenated form
        // SERVER-ERROR.
        if (code.equals("OK")) {
            responseResult = ResponseResult.OK;
        } else if (code.equals("INPUT")) {
            final List<ResetPasswordResponseJson.Response.Error> errors = resetPasswordResponseJson
                    .getResponse().getErrors();

            // Only the first error entry is examined. If the list is empty, responseResult keeps
            // the value it already had, which is UNKNOWN_ERROR on a fresh instance.
            if (errors.size() > 0) {
                final ResetPasswordResponseJson.Response.Error e = errors.get(0);

                // A missing USER field reads as empty here, so an error holding only EMAIL reaches
                // the email check.
                if (e.getUSER().equals("INVALID")) {
                    // USER is tested before EMAIL, so an entry with USER INVALID and EMAIL
                    // MANDATORY yields FAILED_INVALID_USER.
                    responseResult = ResponseResult.FAILED_INVALID_USER;
                } else if (e.getEMAIL().equals("MANDATORY")) {
                    responseResult = ResponseResult.FAILED_MISSING_EMAIL;
                } else {
                    // An entry with neither USER INVALID nor EMAIL MANDATORY is reported as
                    // UNKNOWN_ERROR.
                    responseResult = ResponseResult.UNKNOWN_ERROR;
                }
            }
        } else if (code.equals("SERVER-ERROR")) {
            responseResult = ResponseResult.SERVER_ERROR;
        } else if (code.equals("INVALID_KEY")) {
            responseResult = ResponseResult.INVALID_KEY;
        } else if (code.equals("EXPIRED_KEY")) {
            responseResult = ResponseResult.EXPIRED_KEY;
        } else {
            responseResult = ResponseResult.UNKNOWN_ERROR;
        }
    }

    public ResponseResult getResponseResult() {
        return responseResult;
    }

}
