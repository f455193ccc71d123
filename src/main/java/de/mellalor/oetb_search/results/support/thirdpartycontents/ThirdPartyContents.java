/*
 * Collects the third-party sources from XML into a list. Every assignment goes through set_sources
 * or the field initializer, so get_sources never returns null.
 */
package de.mellalor.oetb_search.results.support.thirdpartycontents;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyContents implements IInitializableFromXmlNode, Serializable {
    private static final long serialVersionUID = -9129192160592814602L;

    /**
     * Starts as an empty list, so the no-arg constructor also yields a non-null list.
     */
    private List<TPCSource> _sources = new ArrayList();

    public ThirdPartyContents() {
    }

    public ThirdPartyContents(XmlNode node) {
        // Going through set_sources turns a null parse result into an empty list.
        set_sources(XmlObjectsList.parse("source", node, TPCSource.class));
    }

    public ThirdPartyContents(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public List<TPCSource> get_sources() {
        return _sources;
    }

    /**
     * A null argument is replaced by a fresh empty list; any other list is stored as given.
     */
    public void set_sources(List<TPCSource> value) {
        _sources = value;
        if(value == null) {
            _sources = new ArrayList();
        }
    }
}
