/*
 * Builds the list of Advertorial objects found under an XML node, or under a string parsed into
 * one. The list field is never null.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Advertorials implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 13133487058787316L;

    public Advertorials() {
    }

    public Advertorials(XmlNode node) {
        set_sources(XmlObjectsList.parse("advertorial", node, Advertorial.class));
    }

    public Advertorials(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Despite the name, this returns the advertorial list.
     */
    public List<Advertorial> get_sources() {
        return _advertorials;
    }

    /**
     * Null becomes a new empty list, so callers can iterate the result without a null check.
     */
    public void set_sources(List<Advertorial> advertorials) {
        _advertorials = advertorials;
        if (advertorials == null) {
            _advertorials = new ArrayList<Advertorial>();
        }
    }

    /**
     * An empty-list default covers the no-arg constructor.
     */
    private List<Advertorial> _advertorials = new ArrayList<>();


}
