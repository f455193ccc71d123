/*
 * Reduces the server's JSON reply to a photo description update to an
 * UpdatePhotoDescriptionResult.ResponseResult by looking up the reply's response code by enum
 * name.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.UpdatePhotoDescriptionResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class UpdatePhotoDescriptionResult implements IResult {
    /**
     * The constant names double as the server's response codes, so renaming one changes which
     * replies it matches.
     */
    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        NO_SESSION,
        SESSION_INVALID,
        SESSION_EXPIRED,
        IMAGE_DESCRIPTION_CHANGED,
        WRONG_USER,
        NO_MEDIAID,
        IMAGE_NOT_FOUND
    }

    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;

    public UpdatePhotoDescriptionResult() {

    }

    public UpdatePhotoDescriptionResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        final UpdatePhotoDescriptionResponseJson responseJson = new Gson().fromJson(resultString, UpdatePhotoDescriptionResponseJson.class);
        final String responseCode = responseJson.getResponseCode();

        try {
            // The lookup needs an exact name. IMAGE_DESCRIPTION_CHANGED maps directly, while a
            // lowercase or hyphenated code throws IllegalArgumentException and becomes
            // UNKNOWN_ERROR.
            responseResult = ResponseResult.valueOf(responseCode);
        } catch (final IllegalArgumentException e) {
            responseResult = ResponseResult.UNKNOWN_ERROR;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

}
