/*
 * Keeps an SEO flag and text from an XML node, read from its enabled attribute and the value of
 * its text child; the string constructor parses XML first.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Seo implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 1146908141951536905L;

    ///region - Variablen für XML
    private boolean _enabled = false;
    private String _text = "";
    ///endregion

    public Seo() { }

    public Seo(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public Seo(XmlNode seoNode) {
        // Boolean.parseBoolean yields true only for true in any letter case; a missing, empty or
        // other value such as yes or 1 leaves the flag false.
        _enabled = Boolean.parseBoolean(seoNode.attribute("enabled"));
        _text = seoNode.child_node("text").value();
    }

    ///region Properties
    public boolean is_enabled() {
        return _enabled;
    }

    public void set_enabled(boolean enabled) {
        this._enabled = enabled;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String text) {
        this._text = text;
    }
    ///endregion
}
