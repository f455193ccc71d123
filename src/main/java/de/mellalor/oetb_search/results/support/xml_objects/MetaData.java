/*
 * Reads descriptive page data from one XML node. It takes four texts from children and builds a
 * list of Section objects from the section elements inside the sections child. All fields are
 * final and have no setters.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.List;

public class MetaData implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 4834192011332950940L;

    private final String _description;

    private final String _headline;

    private final String _title;

    private final String _displayquery;

    private final List<Section> _sections;

    public MetaData(XmlNode node) {
        _description = node.child_node("description").value();
        _headline = node.child_node("headline").value();
        _title = node.child_node("title").value();
        _displayquery = node.child_node("displayquery").value();

        // The element name, the container node and Section.class are handed to
        // XmlObjectsList.parse, which produces the list.
        _sections = XmlObjectsList.parse("section", node.child_node("sections"), Section.class);
    }

    public String get_description() {
        return _description;
    }

    public String get_headline() {
        return _headline;
    }

    public String get_title() {
        return _title;
    }

    public String get_displayquery() {
        return _displayquery;
    }

    /**
     * Returns the stored list reference itself rather than a copy, unlike
     * ImageCollection.get_images.
     */
    public List<Section> get_sections() {
        return _sections;
    }
}
