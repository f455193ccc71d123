/*
 * Carries the inputs for uploading one photo to a location through the request interface. The
 * setters fill the fields. get_parameters turns the text fields into named values and
 * get_stream_parameters wraps the image stream with its file name and mime type. get_result wraps
 * the returned text in an UploadPhotoResult. Both parameter methods read the fields at call time,
 * so every setter must run before they are called. Text fields start as empty strings, except
 * mlocId, mimeType, imageIS and imageName, which start null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UploadPhotoResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class UploadPhotoUnadmittedRequest implements IRequest<UploadPhotoResult> {
    /**
     * The Unique user id of the logged in user
     */
    private String loggedInUserId = "";

    public String getLoggedInUserId() {
        return loggedInUserId;
    }

    public void setLoggedInUserId(String loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }

    /**
     * The location id
     */
    private String locationId = "";

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * The tiny id
     */
    private String tinyId = "";

    public void setTinyId(String tinyId) {
        this.tinyId = tinyId;
    }

    /**
     * A mloc identifier
     */
    private String mlocId;

    public void setMlocId(String mlocId) {
        this.mlocId = mlocId;
    }

    /**
     * True if the upload is in mloc mode
     */
    private boolean mlocMode = false;

    public void setMlocMode(boolean mlocMode) {
        this.mlocMode = mlocMode;
    }

    /**
     * The image mime type to upload
     */
    private String mimeType;

    public void setImageMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The image to upload
     */
    private InputStream imageIS;

    /**
     * The stream is only stored here; nothing in this class reads or closes it, so it must stay
     * open until the upload consumes it.
     */
    public void setImage(InputStream imageIS) {
        this.imageIS = imageIS;
    }

    /**
     * The filename of the image
     */
    private String imageName;

    /**
     * Remark for the image
     */
    private String remark = "";

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sent unchanged as the coop parameter; get_parameters gives it no null-to-empty fallback.
     */
    private String coop = "";

    public void setCoop(String coop) {
        this.coop = coop;
    }

    public String getLocationId() {
        return this.locationId;
    }

    public String getTinyId() {
        return this.tinyId;
    }

    public String getMlocId() {
        return this.mlocId;
    }

    public boolean isMlocMode() {
        return mlocMode;
    }


    public String getImageMimeType() {
        return this.mimeType;
    }

    public InputStream getImage() {
        return this.imageIS;
    }

    public String getRemark() {
        return remark;
    }

    public String getCoop() {
        return coop;
    }

    public String getImageName() {
        return this.imageName;
    }

    /**
     * Used as the file name of the image stream part; it stays null if this setter is never
     * called.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    @Override
    public List<Parameter> get_parameters() {
        // A new list is built on each call, so a caller may change it without affecting this
        // request.
        List<Parameter> l = new ArrayList<Parameter>();

        // Passed as is, without the null-to-empty fallback applied to the next three values.
        l.add(new Parameter("loggedInUserId", loggedInUserId));

        // A null set through a setter becomes an empty string, so these keys are always sent with
        // a string value.
        l.add(new Parameter("locationId", locationId != null ? locationId : ""));
        l.add(new Parameter("tinyId", tinyId != null ? tinyId : ""));
        l.add(new Parameter("mlocId", mlocId != null ? mlocId : ""));

        // Boolean.toString yields the text true or false; for example setMlocMode(true) sends
        // mlocMode as true.
        l.add(new Parameter("mlocMode", Boolean.toString(this.mlocMode)));

        l.add(new Parameter("remark", remark != null ? this.remark : ""));
        l.add(new Parameter("coop", this.coop));

        return l;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        List<StreamParameter> lsp = new ArrayList<StreamParameter>();

        // A single stream part under the key image; the name and mime type are null if their
        // setters were skipped.
        lsp.add(new StreamParameter("image", this.imageIS, this.imageName, this.mimeType));

        return lsp;
    }

    @Override
    public boolean is_upload() {
        // Always true, marking this request as one that carries a stream part.
        return true;
    }

    @Override
    public UploadPhotoResult get_result(String json) {
        // The raw response text goes unchanged to UploadPhotoResult, which does any parsing.
        return new UploadPhotoResult(json);
    }

    @Override
    public String get_search_page() {
        // Relative endpoint path, including its trailing slash.
        return "uploadFotoToLocationUnadmitted/";
    }
}
