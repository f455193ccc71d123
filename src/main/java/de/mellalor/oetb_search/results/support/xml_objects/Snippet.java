/*
 * Holds one typed text fragment read from an XML node, the type from its type attribute and the
 * text from the node value; without a node both stay empty strings until set.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Snippet implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 4155753314974035171L;

    ///region Variablen - für XML
    private String _type = "";
    private String _text = "";
    ///endregion

    public Snippet() { }

    public Snippet(XmlNode snippetBlockNode) {
        _type = snippetBlockNode.attribute("type");
        _text = snippetBlockNode.value();
    }

    ///region Properties
    public String get_type() {
        return _type;
    }

    public void set_type(String type) {
        this._type = type;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String text) {
        this._text = text;
    }
    ///endregion
}
