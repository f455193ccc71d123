/*
 * Translates a failed API call's exception into one of a fixed set of error constants, attaching
 * the server's description and, in one case, a payload. getFromException parses the response body
 * as a JSON object, reads its "error" code and "error_description", and branches on the code,
 * while the helper methods read nested payload flags or choose between close variants. When the
 * body is empty or has no error code, the HTTP status decides the result instead. Description and
 * payload live on the shared enum constants, so each lookup overwrites what the previous one
 * stored.
 */
package de.norviza.android.libraries.userplatform;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.app.androidlog.Log;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.moetbclient.ApiException;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public enum MOeTBError {
    // OAuth
    NO_ERROR,
    INVALID_CLIENT_ERROR,
    INVALID_AUTH_ERROR,
    INVALID_SCOPE_ERROR,
    UNAUTHORIZED_CLIENT_ERROR,
    UNSUPPORTED_GRANT_ERROR,
    INVALID_ACCESS_TOKEN_ERROR,
    INVALID_REQUEST_ERROR,
    INVALID_COMMAND_ERROR,
    NUMERICAL_ERROR,
    INTERNAL_ERROR,
    OTHER_ERROR,
    /**
     * Carries as payload the Integer user id read from the response, or null if none could be
     * read; no other constant is given a payload here.
     */
    OETB_TOS_NOT_ACCEPTED,
    // tokens
    INVALID_TOKEN,
    // login related
    INVALID_CREDENTIALS_ERROR,
    INVALID_EMAIL_ADDRESS_ERROR,
    EMPTY_CREDENTIALS_ERROR,
    MISSING_EMAIL_ERROR,
    EMAIL_ALREADY_EXISTS_ERROR,     // 6000
    EMAIL_NOT_YET_VALIDATED_ERROR,
    WRONG_USER_OR_PASSWORD_ERROR,   // 410
    // account related
    INVALID_USER_ID,
    INVALID_FIELD,
    INVALID_VALUE,
    INVALID_PASSWORD,
    INVALID_PASSWORD_TOO_SHORT,
    INVALID_PASSWORD_TOO_LONG,
    INVALID_PASSWORD_SCORE_TOO_SMALL,
    INVALID_PASSWORD_INPUT_NOT_EQUAL,
    INVALID_PASSWORD_INVALID_CHARACTERS,
    AUTHENTICATION_FAILED_ERROR,
    USER_NAME_DUPLICATE,
    USER_NAME_LONGER_THAN_64,
    USER_NAME_HAS_INVALID_CHARS,
    USER_NAME_EMPTY,
    // local
    UNKNOWN_ERROR,
    /**
     * Result when the body gives no error code and the status is not 200, described as "HTTP "
     * plus the code, e.g. "HTTP 503".
     */
    HTTP_CONNECTION_ERROR;

    /**
     * With an Object value type, Gson turns nested JSON objects into LinkedTreeMap and all JSON
     * numbers into Double; the payload readers below depend on both.
     */
    public static final Gson gson = new Gson();

    /**
     * Enum constants are singletons, so this field and payload are shared by every holder of the
     * constant and replaced by each later setter call.
     */
    public String desc; //error description from the API
    public Object payload;

    public String getErrorDescription() {
        return desc;
    }

    public final MOeTBError setErrorDescription(final String value) {
        desc = value;
        return this;
    }

    public Object getPayload() {
        return payload;
    }

    public MOeTBError setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Returns null only when given null; every other path that returns ends in a constant, with
     * UNKNOWN_ERROR as the final fallback.
     */
    public static MOeTBError getFromException(ApiException ex) {
        if (ex == null)
            return null;

        final String error = ex.getResponseBody();
        if (StringFormatTool.hasText(error)) {
            Log.debug("MOeTBError", "ApiException: " + error);
            try {
                final HashMap<String, Object> errorFields = gson.fromJson(error, new TypeToken<HashMap<String, Object>>() {}.getType());
                final String err = (String) errorFields.get("error");
                // The description stays null when missing or not a JSON string, and then appears
                // in formatted messages as the text "null".
                final String desc = errorFields.get("error_description") instanceof String ? (String) errorFields.get("error_description") : null;

                // A blank body or a missing or blank code skips the branches and falls through to
                // the HTTP status check at the end.
                if (StringFormatTool.hasText(err)) {
                    // Codes are compared case-insensitively and the first matching branch wins, so
                    // order matters only for the substring test on the TOS code further down.
                    if ("invalid_request".equalsIgnoreCase(err)) {
                        return invalidRequestResult(desc);
                    } else if ("invalid_token".equalsIgnoreCase(err)) {
                        return INVALID_TOKEN.setErrorDescription(desc);
                    } else if ("invalid_command".equalsIgnoreCase(err)) {
                        return INVALID_COMMAND_ERROR.setErrorDescription(desc);
                    } else if ("invalid_email".equalsIgnoreCase(err)) {
                        return INVALID_EMAIL_ADDRESS_ERROR.setErrorDescription(desc);
                    } else if ("invalid_password".equalsIgnoreCase(err)) {
                        final Map<String, Boolean> payloadMap = getBooleanResultPayload(errorFields);
                        // Flags are checked in a fixed order and the first true one wins: a
                        // payload with both password_too_short and password_too_long true gives
                        // INVALID_PASSWORD_TOO_SHORT; a missing flag yields null, which is unboxed
                        // with the default false, and no true flag ends in plain INVALID_PASSWORD.
                        if (Nullsafe.unbox(payloadMap.get("password_too_short"),false))
                            return INVALID_PASSWORD_TOO_SHORT.setErrorDescription(desc);
                        else if (Nullsafe.unbox(payloadMap.get("password_too_long"),false))
                            return INVALID_PASSWORD_TOO_LONG.setErrorDescription(desc);
                        else if (Nullsafe.unbox(payloadMap.get("score_too_small"),false))
                            return INVALID_PASSWORD_SCORE_TOO_SMALL.setErrorDescription(desc);
                        else if (Nullsafe.unbox(payloadMap.get("input_not_equal"),false))
                            return INVALID_PASSWORD_INPUT_NOT_EQUAL.setErrorDescription(desc);
                        else if (Nullsafe.unbox(payloadMap.get("invalid_characters"),false))
                            return INVALID_PASSWORD_INVALID_CHARACTERS.setErrorDescription(desc);
                        return INVALID_PASSWORD.setErrorDescription(desc);
                    } else if ("authentication_failed".equalsIgnoreCase(err)) {
                        return AUTHENTICATION_FAILED_ERROR.setErrorDescription(desc);
                    } else if ("invalid_client".equalsIgnoreCase(err)) {
                        return INVALID_CLIENT_ERROR.setErrorDescription(desc);
                    } else if ("invalid_grant".equalsIgnoreCase(err)) {
                        return INVALID_AUTH_ERROR.setErrorDescription(desc);
                    } else if ("invalid_scope".equalsIgnoreCase(err)) {
                        return INVALID_SCOPE_ERROR.setErrorDescription(desc);
                    } else if ("unauthorized_client".equalsIgnoreCase(err)) {
                        return UNAUTHORIZED_CLIENT_ERROR.setErrorDescription(desc);
                    } else if ("unsupported_grant_type".equalsIgnoreCase(err)) {
                        return UNSUPPORTED_GRANT_ERROR.setErrorDescription(desc);
                    } else if ("internal_error".equalsIgnoreCase(err)) {
                        return INTERNAL_ERROR.setErrorDescription(desc);
                    } else if ("duplicate_email".equalsIgnoreCase(err) ||
                            "Error 6000".equalsIgnoreCase(err))
                    {
                        final Boolean approvedFlag = checkEmailApprovedPayload(errorFields);
                        // Only an explicit email_approved of false turns the duplicate into
                        // EMAIL_NOT_YET_VALIDATED_ERROR; true, a missing flag or a missing payload
                        // keeps EMAIL_ALREADY_EXISTS_ERROR.
                        if (approvedFlag != null && !approvedFlag)
                            return EMAIL_NOT_YET_VALIDATED_ERROR.setErrorDescription(desc);
                        else
                            return EMAIL_ALREADY_EXISTS_ERROR.setErrorDescription(desc);
                    } else if ("error 421".equalsIgnoreCase(err)) {
                        return EMAIL_NOT_YET_VALIDATED_ERROR.setErrorDescription(desc);
                    } else if ("unknown_user".equalsIgnoreCase(err) ||
                            "Error 410".equalsIgnoreCase(err))
                    {
                        final Boolean approvedFlag = checkEmailApprovedPayload(errorFields);
                        // Same rule as above: only an explicit false is reported as not yet
                        // validated, anything else as wrong user or password.
                        if (approvedFlag != null && !approvedFlag)
                            return EMAIL_NOT_YET_VALIDATED_ERROR.setErrorDescription(desc);
                        else
                            return WRONG_USER_OR_PASSWORD_ERROR.setErrorDescription(desc);
                    } else if ("invalid_user_id".equalsIgnoreCase(err)) {
                        return INVALID_USER_ID.setErrorDescription(desc);
                    } else if ("invalid_field".equalsIgnoreCase(err)) {
                        return INVALID_FIELD.setErrorDescription(desc);
                    } else if ("invalid_value".equalsIgnoreCase(err)) {
                        return INVALID_VALUE.setErrorDescription(desc);
                    } else if ("duplicate_displayname".equalsIgnoreCase(err)) {
                        return USER_NAME_DUPLICATE.setErrorDescription(desc);
                    } else if (err.toLowerCase().contains("oetb_tos_not_accepte")) {
                        // Pass payload with userId to deliver to re-accept TOS directly
                        Integer userId = null;
                        // This branch is reached for any code whose lowercase form contains the
                        // TOS substring, so prefixed or suffixed variants also land here.
                        final Object payload = errorFields.get("payload");
                        if (payload instanceof LinkedTreeMap) {
                            try {
                                // Gson yields JSON numbers as Double, so a user_id of 42 arrives
                                // as 42.0 and becomes 42; a missing or non-numeric value throws
                                // inside the try and leaves userId null.
                                Double dUserId = (Double)((LinkedTreeMap) payload).get("user_id");
                                userId = dUserId.intValue();
                            } catch (Exception ex2) { }
                        }
                        return OETB_TOS_NOT_ACCEPTED
                                .setErrorDescription(desc)
                                .setPayload(userId);
                    } else if ("missing_email".equalsIgnoreCase(err)) {
                        return MISSING_EMAIL_ERROR.setErrorDescription(desc);
                    } else if ("unsupported_response_type".equalsIgnoreCase(err) ||
                            "missing_external_type".equalsIgnoreCase(err) ||
                            "invalid_oauth_token".equalsIgnoreCase(err)
                    ) {
                        // These codes are reported as internal errors with the code kept in the
                        // text, e.g. "invalid_oauth_token: expired".
                        return INTERNAL_ERROR.setErrorDescription(String.format("%s: %s", err, desc));
                    } else {
                        // catch all
                        return handleOtherResults(err, desc);
                    }
                }
            } catch (JsonSyntaxException e) {
                // Unparseable JSON returns UNKNOWN_ERROR without setting a description, so it
                // keeps whatever description was last stored on that constant.
                return UNKNOWN_ERROR;
            }
        }
        if (ex.getCode() != HttpURLConnection.HTTP_OK) {
            return HTTP_CONNECTION_ERROR.setErrorDescription("HTTP " + ex.getCode());
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Returns the payload's email_approved value, or null when the payload is absent or not an
     * object, or the value is missing or not a Boolean (the failed cast is caught).
     */
    public static Boolean checkEmailApprovedPayload(HashMap<String, Object> errorFields) {
        Boolean approved = null;
        final Object payload = errorFields.get("payload");
        if (payload instanceof LinkedTreeMap) {
            try {
                approved = (Boolean)((LinkedTreeMap) payload).get("email_approved");
            } catch (Exception ex2) { }
        }
        return approved;
    }

    /**
     * Returns the payload object itself as a map; its values are not checked to be Boolean.
     * Without an object payload it returns an empty map, so every flag lookup gives null.
     */
    public static Map<String, Boolean> getBooleanResultPayload(HashMap<String, Object> result) {
        final Object payload = result.get("payload");
        if (payload instanceof LinkedTreeMap) {
            try {
                return (LinkedTreeMap) payload;
            } catch (Exception ex2) { }
        }
        return new ArrayMap<>();
    }

    /**
     * The description decides the constant: e.g. "missing username" contains "username" and gives
     * INVALID_CREDENTIALS_ERROR, while a null, blank or other description keeps
     * INVALID_REQUEST_ERROR. The test is case-sensitive.
     */
    public static MOeTBError invalidRequestResult(final String desc) {
        MOeTBError targetResult = INVALID_REQUEST_ERROR;

        if (StringFormatTool.hasText(desc) && (desc.contains("client_id") ||
                desc.contains("username")))
            targetResult = INVALID_CREDENTIALS_ERROR;

        targetResult.setErrorDescription(desc);
        return targetResult;
    }

    /**
     * Codes that start with "error" after trimming, in any letter case, become NUMERICAL_ERROR;
     * e.g. "Error 500" with no description gives "Error 500: null". All other codes become
     * OTHER_ERROR with the same "code: description" text.
     */
    public static MOeTBError handleOtherResults(final String err, final String desc) {
        if (err.trim().toLowerCase().startsWith("error")) {
            // errors reported with a leading "error" and a number
            return NUMERICAL_ERROR.setErrorDescription(String.format("%s: %s", err, desc));
        }
        else {
            // all unspecified errors
            return OTHER_ERROR.setErrorDescription(String.format("%s: %s", err, desc));
        }
    }
}
