package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * Contains information about the optional availability of a free phone line to contact a company.
 */
public final class Freecall implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 5579854329896513524L;


    /**
     * Default for instances built without XML; parsed instances get NONE instead when the type
     * attribute is missing or unrecognised.
     */
    private Type _kind = Type.STANDARD;

    private String _url = "";

    private String _phone = "";


    public Freecall() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public Freecall(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance based on information passed in {@code node}.
     *
     * @param node Information about a company's available free phone service.
     */
    public Freecall(final XmlNode node) {
        // A missing or unknown "type" attribute maps to NONE here, not to the STANDARD default
        // above.
        _kind = Type.forStringValue(node.attribute("type"));
        _phone = node.attribute("phone");
        // The URL comes from a child element while the phone number is an attribute of this node.
        _url = node.child_node("url").value();
    }

    /**
     * Returns the kind of this phone service.
     *
     * @return Kind of this phone service.
     */
    public Type get_kind() {
        return _kind;
    }

    /**
     * Sets the kind of this phone service.
     *
     * @param kind Kind of this phone service.
     */
    public void set_kind(final Type kind) {
        _kind = kind;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(final String url) {
        _url = url;
    }

    /**
     * Returns the actual phone number's string representation.
     *
     * @return Phone number of this phone service.
     */
    public String get_phone() {
        return _phone;
    }

    /**
     * Sets the actual phone number's string representation.
     *
     * @param phone Phone number of this phone service.
     */
    public void set_phone(final String phone) {
        _phone = phone;
    }


    public enum Type {

        NONE,
        STANDARD,
        PREMIUM;

        /**
         * Takes a string representation of {@link Type} and returns the equivalent as a predefined static
         * value.
         *
         * @param string String representation of a {@link Type} value.
         * @return Identified {@link Type} value or {@link #NONE} if the value is unknown.
         */
        public static Type forStringValue(final String string) {
            // Matching ignores case, and equalsIgnoreCase on a null argument returns false, so a
            // missing attribute falls through to NONE.
            if ("standard".equalsIgnoreCase(string)) {
                return STANDARD;
            }
            if ("premium".equalsIgnoreCase(string)) {
                return PREMIUM;
            }
            return NONE;
        }
    }
}
