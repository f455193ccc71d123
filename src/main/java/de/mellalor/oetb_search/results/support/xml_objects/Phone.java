/*
 * Holds one phone entry read from an XML node. The node's text becomes the number, and its type,
 * vanity and callfee attributes fill the other fields. The type attribute is mapped to the Type
 * enum, and for a service type the text after its first hyphen is kept as the service number. The
 * string constructor parses XML into a node and hands it to the node constructor.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class Phone implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -6793539796364602326L;

    public enum Type {
        UNKNOWN, LANDLINE, MOBILE, FAX, PHONEFAX, SERVICE;

        /**
         * Matches landline, mobile, fax and phonefax ignoring case, while only a lowercase prefix
         * service gives SERVICE; null and any other string give UNKNOWN.
         */
        public static Type forStringValue(String s) {
            if ("landline".equalsIgnoreCase(s)) return LANDLINE;
            if ("mobile".equalsIgnoreCase(s)) return MOBILE;
            if ("fax".equalsIgnoreCase(s)) return FAX;
            if ("phonefax".equalsIgnoreCase(s)) return PHONEFAX;

            if (s != null && s.startsWith("service")) return SERVICE;

            return UNKNOWN;
        }
    }

    ///region Variablen - für XML
    private String _number = "";
    private Type _type = Type.UNKNOWN;
    private String _vanity_number = "";
    private String _call_fee = "";
    private String _service_number = "";
    ///endregion

    public Phone() { }

    public Phone(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public Phone(XmlNode phoneNode) {
        String type = phoneNode.attribute("type");

        _number = phoneNode.value();
        _type = Type.forStringValue(type);
        _vanity_number = phoneNode.attribute("vanity");
        _call_fee = phoneNode.attribute("callfee");

        if (_type == Type.SERVICE) {
            // For type service-123 the hyphen is at 7, index becomes 8, the length 11 exceeds it,
            // and 123 is kept; for service or service- nothing is cut and the service number stays
            // empty.
            int index = type.indexOf("-");

            if (index >= 0 && type.length() > ++index)
                _service_number = type.substring(index);
        }
    }

    ///region Properties
    public String get_number() {
        return _number;
    }

    public void set_number(String number) {
        this._number = number;
    }

    public Type get_type() {
        return _type;
    }

    public void set_type(Type type) {
        this._type = type;
    }

    /**
     * Falls back to the plain number only when the vanity number is exactly the empty string.
     */
    public String get_vanity_number_or_number() {
        return _vanity_number.equals("") ? _number : _vanity_number;
    }

    public String get_vanity_number() {
        return _vanity_number;
    }

    public void set_vanity_number(String vanity_number) {
        this._vanity_number = vanity_number;
    }

    public String get_call_fee() {
        return _call_fee;
    }

    public void set_call_fee(String call_fee) {
        this._call_fee = call_fee;
    }

    public String get_service_number() {
        return _service_number;
    }

    public void set_service_number(String service_number) {
        this._service_number = service_number;
    }
    ///endregion
}
