package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * Each child element is optional; a missing one leaves that field at its empty default.
 */
public class MatchingLocation implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -2380996131964395310L;


    private String _locationId = "";

    private String _type = "";

    private String _locationName = "";

    private String _zipCode = "";

    private String _prefix = "";


    public MatchingLocation() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public MatchingLocation(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Set all values of this instance from XML node {@code location}.
     *
     * @param location Description of a matching location by its respective attributes as contained in
     *                 the server's response.
     */
    public MatchingLocation(final XmlNode location) {
        // The id is taken from the "of" attribute, the same one LocationSuggestion uses for its
        // id.
        _locationId = location.attribute("of");
        _type = location.attribute("type");

        XmlNode locationName = location.child_node("s2");
        // Null checks keep the empty default when "s2", "plz" or "vw" is absent.
        if(locationName !=null) _locationName = locationName.value();

        XmlNode zipCode = location.child_node("plz");

        if(zipCode != null) _zipCode = zipCode.value();

        // The prefix comes from the "vw" child element.
        XmlNode prefix = location.child_node("vw");
        if(prefix != null) _prefix = prefix.value();
    }

    /**
     * Returns the location's id as returned by the server.
     *
     * @return Location ID.
     */
    public String get_locationId() {
        return _locationId;
    }

    /**
     * Sets the location's id.
     *
     * @param newId Location ID.
     */
    public void set_locationId(final String newId) {
        _locationId = newId;
    }

    /**
     * Returns the result's type.
     *
     * @return Result's type.
     */
    public String get_type() {
        return _type;
    }

    /**
     * Sets the result's type.
     *
     * @param newType Result's type.
     */
    public void set_type(final String newType) {
        _type = newType;
    }

    /**
     * Returns the location's name, as per definition in {@link #get_type()}.
     *
     * @return Location's name.
     */
    public String get_locationName() {
        return _locationName;
    }

    /**
     * Sets the location's name.
     *
     * @param newName Location's name.
     */
    public void set_locationName(final String newName) {
        _locationName = newName;
    }

    /**
     * Returns the PLZ of the matching location.
     *
     * @return Matching location's PLZ.
     */
    public String get_zipCode() {
        return _zipCode;
    }

    /**
     * Sets the PLZ of the matching location.
     *
     * @param newZipCode Matching location's PLZ.
     */
    public void set_zipCode(final String newZipCode) {
        _zipCode = newZipCode;
    }

    /**
     * Returns the location's prefix.
     *
     * @return Location's prefix.
     */
    public String get_prefix() {
        return _prefix;
    }


    public void set_prefix(final String newPrefix) {
        _prefix = newPrefix;
    }
}
