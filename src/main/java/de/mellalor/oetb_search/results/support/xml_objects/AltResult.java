/*
 * Reads one alternative result from XML. The display text, query and hit count come from child
 * element values, and the type and href come from attributes. Every field defaults to an empty
 * string, and all of them are read-only.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class AltResult implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 1252667959873503860L;

    public AltResult(XmlNode node) {
        _display_text = node.child_node("display").value();
        _query = node.child_node("query").value();
        // The hit count is kept as the raw string; no number parsing happens here.
        _hit_count = node.child_node("hitcount").value();
        _type = node.attribute("type");
        _href = node.attribute("href");
    }

    public String get_display_text() {
        return _display_text;
    }

    public String get_query() {
        return _query;
    }

    public String get_hit_count() {
        return _hit_count;
    }

    public String get_type() {
        return _type;
    }

    public String get_href() {
        return _href;
    }

    private String _type = "";
    private String _href = "";
    private String _display_text = "";
    private String _query = "";
    private String _hit_count = "";
}
