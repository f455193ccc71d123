/*
 * Reads one advertorial's URL and link text from the "url" and "linktext" child values. Both are
 * exposed read-only.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Advertorial implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 1828793540483714012L;

    /**
     * This is the only constructor, so an instance always starts from an XmlNode.
     */
    public Advertorial(XmlNode node) {
        _url=node.child_node("url").value();
        _linktext=node.child_node("linktext").value();
    }

    public String get_url() {
        return _url;
    }

    public String get_linktext() {
        return _linktext;
    }

    private String _url= "";
    private String _linktext="";

}
