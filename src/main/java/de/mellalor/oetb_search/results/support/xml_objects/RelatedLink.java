/*
 * Holds one link read from an XML node, taking the target from its href attribute and the caption
 * from the node text; it is created only from a node and offers no setters.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class RelatedLink implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 5078840885075931078L;

    ///region Variablen - für XML
    private String _href = "";
    private String _caption = "";
    ///endregion

    public RelatedLink(XmlNode relatedLinkNode) {
        _href = relatedLinkNode.attribute("href");
        _caption = relatedLinkNode.value();
    }

    ///region Properties
    public String get_href() {
        return _href;
    }

    public String get_caption() {
        return _caption;
    }
    ///endregion
}
