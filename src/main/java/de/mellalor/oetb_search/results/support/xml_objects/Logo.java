package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * Represents an object holding the company's logo URL.
 */
public final class Logo implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -2056148911505180207L;


    /**
     * Starts empty so an instance built with the no-argument constructor never returns null.
     */
    private String _logo_url = "";


    public Logo() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public Logo(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance of {@link Logo} based on information from {@code node}.
     *
     * @param node The XML node holding the image URL. Its value will be derived from '<b>baseurl</b>'
     *             and the node's value.
     */
    public Logo(final XmlNode node) {
        // The full URL is built once while parsing; the node's relative value is not kept.
        _logo_url = OetbUtilities
                .combine_url(node.attribute("baseurl"), node.value());
    }

    /**
     * Returns the full image URL pointing to the logo.
     *
     * @return Image URL.
     */
    public String get_logo_url() {
        return _logo_url;
    }

    /**
     * Sets the URL of the logo.
     *
     * @param newUrl Image URL.
     */
    public void set_logo_url(final String newUrl) {
        _logo_url = newUrl;
    }

}
