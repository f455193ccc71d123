/*
 * Interprets the server's JSON reply to a social login and exposes the session, user and error
 * data it carries. init_from_string parses the text with Gson into a SocialLoginResponseJson,
 * keeps it and maps its response code through ResponseResult.get. Malformed JSON yields
 * UNSUPPORTED_FUNCTION instead of an exception. Every getter reads the kept object, so each one
 * describes the most recent successfully parsed reply.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.SocialLoginResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class SocialLoginResult implements IResult {

    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        INVALID_KEY,
        EXPIRED_KEY,
        UNSUPPORTED_FUNCTION,
        OK,
        LOGIN_FAILED,
        NO_SOCIAL_USER,
        NO_INPUT,
        INPUT,
        ALREADY_LOGGED_IN,
        LINK_SOCIAL_USER;

        /**
         * The lookup ignores case. Besides the codes the link result knows, it also recognises
         * INPUT and LINK_SOCIAL_USER. The hyphenated SERVER-ERROR maps to SERVER_ERROR, and a null
         * or unlisted code gives UNKNOWN_ERROR.
         */
        public static ResponseResult get(final String s){
            if ("OK".equalsIgnoreCase(s)) {
                return ResponseResult.OK;
            } else if ("LOGIN_FAILED".equalsIgnoreCase(s)) {
                return ResponseResult.LOGIN_FAILED;
            } else if ("NO_SOCIAL_USER".equalsIgnoreCase(s)) {
                return ResponseResult.NO_SOCIAL_USER;
            } else if ("NO_INPUT".equalsIgnoreCase(s)) {
                return ResponseResult.NO_INPUT;
            } else if ("ALREADY_LOGGED_IN".equalsIgnoreCase(s)) {
                return ResponseResult.ALREADY_LOGGED_IN;
            } else if ("LINK_SOCIAL_USER".equalsIgnoreCase(s)) {
                return ResponseResult.LINK_SOCIAL_USER;
            } else if ("SERVER-ERROR".equalsIgnoreCase(s)) {
                return ResponseResult.SERVER_ERROR;
            } else if ("INPUT".equalsIgnoreCase(s)) {
                return ResponseResult.INPUT;
            } else if ("INVALID_KEY".equalsIgnoreCase(s)) {
                return ResponseResult.INVALID_KEY;
            } else if ("EXPIRED_KEY".equalsIgnoreCase(s)) {
                return ResponseResult.EXPIRED_KEY;
            } else {
                return ResponseResult.UNKNOWN_ERROR;
            }
        }
    }

    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
    /**
     * Starts as an empty SocialLoginResponseJson and is left unchanged by a parse that throws.
     */
    private SocialLoginResponseJson loginResponseJson = new SocialLoginResponseJson();
    private final Gson _gson = new Gson();

    public SocialLoginResult() {

    }

    public SocialLoginResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        try {
            loginResponseJson = _gson.fromJson(resultString, SocialLoginResponseJson.class);
            responseResult = ResponseResult.get(loginResponseJson.getResponseCode());
        } catch (final JsonSyntaxException e) {
            // Only a syntax error from Gson lands here; the outcome is UNSUPPORTED_FUNCTION, a
            // value the get lookup itself never produces.
            responseResult = SocialLoginResult.ResponseResult.UNSUPPORTED_FUNCTION;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

    public final String getUserId() {
        return loginResponseJson.getResponse().getUserId();
    }

    public final String getUserName() {
        return loginResponseJson.getResponse().getUserName();
    }

    public final String getSessionKey() {
        return loginResponseJson.getResponse().getSessionKey();
    }

    /**
     * Reports the new-user flag of the parsed response.
     */
    public final boolean isNewUser() {
        return loginResponseJson.getResponse().getNewUser();
    }

    /**
     * The small and big avatars map to getAvatarUrl74s and getAvatarUrl133 of the parsed response.
     */
    public final String getAvatarSmall() {
        return loginResponseJson.getResponse().getAvatarUrl74s();
    }

    public final String getAvatarBig() {
        return loginResponseJson.getResponse().getAvatarUrl133();
    }

    public final long getCreationTime() {
        return loginResponseJson.getResponse().getCreationTime();
    }

    public final long getExpirationTime() {
        return loginResponseJson.getResponse().getExpirationTime();
    }

    /**
     * Exposes the raw error strings of the parsed response; this class does not map them to enum
     * values.
     */
    public final String[] getErrors() {
        return loginResponseJson.getResponse().getErrors();
    }


}
