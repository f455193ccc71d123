package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a suggested location matching a search term.
 */
public final class LocationSuggestion implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 9034047229104762772L;


    /**
     * Shared placeholder with blank id and value, no PLZ and null coordinates.
     */
    public static final LocationSuggestion empty = new LocationSuggestion("", "");

    /**
     * Adapter used by list parsing to build one suggestion per XML node.
     */
    public static final OetbUtilities.XmlParseFactory<LocationSuggestion> factory =
            new OetbUtilities.XmlParseFactory<LocationSuggestion>() {

                @Override
                public LocationSuggestion parse(XmlNode node) {
                    return new LocationSuggestion(node);
                }
            };


    private final String id;

    private final String value;

    private final String plz;

    private final GeoLocation geoLocation;


    /**
     * Creates a new instance of {@code LocationSuggestion}.
     *
     * @param id    ID of the matching location.
     * @param value Human-readable name of the location (e.g. "Berlin")
     */
    public LocationSuggestion(final String id, final String value) {
        this.id = id;
        this.value = value;
        // Suggestions built from id and value alone never carry coordinates or a PLZ.
        geoLocation = null;
        plz = "";
    }

    /**
     * Creates a new instance of {@code LocationSuggestion} from {@code xmlString}.
     *
     * @param xmlString String data to be processed to get the instance's values.
     * @param root      Root of the XML document to be stored as related to a runtime instance of
     *                  this element.
     */
    public LocationSuggestion(final String xmlString, final XmlNode.Root root) {
        this(new XmlNode(xmlString, root));
    }

    /**
     * Creates a new instance of {@code LocationSuggestion} from {@code source}.
     *
     * @param source XML node representing a single result.
     */
    public LocationSuggestion(final XmlNode source) {
        // The id is taken from the "of" attribute, and the name comes from the "s2" child.
        id = source.attribute("of");
        value = source.child_node("s2").value();

        XmlNode cpNode = source.child_node("plz");
        // A missing PLZ element gives an empty string rather than null.
        if (cpNode != null) {
            plz = cpNode.value();
        } else {
            plz = "";
        }

        XmlNode coordNode = source.child_node("coord");
        if (coordNode != null) {
            String x = coordNode.child_node("x").value();
            String y = coordNode.child_node("y").value();
            // The XML gives x and y, but GeoLocation receives them as (y, x); swapping the order
            // would swap the axes.
            geoLocation = new GeoLocation(y, x);
        } else {
            // Stays null when there are no coordinates, so callers must check before using it.
            geoLocation = null;
        }
    }


    /**
     * Returns the ID of the location match.
     *
     * @return ID of the match.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the name of the matching location (e.g. "Berlin").
     *
     * @return Matching location's name.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the PLZ of the matching location.
     *
     * @return The matching location's PLZ. The value is empty if the result didn't contain a PLZ.
     */
    public String getPlz() {
        return plz;
    }

    /**
     * Returns a geo location object for the match. The object is {@code null} if the result
     * contained no coordinates.
     *
     * @return Geolocation of the match.
     */
    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so equality holds only between two LocationSuggestion objects
        // and never with a subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final LocationSuggestion other = (LocationSuggestion) obj;

        // Objects.equals treats two null fields as equal, which matters for the null geoLocation.
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (!Objects.equals(value, other.value)) {
            return false;
        }
        if (!Objects.equals(plz, other.plz)) {
            return false;
        }
        if (!Objects.equals(geoLocation, other.geoLocation)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, so equal objects always hash alike.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (plz != null ? plz.hashCode() : 0);
        result = 31 * result + (geoLocation != null ? geoLocation.hashCode() : 0);
        return result;
    }
}
