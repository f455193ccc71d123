/*
 * Builds the request that removes a photo through "removeFoto/", identifying the photo by mediaId
 * and the user by sessionKey. Unlike several sibling requests, it sends no coop parameter.
 * get_result wraps the raw response.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RemovePhotoResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class RemovePhotoRequest implements IRequest<RemovePhotoResult> {
    @Override
    public String get_search_page() {
        return "removeFoto/";
    }

    /**
     * Only the two fields are sent. Either one goes out as "" if its setter was never called, and
     * as null if null was set.
     */
    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("sessionKey", sessionKey));
        result.add(new Parameter("mediaId", mediaId));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    /**
     * Both fields start as "" and can be reassigned at any time before get_parameters runs.
     */
    private String sessionKey = "";

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(final String sessionKey) {
        this.sessionKey = sessionKey;
    }

    private String mediaId = "";

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public RemovePhotoResult get_result(String result_raw) {
        return new RemovePhotoResult(result_raw);
    }
}
