package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Pharmacy implements IInitializableFromXmlNode, Serializable {

    /**
     * Twelve digits with no separators, for example "202401311830". Any "T" separator must be
     * removed before parsing.
     */
    private static final String TIME_FORMAT_IN_XML = "yyyyMMddHHmm";

    private static final long serialVersionUID = 7666487709131755039L;


    private String _id = "";

    private String _name = "";

    private String _street_and_house_number = "";

    private String _zip_code = "";

    private String _city = "";

    /**
     * Defaults keep an unparsed instance free of null location and phone values; only the times
     * start as null.
     */
    private GeoLocation _geo_location = GeoLocation.emptyInstance;

    private Phone _phone = new Phone();

    private Date _opening_time = null;

    private Date _closing_time = null;

    private int _distance_meters = 0;


    public Pharmacy() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public Pharmacy(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance based on information from {@code node}.
     *
     * @param node Description of a pharmacy near a given location.
     */
    public Pharmacy(final XmlNode node) {
        // The id is the "b" attribute of the name element, so "na" is required for both id and
        // name.
        XmlNode na_node = node.child_node("na");
        _id = na_node.attribute("b");
        _name = na_node.value();

        _street_and_house_number = node.child_node("ad").value();
        _zip_code = node.child_node("cp").value();
        _city = node.child_node("lo").value();

        XmlNode coord_node = node.child_node("coord");
        // As in LocationSuggestion, the y value is passed first and the x value second.
        _geo_location = new GeoLocation(
                coord_node.child_node("y").value(),
                coord_node.child_node("x").value()
        );

        _phone = new Phone(node.child_node("te"));

        XmlNode oh_node = node.child_node("oh");

        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_IN_XML, Locale.GERMANY);
        // If the opening time fails to parse, the closing time is never parsed and both stay null.
        try {
            _opening_time = df
                    .parse(oh_node.child_node("start").value().replaceFirst("T", ""));
            _closing_time = df.parse(oh_node.child_node("end").value().replaceFirst("T", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A missing or non-numeric distance leaves the value at 0 instead of failing the parse.
        try {
            _distance_meters = Integer.parseInt(node.child_node("di").value());
        } catch (NumberFormatException ignore) {
        }
    }

    /**
     * Returns the instance's ID.
     *
     * @return Identifying ID for this instance.
     */
    public String get_id() {
        return _id;
    }

    /**
     * Sets the instance's ID.
     *
     * @param newId Identifying ID for this instance.
     */
    public void set_id(final String newId) {
        _id = newId;
    }

    /**
     * Returns the pharmacy's name.
     *
     * @return Name of this pharmacy.
     */
    public String get_name() {
        return _name;
    }

    /**
     * Sets the pharmacy's name.
     *
     * @param newName Name of this pharmacy.
     */
    public void set_name(final String newName) {
        _name = newName;
    }

    /**
     * Returns the pharmacy's address - street and house number.
     *
     * @return Address of this pharmacy.
     * @see #get_zip_code()
     * @see #get_city()
     */
    public String get_street_and_house_number() {
        return _street_and_house_number;
    }

    /**
     * Sets the pharmacy's address - street and house number.
     *
     * @param newStreetAndHouseNumber Address of this pharmacy.
     * @see #set_zip_code(String)
     * @see #set_city(String)
     */
    public void set_street_and_house_number(final String newStreetAndHouseNumber) {
        _street_and_house_number = newStreetAndHouseNumber;
    }

    /**
     * Returns the pharmacy's zip code/postal code/PLZ related to its {@link #get_city()}.
     *
     * @see #get_city()
     * @see #get_street_and_house_number()
     */
    public String get_zip_code() {
        return _zip_code;
    }

    /**
     * Sets the pharmacy's zip code/postal code/PLZ related to its {@link #get_city()}.
     *
     * @see #set_city(String)
     * @see #set_street_and_house_number(String)
     */
    public void set_zip_code(final String newZipCode) {
        _zip_code = newZipCode;
    }

    /**
     * Returns the pharmacy's city related to its {@link #get_zip_code()}.
     *
     * @see #get_zip_code()
     * @see #get_street_and_house_number()
     */
    public String get_city() {
        return _city;
    }

    /**
     * Sets the pharmacy's city related to its {@link #get_zip_code()}.
     *
     * @see #set_zip_code(String)
     * @see #set_street_and_house_number(String)
     */
    public void set_city(final String newCity) {
        _city = newCity;
    }

    /**
     * Returns the pharmacy's geo location.
     *
     * @return Geo information about this pharmacy's position.
     * @see #set_geo_location(GeoLocation)
     */
    public GeoLocation get_geo_location() {
        return _geo_location;
    }

    /**
     * Sets the pharmacy's geo location.
     *
     * @param location Geo information about this pharmacy's position.
     * @see #get_geo_location()
     */
    public void set_geo_location(final GeoLocation location) {
        _geo_location = location;
    }

    /**
     * Returns the pharmacy's phone number.
     *
     * @return Phone number of this pharmacy.
     */
    public Phone get_phone() {
        return _phone;
    }

    /**
     * Sets the pharmacy's phone number.
     *
     * @param number Phone number of this pharmacy.
     */
    public void set_phone(final Phone number) {
        _phone = number;
    }

    /**
     * Returns the time when this pharmacy opens for business.
     *
     * @return Opening time.
     * @see #get_closing_time()
     */
    public Date get_opening_time() {
        return _opening_time;
    }

    /**
     * Sets the time when this pharmacy opens for business.
     *
     * @param newTime Opening time.
     * @see #set_closing_time(Date)
     */
    public void set_opening_time(final Date newTime) {
        _opening_time = newTime;
    }

    /**
     * Returns the time when this pharmacy closes for business.
     *
     * @return Closing time.
     * @see #get_opening_time()
     */
    public Date get_closing_time() {
        return _closing_time;
    }

    /**
     * Sets the time when this pharmacy closes for business.
     *
     * @param newTime Closing time.
     * @see #set_opening_time(Date)
     */
    public void set_closing_time(final Date newTime) {
        _closing_time = newTime;
    }

    /**
     * Returns the distance to this pharmacy in meters. It is 0 if the server didn't provide a valid
     * distance.
     *
     * @return Distance to this pharmacy.
     */
    public int get_distance_meters() {
        return _distance_meters;
    }


    /**
     * No range check is made, so negative values are stored as given.
     */
    public void set_distance_meters(final int newDistanceMeters) {
        _distance_meters = newDistanceMeters;
    }
}
