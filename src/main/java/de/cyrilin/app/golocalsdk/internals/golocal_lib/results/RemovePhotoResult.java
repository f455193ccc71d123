/*
 * Reduces the server's JSON reply to a photo removal to a RemovePhotoResult.ResponseResult by
 * looking up the reply's response code by enum name.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.UpdatePhotoDescriptionResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class RemovePhotoResult implements IResult {
    /**
     * The constant names double as the server's response codes, so renaming one changes which
     * replies it matches.
     */
    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        IMAGE_DELETED,
        WRONG_USER,
        NO_MEDIAID,
        IMAGE_NOT_FOUND
    }

    /**
     * Only the mapped code is kept; the parsed object is dropped when init_from_string returns.
     */
    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;

    public RemovePhotoResult() {

    }

    public RemovePhotoResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        final UpdatePhotoDescriptionResponseJson responseJson = new Gson().fromJson(resultString, UpdatePhotoDescriptionResponseJson.class);
        final String responseCode = responseJson.getResponseCode();

        try {
            // valueOf needs an exact, case-sensitive name. IMAGE_DELETED maps directly, while a
            // hyphenated code such as SERVER-ERROR matches no constant and becomes UNKNOWN_ERROR
            // through the catch.
            responseResult = ResponseResult.valueOf(responseCode);
        } catch (final IllegalArgumentException e) {
            responseResult = ResponseResult.UNKNOWN_ERROR;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

}
