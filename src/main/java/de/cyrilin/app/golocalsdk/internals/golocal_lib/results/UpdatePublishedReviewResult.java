/*
 * Interprets the server's JSON reply to updating a published review and supplies the review draft
 * id it returns. init_from_string parses the text with Gson, keeps the parsed
 * UpdateReviewResponseJson and maps its response code to
 * UpdatePublishedReviewResult.ResponseResult. For the INPUT code, the first error entry decides
 * between a review that was not found and a location that is not allowed. getReviewDraftId,
 * required by IResultWithDraftId, reads the kept object.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.UpdateReviewResponseJson;

import java.util.List;

public final class UpdatePublishedReviewResult implements IResultWithDraftId {

    public enum ResponseResult {
        UNKNOWN_ERROR,
        SERVER_ERROR,
        INVALID_KEY,
        EXPIRED_KEY,
        OK,
        REVIEW_NOT_FOUND,
        LOCATION_NOT_ALLOWED
    }

    private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
    /**
     * Replaced on each parse. getReviewDraftId reads this field, so the id always comes from the
     * last parsed reply.
     */
    private UpdateReviewResponseJson updateReviewResponseJson = new UpdateReviewResponseJson();
    private final Gson _gson = new Gson();

    public UpdatePublishedReviewResult() {

    }

    public UpdatePublishedReviewResult(final String resultString) {
        init_from_string(resultString);
    }

    @Override
    public void init_from_string(final String resultString) {
        updateReviewResponseJson = _gson.fromJson(resultString,
                UpdateReviewResponseJson.class);

        // Codes are compared exactly, including the hyphenated SERVER-ERROR.
        if (updateReviewResponseJson.getResponseCode().equals("OK")) {
            responseResult = ResponseResult.OK;
        } else if (updateReviewResponseJson.getResponseCode().equals(
                "INPUT")) {
            final List<UpdateReviewResponseJson.Response.InputError> errors = updateReviewResponseJson
                    .getResponse().getErrors();

            // Only the first entry counts. An empty list sets UNKNOWN_ERROR explicitly rather than
            // leaving the previous result in place.
            if (errors.size() > 0) {
                final UpdateReviewResponseJson.Response.InputError e = errors.get(0);

                // REVIEW is checked before LOCATION; a missing REVIEW field reads as empty and
                // falls through to the LOCATION check.
                if (e.getREVIEW().equals("REVIEW_NOT_FOUND")) {
                    responseResult = ResponseResult.REVIEW_NOT_FOUND;
                } else if (e.getLOCATION().equals("NOT_ALLOWED")) {
                    responseResult = ResponseResult.LOCATION_NOT_ALLOWED;
                } else {
                    // Any other combination in the first entry ends as UNKNOWN_ERROR.
                    responseResult = ResponseResult.UNKNOWN_ERROR;
                }
            } else {
                responseResult = ResponseResult.UNKNOWN_ERROR;
            }
        } else if (updateReviewResponseJson.getResponseCode().equals(
                "SERVER-ERROR")) {
            responseResult = ResponseResult.SERVER_ERROR;
        } else if (updateReviewResponseJson.getResponseCode().equals(
                "INVALID_KEY")) {
            responseResult = ResponseResult.INVALID_KEY;
        } else if (updateReviewResponseJson.getResponseCode().equals(
                "EXPIRED_KEY")) {
            responseResult = ResponseResult.EXPIRED_KEY;
        } else {
            responseResult = ResponseResult.UNKNOWN_ERROR;
        }
    }

    public final ResponseResult getResponseResult() {
        return responseResult;
    }

    @Override
    public String getReviewDraftId() {
        // Read regardless of the response code, straight from the response object of the last
        // parsed reply.
        return updateReviewResponseJson.getResponse().getReviewDraftId();
    }

}
