/*
 * Groups a named source with the list of content entries that belong to it. Both are built from
 * one XML node, or from a string parsed into one. The name is settable, but the list can only be
 * read.
 */
package de.mellalor.oetb_search.results.support.thirdpartycontents;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.List;

public class TPCSource implements IInitializableFromXmlNode, Serializable {

    /**
     * This constructor leaves both the name and the contents list null until they are set.
     */
    public TPCSource() {}

    public TPCSource(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public TPCSource(XmlNode node) {
        _name = node.attribute("name");
        // Each "content" entry under this node becomes a TPCContent.
        _contents = XmlObjectsList.parse("content", node, TPCContent.class);
    }

    public List<TPCContent> get_contents() {
        return _contents;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String value) {
        _name = value;
    }

    private static final long serialVersionUID = -2655307229856631032L;

    private String _name;
    private List<TPCContent> _contents;
}
