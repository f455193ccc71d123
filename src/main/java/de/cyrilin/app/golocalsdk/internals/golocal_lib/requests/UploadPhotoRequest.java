/*
 * Builds the multipart photo upload for "uploadFotoToLocation/". is_upload returns true, and
 * get_stream_parameters supplies the image stream with its name and MIME type. get_parameters
 * sends the text fields alongside it, swapping "" for null in the optional ones. All values are
 * stored through the setters and read only when the HTTP layer asks for them.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UploadPhotoResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class UploadPhotoRequest implements IRequest<UploadPhotoResult> {

    @Override
    public String get_search_page() {
        return "uploadFotoToLocation/";
    }

    /**
     * sessionKey and coop are sent exactly as stored, with no null check. locationId, tinyId,
     * mlocId and remark become "" when null.
     */
    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("sessionKey", sessionKey));

        // Both a locationId and a tinyId are sent every time. Whichever is unset goes out as "".
        result.add(new Parameter("locationId", locationId != null ? locationId : ""));
        result.add(new Parameter("tinyId", tinyId != null ? tinyId : ""));

        // mlocId has no default value, so without the fallback it would reach the parameter as
        // null.
        result.add(new Parameter("mlocId", mlocId != null ? mlocId : ""));
        // Boolean.toString gives "true" or "false", so the default false is sent as "false".
        result.add(new Parameter("mlocMode", Boolean.toString(mlocMode)));

        result.add(new Parameter("remark", remark != null ? remark : ""));

        result.add(new Parameter("coop", coop));

        return result;
    }

    /**
     * A new one-element list is built on each call, wrapping the held InputStream under the field
     * name "image". The image name and MIME type may be null if their setters were never called.
     */
    @Override
    public List<StreamParameter> get_stream_parameters() {

        List<StreamParameter> stream_parameters =  new ArrayList<>();
        stream_parameters.add(new StreamParameter("image", imageIS, imageName, mimeType));

        return stream_parameters;
    }

    @Override
    public UploadPhotoResult get_result(String result_raw) {
        return new UploadPhotoResult(result_raw);
    }

    /**
     * This is the only request here that reports true, and it is also the only one whose
     * get_stream_parameters returns a list instead of null.
     */
    @Override
    public boolean is_upload() {
        return true;
    }

    private String sessionKey = "";
    public String getSessionKey() {
        return sessionKey;
    }
    public void setSessionKey(String sessionKey){
        this.sessionKey = sessionKey;
    }

    private String locationId = "";
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    private String tinyId = "";
    public void setTinyId(String tinyId) {
        this.tinyId = tinyId;
    }

    /**
     * Unlike the other text fields, this one starts as null instead of "".
     */
    private String mlocId;
    public void setMlocId(String mlocId) {
        this.mlocId = mlocId;
    }

    private boolean mlocMode = false;
    public void setMlocMode(boolean mlocMode) {
        this.mlocMode = mlocMode;
    }

    private String mimeType;
    public void setImageMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * setImage stores the caller's stream reference itself. The same object is handed to every
     * StreamParameter built by get_stream_parameters.
     */
    private InputStream imageIS;
    public void setImage(InputStream imageIS) {
        this.imageIS = imageIS;
    }

    private String remark = "";
    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String coop = "";
    public void setCoop(String coop) {
        this.coop = coop;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getTinyId() {
        return tinyId;
    }

    public String getMlocId() {
        return mlocId;
    }

    public boolean isMlocMode() {
        return mlocMode;
    }

    public String getImageMimeType() {
        return mimeType;
    }

    public InputStream getImage() {
        return imageIS;
    }

    public String getRemark() {
        return remark;
    }

    public String getCoop() {
        return coop;
    }

    /**
     * Sent only as the stream part's name, never as a form parameter. It has no default and is
     * null until setImageName is called.
     */
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
