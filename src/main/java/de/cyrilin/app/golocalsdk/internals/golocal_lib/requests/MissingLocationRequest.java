/*
 * Builds the parameters for the missinglocation/ endpoint, which reports a new location or a
 * change to an existing one. Callers fill the fields through setters, and get_parameters turns
 * them into an ordered list. The session key, mode and street flag are always sent. The closing
 * reason is sent only in CHANGE mode and mlocId only in CHANGE_MLOC mode. Every other field is
 * sent only when it is neither null nor empty. The response text is wrapped in a
 * MissingLocationResult.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.MissingLocationResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class MissingLocationRequest implements IRequest<MissingLocationResult> {

    /**
     * Each constant carries the text sent as the mode parameter, and get_parameters reads it
     * through getVal rather than name().
     */
    public static enum EMode {
        NEW("new"),
        CHANGE("change"),
        CHANGE_MLOC("changeMloc");

        private String val;

        private EMode(String val){
            this.val = val;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * These are the texts sent as closingReason, which get_parameters adds only while the mode is
     * CHANGE.
     */
    public static enum EClosingReason {
        LOCATION_GONE("locationGone"),
        LOCATION_MOVED("locationMoved"),
        LOCATION_DUPLICATE("locationDuplicate");

        private String val;

        private EClosingReason(String val){
            this.val = val;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * The session key is sent on every request, even when it is still the empty default.
     */
    private String sessionKey = "";
    public String getSessionKey() {
        return sessionKey;
    }
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;

    }

    /**
     * The mode must be non-null when get_parameters runs, because that method calls getVal on it
     * unconditionally.
     */
    private EMode mode = EMode.NEW;
    /**
     * hasStreet defaults to false and is always sent as the text "true" or "false".
     */
    private boolean hasStreet;
    public EMode getMode() {
        return mode;
    }
    public void setMode(EMode mode) {
        this.mode = mode;
    }
    public boolean isHasStreet() {
        return hasStreet;
    }
    public void setHasStreet(boolean hasStreet) {
        this.hasStreet = hasStreet;
    }

    /**
     * Null means no reason is given. A reason set while the mode is NEW or CHANGE_MLOC is silently
     * left out of the request.
     */
    private EClosingReason closingReason = null;
    public EClosingReason getClosingReason() {
        return closingReason;
    }
    public void setClosingReason(EClosingReason closingReason) {
        this.closingReason = closingReason;
    }

    //id of the location to change
    private String locationId = "";
    //id of the tiny location
    private String tinyId = "";
    /**
     * mlocId is sent only when the mode is CHANGE_MLOC and the value is non-empty. It is ignored
     * in the other modes.
     */
    private String mlocId = "";

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
    public void setTinyId(String tinyId) {
        this.tinyId = tinyId;
    }
    public void setMlocId(String mlocId) {
        this.mlocId = mlocId;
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

    private String loggedInUserId;
    public String getLoggedInUserId() {
        return loggedInUserId;
    }
    public void setLoggedInUserId(String loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }

    /**
     * These fields start as null. hasValue treats null and empty alike, so an unset field is left
     * out of the request, not sent as an empty value.
     */
    private String           name;
    private String           locality;
    private String           zipcode;
    private String           street;
    private String           housenumber;
    private String               coordX;
    private String               coordY;

    private String               telareacode;
    private String               telnumber;
    private String               faxareacode;
    private String               faxnumber;
    private String               mobareacode;
    private String               mobnumber;
    private String               email;
    private String               url;
    
    /**
     * These two go out under the names category and category2. Every other field here is sent
     * under its own name.
     */
    private String               categorytext;
    private String               categorytext2;
    private String               comment;
    private String               formatted;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLocality() {
        return locality;
    }
    public void setLocality(String locality) {
        this.locality = locality;
    }
    public String getZipcode() {
        return zipcode;
    }
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    public String getStreet() {
        return street;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public String getHousenumber() {
        return housenumber;
    }
    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }
    public String getCoordX() {
        return coordX;
    }
    public void setCoordX(String coordX) {
        this.coordX = coordX;
    }
    public String getCoordY() {
        return coordY;
    }
    public void setCoordY(String coordY) {
        this.coordY = coordY;
    }
    public String getTelareacode() {
        return telareacode;
    }
    public void setTelareacode(String telareacode) {
        this.telareacode = telareacode;
    }
    public String getTelnumber() {
        return telnumber;
    }
    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }
    public String getFaxareacode() {
        return faxareacode;
    }
    public void setFaxareacode(String faxareacode) {
        this.faxareacode = faxareacode;
    }
    public String getFaxnumber() {
        return faxnumber;
    }
    public void setFaxnumber(String faxnumber) {
        this.faxnumber = faxnumber;
    }
    public String getMobareacode() {
        return mobareacode;
    }
    public void setMobareacode(String mobareacode) {
        this.mobareacode = mobareacode;
    }
    public String getMobnumber() {
        return mobnumber;
    }
    public void setMobnumber(String mobnumber) {
        this.mobnumber = mobnumber;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getCategorytext() {
        return categorytext;
    }
    public void setCategorytext(String categorytext) {
        this.categorytext = categorytext;
    }
    public String getCategorytext2() {
        return categorytext2;
    }
    public void setCategorytext2(String categorytext2) {
        this.categorytext2 = categorytext2;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getFormatted() {
        return formatted;
    }
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    @Override
    public List<Parameter> get_parameters() {

        // The order of the adds fixes the parameter order. For example, with mode CHANGE, closing
        // reason LOCATION_MOVED, locationId "42" and everything else unset, the list is
        // sessionKey="", mode=change, hasStreet=false, closingReason=locationMoved, locationId=42.
        List<Parameter> parameters = new ArrayList<>();

        parameters.add(new Parameter("sessionKey", sessionKey));
        parameters.add(new Parameter("mode", mode.getVal()));
        parameters.add(new Parameter("hasStreet", Boolean.toString(hasStreet)));
        if (mode == EMode.CHANGE && closingReason != null) {
            parameters.add(new Parameter("closingReason", closingReason.getVal()));
        }

        // locationId and tinyId do not depend on the mode. Each is sent whenever it holds a value.
        if(hasValue(locationId)) {
            parameters.add(new Parameter("locationId", locationId));
        }
        if(hasValue(tinyId)) {
            parameters.add(new Parameter("tinyId", tinyId));
        }
        // A value still set from an earlier CHANGE_MLOC use is dropped once the mode changes.
        if (mode == EMode.CHANGE_MLOC && hasValue(mlocId)) {
            parameters.add(new Parameter("mlocId", mlocId));
        }
        if(hasValue(name)) {
            parameters.add(new Parameter("name", name));
        }
        if(hasValue(locality)) {
            parameters.add(new Parameter("locality", locality));
        }
        if(hasValue(zipcode)) {
            parameters.add(new Parameter("zipcode", zipcode));
        }
        if(hasValue(street)) {
            parameters.add(new Parameter("street", street));
        }
        if(hasValue(housenumber)) {
            parameters.add(new Parameter("housenumber", housenumber));
        }
        // The coordinates are passed through as the caller's strings, with no parsing or format
        // check.
        if(hasValue(coordX)) {
            parameters.add(new Parameter("coordX", coordX));
        }
        if(hasValue(coordY)) {
            parameters.add(new Parameter("coordY", coordY));
        }

        if(hasValue(telareacode)) {
            parameters.add(new Parameter("telareacode", telareacode));
        }
        if(hasValue(telnumber)) {
            parameters.add(new Parameter("telnumber", telnumber));
        }
        if(hasValue(faxareacode)) {
            parameters.add(new Parameter("faxareacode", faxareacode));
        }
        if(hasValue(faxnumber)) {
            parameters.add(new Parameter("faxnumber", faxnumber));
        }
        if(hasValue(mobareacode)) {
            parameters.add(new Parameter("mobareacode", mobareacode));
        }
        if(hasValue(mobnumber)) {
            parameters.add(new Parameter("mobnumber", mobnumber));
        }
        if(hasValue(email)) {
            parameters.add(new Parameter("email", email));
        }
        if(hasValue(url)) {
            parameters.add(new Parameter("url", url));
        }

        if(hasValue(categorytext)) {
            parameters.add(new Parameter("category", categorytext));
        }
        if(hasValue(categorytext2)) {
            parameters.add(new Parameter("category2", categorytext2));
        }
        if(hasValue(comment)) {
            parameters.add(new Parameter("comment", comment));
        }
        if(hasValue(formatted)) {
            parameters.add(new Parameter("formatted", formatted));
        }

        return parameters;
    }

    /**
     * Only null and "" count as empty. A whitespace-only string such as " " counts as a value and
     * is sent.
     */
    private boolean hasValue(String val) {
        if (val != null && !val.equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public String get_search_page() {
        return "missinglocation/";
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // This returns null rather than an empty list, because nothing is streamed for this
        // non-upload request.
        return null;
    }

    @Override
    public MissingLocationResult get_result(String response) {
        return new MissingLocationResult(response);
    }
}
