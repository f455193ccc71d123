/*
 * Sends a new remark for one uploaded photo to updateFotoDescription/ as three form fields, then
 * wraps the raw reply in an UpdatePhotoDescriptionResult. No stream parts are sent. All three
 * values start empty and are read when get_parameters runs, so the setters must be called before
 * sending.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePhotoDescriptionResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the remark of a photo the user uploaded.
 */
public final class UpdatePhotoDescriptionRequest implements IRequest<UpdatePhotoDescriptionResult> {
    private String sessionKey = "";
    private String mediaId = "";
    private String remark = "";

    @Override
    public String get_search_page() {
        // The page is spelled updateFotoDescription, unlike the class name, and must match the
        // server's page name exactly.
        return "updateFotoDescription/";
    }

    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("sessionKey", sessionKey));
        result.add(new Parameter("mediaId", mediaId));
        // An empty remark is still sent as a field rather than left out.
        result.add(new Parameter("remark", remark));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // Null, because this request is not an upload.
        return null;
    }

    @Override
    public UpdatePhotoDescriptionResult get_result(String result_raw) {
        return new UpdatePhotoDescriptionResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
