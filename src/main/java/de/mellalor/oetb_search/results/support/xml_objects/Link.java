/*
 * Pairs a link's type, read from the node's type attribute, with its URL, read from the node's
 * text. The only constructor takes an XmlNode, and both fields stay changeable through setters.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Link implements IInitializableFromXmlNode, Serializable {

    private String _type = "";

    private String _url = "";

    public Link(XmlNode node) {
        _type = node.attribute("type");
        _url = node.value();
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String get_type() {
        return _type;
    }

    public void set_url(String _url) {
        this._url = _url;
    }

    public String get_url() {
        return _url;
    }
}
