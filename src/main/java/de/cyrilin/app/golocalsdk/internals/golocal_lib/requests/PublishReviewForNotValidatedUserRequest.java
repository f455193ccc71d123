/*
 * Builds the request that posts a star rating, review text and comma-joined tags for a location to
 * "addReviewDraftUnadmitted/", naming the author by a plain user id instead of a session key.
 * Callers fill the fields through the setters, and then the HTTP layer reads get_search_page and
 * get_parameters. The raw response text is wrapped by get_result. Nothing is streamed: is_upload
 * is false and get_stream_parameters returns null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewForNotValidatedUserRequest implements IRequest<PublishReviewForNotValidatedUserResult> {

    @Override
    public String get_search_page() {
        return "addReviewDraftUnadmitted/";
    }

    /**
     * Values are read from the fields when this is called, so every setter must run before it.
     * starsCount goes out as decimal text, so 4 becomes "4".
     */
    @Override
    public List<Parameter> get_parameters() {
        final List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("coop", appIdentification.appId()));
        result.add(new Parameter("loggedInUserId", userId));
        result.add(new Parameter("locationId", locationId));
        result.add(new Parameter("stars", Integer.toString(starsCount)));
        result.add(new Parameter("text", text));
        // Keywords are joined with commas and no spaces: ["pizza", "cheap"] gives "pizza,cheap", a
        // single keyword is sent alone, and an empty list gives "". The tags parameter is sent in
        // every case.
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
    public PublishReviewForNotValidatedUserResult get_result(String result_raw) {
        return new PublishReviewForNotValidatedUserResult(result_raw);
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
     * Supplies the coop value through appId(). A default instance is used unless
     * setAppIdentification replaces it, and a null one makes get_parameters throw
     * NullPointerException.
     */
    private AppIdentification appIdentification = new AppIdentification();
    public final AppIdentification getAppIdentification() {
        return appIdentification;
    }

    public final void setAppIdentification(AppIdentification appIdentification) {
        this.appIdentification = appIdentification;
    }

    private String userId = "";
    public final String getUserId() {
        return userId;
    }

    public final void setUesrId(String userId) {
        this.userId = userId;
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
     * Returns a copy, so editing the returned list does not change the tags that get sent.
     */
    public final List<String> getKeywords() {

        return new ArrayList<String>(keywords);
    }

    /**
     * Copies the elements into the held list, so later edits to the caller's list have no effect.
     * Passing null clears the held keywords first, and then addAll throws NullPointerException.
     */
    public final void setKeywords(List<String> keywords) {

        this.keywords.clear();
        this.keywords.addAll(keywords);
    }
}
