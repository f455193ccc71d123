/*
 * Builds the request that updates an existing review through "updateReviewDraft/", naming it by
 * reviewId and the user by sessionKey, with publish forced to "true". It sends new stars, text and
 * comma-joined tags built from the fields. No coop or location is sent.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePublishedReviewResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class UpdatePublishedReviewRequest implements IRequest<UpdatePublishedReviewResult> {

    @Override
    public String get_search_page() {
        return "updateReviewDraft/";
    }

    /**
     * Field values are read at call time, so all setters must run before this. For example, stars
     * 5, text "Good" and keywords ["a", "b"] yield stars "5", text "Good" and tags "a,b".
     */
    @Override
    public List<Parameter> get_parameters() {
        final List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("publish", "true"));
        result.add(new Parameter("sessionKey", sessionKey));
        // The stored reviewId is sent under the key reviewDraftId.
        result.add(new Parameter("reviewDraftId", reviewId));
        result.add(new Parameter("stars", Integer.toString(starsCount)));
        result.add(new Parameter("text", text));
        // An empty keyword list still sends tags as "".
        final StringBuilder keywordsBuilder = new StringBuilder();
        for (int i = 0; i < keywords.size(); i++) {
            if (i == 0)
                keywordsBuilder.append(keywords.get(i));
            else
                keywordsBuilder.append("," + keywords.get(i));
        }
        result.add(new Parameter("tags", keywordsBuilder.toString()));
        return result;
    }

    @Override
    public UpdatePublishedReviewResult get_result(String result_raw) {
        return new UpdatePublishedReviewResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    private String sessionKey = "";
    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    private String reviewId = "";
    public final String getReviewId() {
        return reviewId;
    }

    public final void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    private String text = "";
    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    private int starsCount = 0;
    public final int getStarsCount() {
        return starsCount;
    }

    public final void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    /**
     * Kept as a private list. getKeywords returns copies and setKeywords replaces the contents, so
     * outside code never holds this instance.
     */
    private List<String> keywords = new ArrayList<String>();

    public final List<String> getKeywords() {

        return new ArrayList<String>(keywords);
    }

    public final void setKeywords(List<String> keywords) {

        this.keywords.clear();
        this.keywords.addAll(keywords);
    }
}
