/*
 * Holds one labelled entry of third-party content read from XML: a caption, free text and an
 * optional value that may be a link. The XmlNode constructor fills every field at once, and the
 * String constructor parses raw XML and hands the resulting node to it. After that, the setters
 * can change single fields.
 */
package de.mellalor.oetb_search.results.support.thirdpartycontents;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class TPCContent implements IInitializableFromXmlNode, Serializable {

    public TPCContent() {}

    /**
     * The caption comes from this node's attribute and the text from its own value. The value
     * type, href and value text all come from the single "value" child node.
     */
    public TPCContent(XmlNode node) {
        _caption = node.attribute("caption");
        _text = node.value();

        XmlNode value_node = node.child_node("value");
        // Only a type attribute equal to "link", in any letter case, gives LINK; every other
        // string gives NONE.
        _value_type = ValueType.forStringValue(value_node.attribute("type"));
        _value_href = value_node.attribute("href");
        _value_text = value_node.value();
    }

    /**
     * The XML string is wrapped in an XmlNode with an empty root, so parsing and field filling
     * share one path.
     */
    public TPCContent(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public String get_caption() {
        return _caption;
    }

    public void set_caption(String value) {
        _caption = value;
    }

    public ValueType get_value_type() {
        return _value_type;
    }

    public void set_value_type(ValueType value) {
        _value_type = value;
    }

    public String get_value_href() {
        return _value_href;
    }

    public void set_value_href(String value) {
        _value_href = value;
    }

    public String get_value_text() {
        return _value_text;
    }

    public void set_value_text(String value) {
        _value_text = value;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String value) {
        _text = value;
    }

    public enum ValueType {
        NONE, LINK;

        /**
         * The constant is the receiver of equalsIgnoreCase, so null input is safe here. For
         * example, "LINK" gives LINK, while "image" or null gives NONE.
         */
        public static ValueType forStringValue(String value) {
            if("link".equalsIgnoreCase(value)) {
                return LINK;
            }
            return NONE;
        }
    }

    private String _caption;
    /**
     * Defaults to NONE so an instance made with the no-arg constructor still has a usable type.
     */
    private ValueType _value_type = ValueType.NONE;
    private String _value_href;
    private String _value_text;
    private String _text;
}
