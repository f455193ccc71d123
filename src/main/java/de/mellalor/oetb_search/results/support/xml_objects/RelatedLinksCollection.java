/*
 * Groups related links under one heading: the node's type and caption attributes describe the
 * group, and XmlObjectsList.parse is given the tag link, the node and the RelatedLink class to
 * build the list of links.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.List;

public class RelatedLinksCollection implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 5078840885075931078L;

    ///region Variablen - für XML
    private String _type = "";
    private String _caption = "";

    /**
     * Final and assigned only in the constructor; get_relatedLinks hands out this same list
     * object.
     */
    private final List<RelatedLink> _relatedLinks;
    ///endregion

    public RelatedLinksCollection(XmlNode rellinksNode) {
        _type = rellinksNode.attribute("type");
        _caption = rellinksNode.attribute("caption");

        _relatedLinks = XmlObjectsList.parse("link", rellinksNode, RelatedLink.class);
    }

    ///region Properties
    public String get_type() {
        return _type;
    }

    public String get_caption() {
        return _caption;
    }

    public List<RelatedLink> get_relatedLinks() {
        return _relatedLinks;
    }
    ///endregion
}
