package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * Represents one of the labels associated with a company.
 */
public class Label implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -1069465327804489995L;


    /**
     * Starts empty so an instance built with the no-argument constructor never returns null.
     */
    private String _name = "";


    public Label() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public Label(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance of {@link Label} with the value from {@code node}.
     *
     * @param node Information about one of the company's labels.
     */
    public Label(final XmlNode node) {
        // The label name is the node's own text content.
        _name = node.value();
    }

    /**
     * Returns the label's name.
     *
     * @return Value of this attribute.
     */
    public String get_name() {
        return _name;
    }

    /**
     * Sets the label's name.
     *
     * @param newName Value of this attribute.
     */
    public void set_name(final String newName) {
        _name = newName;
    }

}
