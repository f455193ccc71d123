/*
 * Holds one text section read from an XML node. The section type comes from the node's type
 * attribute and the caption from the caption child. Both the text and its type come from the text
 * child, as its value and its type attribute. The string constructor parses XML and delegates to
 * the node constructor.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Section implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -7422832077781688530L;

    ///region Variablen - für XML
    private String _section_type;
    private String _caption;
    private String _text_type;
    private String _text;
    ///endregion

    public Section() { }

    public Section(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public Section(XmlNode sectionNode) {
        _section_type = sectionNode.attribute("type");

        _caption = sectionNode.child_node("caption").value();

        XmlNode textNode = sectionNode.child_node("text");
        _text_type = textNode.attribute("type");
        _text = textNode.value();
    }

    ///region Properties
    public String get_section_type() {
        return _section_type;
    }

    public void set_section_type(String section_type) {
        this._section_type = section_type;
    }

    public String get_caption() {
        return _caption;
    }

    public void set_caption(String caption) {
        this._caption = caption;
    }

    public String get_text_type() {
        return _text_type;
    }

    public void set_text_type(String text_type) {
        this._text_type = text_type;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String text) {
        this._text = text;
    }
    ///endregion
}
