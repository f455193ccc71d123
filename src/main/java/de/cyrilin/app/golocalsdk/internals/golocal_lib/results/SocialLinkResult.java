/*
 * Interprets the server's JSON reply to linking a social account and exposes the session and user
 * data it carries. init_from_string parses the text with Gson into a SocialLoginResponseJson,
 * keeps it, and passes its response code to ResponseResult.get. A JsonSyntaxException from Gson
 * becomes UNSUPPORTED_FUNCTION instead of propagating. The getters read the kept object, so they
 * reflect the last successfully parsed reply.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.SocialLoginResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class SocialLinkResult implements IResult {

    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        INVALID_KEY,
        EXPIRED_KEY,
        UNSUPPORTED_FUNCTION,
        OK,
        LOGIN_FAILED,
        NO_USER,
        NO_SOCIAL_USER,
        NO_INPUT,
        ALREADY_LOGGED_IN;

        /**
         * The lookup ignores case, so both ok and OK give OK, and the hyphenated SERVER-ERROR
         * gives SERVER_ERROR. A null code fails every equalsIgnoreCase test and, like any unlisted
         * string, returns UNKNOWN_ERROR. UNSUPPORTED_FUNCTION is never returned here.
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
            } else if ("NO_USER".equalsIgnoreCase(s)) {
                return ResponseResult.NO_USER;
            } else if ("SERVER-ERROR".equalsIgnoreCase(s)) {
                return ResponseResult.SERVER_ERROR;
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
     * Replaced on each successful parse. If Gson throws, the assignment does not happen, so the
     * previous object stays and the getters keep returning its values.
     */
    private SocialLoginResponseJson linkResponseJson = new SocialLoginResponseJson();
    private final Gson _gson = new Gson();

    public SocialLinkResult() {

    }

    public SocialLinkResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        try {
            linkResponseJson = _gson.fromJson(resultString, SocialLoginResponseJson.class);
            responseResult = ResponseResult.get(linkResponseJson.getResponseCode());
        } catch (final JsonSyntaxException e) {
            // Only a JSON syntax error is caught here, and it is reported as UNSUPPORTED_FUNCTION
            // rather than UNKNOWN_ERROR.
            responseResult = SocialLinkResult.ResponseResult.UNSUPPORTED_FUNCTION;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

    public final String getUserId() {
        return linkResponseJson.getResponse().getUserId();
    }

    public final String getUserName() {
        return linkResponseJson.getResponse().getUserName();
    }

    public final String getSessionKey() {
        return linkResponseJson.getResponse().getSessionKey();
    }

    /**
     * getAvatarSmall returns getAvatarUrl74s and getAvatarBig returns getAvatarUrl133 of the
     * parsed response.
     */
    public final String getAvatarSmall() {
        return linkResponseJson.getResponse().getAvatarUrl74s();
    }

    public final String getAvatarBig() {
        return linkResponseJson.getResponse().getAvatarUrl133();
    }

    /**
     * The creation and expiration times are passed through as the long values the parsed response
     * holds, with no conversion here.
     */
    public final long getCreationTime() {
        return linkResponseJson.getResponse().getCreationTime();
    }

    public final long getExpirationTime() {
        return linkResponseJson.getResponse().getExpirationTime();
    }


}
