/*
 * Turns the server's JSON reply to a registration request into a RegisterResult.ResponseResult and
 * exposes the registered user's fields. init_from_string parses the text with Gson into a
 * RegisterResponseJson and keeps it. It then maps the reply's response code, and on a failed
 * registration its error list, to one enum value. It runs from the string constructor or directly
 * through IResult. The getters read that kept object, so they reflect the latest init_from_string
 * call; before any call they read a freshly constructed RegisterResponseJson.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.RegisterResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class RegisterResult implements IResult {

    /**
     * Outcomes of a registration. Each REGISTER_FAILED_* value names the first server error found
     * by the check chain, and plain REGISTER_FAILED covers a failed registration whose error list
     * holds none of the checked codes.
     */
    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        INVALID_KEY,
        EXPIRED_KEY,
        OK,
        REGISTER_FAILED,
        REGISTER_FAILED_EMAIL_ALREADY_EXISTS,
        REGISTER_FAILED_EMAIL_INVALID,
        REGISTER_FAILED_EMAIL_MISSING,
        REGISTER_FAILED_EMAIL_ON_BLACKLIST,
        REGISTER_FAILED_NAME_ALREADY_EXISTS,
        REGISTER_FAILED_NAME_FORBIDDEN,
        REGISTER_FAILED_NAME_MISSING,
        REGISTER_FAILED_NAME_TOO_SIMPLE
    }

    /**
     * Stays UNKNOWN_ERROR until init_from_string runs.
     */
    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
    private RegisterResponseJson registerResponseJson = new RegisterResponseJson();
    private final Gson _gson = new Gson();

    public RegisterResult() {

    }

    public RegisterResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        registerResponseJson = _gson.fromJson(resultString,
                RegisterResponseJson.class);

        // Response codes are compared exactly, so case matters. The server error code is matched
        // in its hyphenated form SERVER-ERROR, while the enum constant uses an underscore.
        if (registerResponseJson.getResponseCode().equals("OK")) {
            responseResult = ResponseResult.OK;
        } else if (registerResponseJson.getResponseCode().equals(
                "REGISTER_FAILED")) {
            // When the error list holds several codes, the first test in this chain wins. For
            // example, a list with both EMAIL_INVALID and NAME_MISSING yields
            // REGISTER_FAILED_NAME_MISSING, because NAME_MISSING is tested first.
            if (registerResponseJson.getResponse().getErrors().contains("NAME_MISSING")) {
                responseResult = ResponseResult.REGISTER_FAILED_NAME_MISSING;
            } else if (registerResponseJson.getResponse().getErrors().contains("EMAIL_MISSING")) {
                responseResult = ResponseResult.REGISTER_FAILED_EMAIL_MISSING;
            } else if (registerResponseJson.getResponse().getErrors().contains("EMAIL_INVALID")) {
                responseResult = ResponseResult.REGISTER_FAILED_EMAIL_INVALID;
            } else if (registerResponseJson.getResponse().getErrors().contains("EMAIL_ALREADY_EXISTS")) {
                responseResult = ResponseResult.REGISTER_FAILED_EMAIL_ALREADY_EXISTS;
            } else if (registerResponseJson.getResponse().getErrors().contains("EMAIL_ON_BLACKLIST")) {
                responseResult = ResponseResult.REGISTER_FAILED_EMAIL_ON_BLACKLIST;
            } else if (registerResponseJson.getResponse().getErrors().contains("NAME_TOO_SIMPLE")) {
                responseResult = ResponseResult.REGISTER_FAILED_NAME_TOO_SIMPLE;
            } else if (registerResponseJson.getResponse().getErrors().contains("NAME_FORBIDDEN")) {
                responseResult = ResponseResult.REGISTER_FAILED_NAME_FORBIDDEN;
            } else if (registerResponseJson.getResponse().getErrors().contains("EMAIL_ALREADY_EXISTS")) {
                responseResult = ResponseResult.REGISTER_FAILED_EMAIL_ALREADY_EXISTS;
            } else if (registerResponseJson.getResponse().getErrors().contains("NAME_ALREADY_EXISTS")) {
                responseResult = ResponseResult.REGISTER_FAILED_NAME_ALREADY_EXISTS;
            } else {
                responseResult = ResponseResult.REGISTER_FAILED;
            }
        } else if (registerResponseJson.getResponseCode().equals("SERVER-ERROR")) {
            responseResult = ResponseResult.SERVER_ERROR;
        } else if (registerResponseJson.getResponseCode().equals("INVALID_KEY")) {
            responseResult = ResponseResult.INVALID_KEY;
        } else if (registerResponseJson.getResponseCode().equals("EXPIRED_KEY")) {
            responseResult = ResponseResult.EXPIRED_KEY;
        } else {
            // Any other code, including a known one in different case such as ok, ends as
            // UNKNOWN_ERROR.
            responseResult = ResponseResult.UNKNOWN_ERROR;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

    /**
     * The user getters all go through getResponse() of the last parsed reply. They read whatever
     * that reply held, whatever its response code was.
     */
    public String getUserId() {
        return registerResponseJson.getResponse().getUserId();
    }

    public String getUserName() {
        return registerResponseJson.getResponse().getUserName();
    }

    public String getGender() {
        return registerResponseJson.getResponse().getGender();
    }

    public String getLocalityKey() {
        return registerResponseJson.getResponse().getLocalityKey();
    }
    public String getLocalityName() {
        return registerResponseJson.getResponse().getLocalityName();
    }

    public long getCreationTime() {
        return registerResponseJson.getResponse().getCreationTime();
    }

}
