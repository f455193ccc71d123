package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * Represents information about a credit card accepted by a company listed in a search result.
 */
public final class CreditCard implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -6191964612449171548L;


    /**
     * Starts empty so an instance built with the no-argument constructor never returns null.
     */
    private String _name = "";


    public CreditCard() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public CreditCard(final String xml) {
        // Parses the whole string as one node and reads that node's text as the card name.
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance based on information passed in {@code node}.
     *
     * @param node Information about a provided credit card by a company.
     */
    public CreditCard(final XmlNode node) {
        // The card name is the node's own text content, not an attribute.
        _name = node.value();
    }

    /**
     * Returns the current entry's name.
     *
     * @return Name of the entry.
     */
    public String get_name() {
        return _name;
    }

    /**
     * Sets the current entry's name.
     *
     * @param newName Name of the entry.
     */
    public void set_name(final String newName) {
        _name = newName;
    }
}
