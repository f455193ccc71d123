/*
 * Builds the request that publishes a review of a location for a logged-in user identified by a
 * session key, sent to "addReviewDraft/" with publish forced to "true". The setters fill the
 * fields that get_parameters turns into form parameters, and get_result wraps the raw response. No
 * streamed parts are used: is_upload is false and get_stream_parameters returns null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewRequest implements IRequest<PublishReviewResult> {

    @Override
    public String get_search_page() {
        return "addReviewDraft/";
    }

    /**
     * Parameters are built fresh from the current field values on each call, in a fixed order. A
     * field left unset goes out as its default, "" for text fields and "0" for stars.
     */
    @Override
    public List<Parameter> get_parameters() {
        final List<Parameter> result = new ArrayList<Parameter>();
        // publish is always "true" here, so this request never leaves the review as an unpublished
        // draft.
        result.add(new Parameter("publish", "true"));
        result.add(new Parameter("coop", appIdentification.appId()));
        result.add(new Parameter("sessionKey", sessionKey));
        result.add(new Parameter("locationId", locationId));
        result.add(new Parameter("stars", Integer.toString(starsCount)));
        result.add(new Parameter("text", text));
        // Same joining as the tags elsewhere: ["a", "b", "c"] becomes "a,b,c", and an empty list
        // still sends tags as "".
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
    public PublishReviewResult get_result(String result_raw) {
        return new PublishReviewResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    /**
     * The coop value comes from appId() on this object when parameters are built. Replacing it
     * with null makes get_parameters throw.
     */
    private AppIdentification appIdentification = new AppIdentification();
    public final AppIdentification getAppIdentification() {
        return appIdentification;
    }

    public final void setAppIdentification(AppIdentification appIdentification) {
        this.appIdentification = appIdentification;
    }

    /**
     * This session key identifies the author. It is sent as stored, so the default "" is sent when
     * setSessionKey was never called.
     */
    private String sessionKey = "";
    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    private String locationId = "";
    public final String getLocationId() {
        return locationId;
    }
    public final void setLocationId(String locationId){
        this.locationId = locationId;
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

    private List<String> keywords = new ArrayList<String>();

    /**
     * Hands out a copy, so the held list can only change through setKeywords.
     */
    public final List<String> getKeywords() {

        return new ArrayList<String>(keywords);
    }

    /**
     * Replaces the contents of the held list instead of the list itself. A null argument clears
     * the list and then throws from addAll.
     */
    public final void setKeywords(List<String> keywords) {

        this.keywords.clear();
        this.keywords.addAll(keywords);
    }
}
