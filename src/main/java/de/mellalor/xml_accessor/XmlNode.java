/*
 * Wraps a DOM element so that reply parsers can walk a document without exceptions or null checks.
 * Construction parses the whole document with the platform's DOM parser and stores any failure as
 * a message instead of throwing it. Child lookups make new wrappers that share the same Root, so
 * every node carries the document's origin. An absent element is a node whose _element is null.
 */
package de.mellalor.xml_accessor;

import de.cyrilin.localtops.client.model.Conspicuity;
import de.norviza.android.localtops.EDDatasource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * An element of a parsed XML reply. A document is read into its root element; a document that can't be read,
 * and a child that is asked for and absent, give an error node: {@link #get_error()} is true, its value and
 * attributes are "" and its children are error nodes too, so chains like
 * {@code node.child_node("a").child_node("b").value()} need no null checks.
 */
public class XmlNode
{
    /** The diagnostic context the document was read in. */
    public final Root root;

    /**
     * Null both for error nodes and for the empty node; _error_message tells them apart, since it
     * is empty only for the empty node.
     */
    private Element _element;
    private String _error_message = "";

    /** Reads an XML document from a string. */
    public XmlNode(final String xml, final Root root)
    {
        // root must be set before read, because a read error message includes its description.
        this.root = root;
        read(new InputSource(new StringReader(xml)));
    }

    /** Reads an XML document from a stream; its encoding comes from the XML declaration (UTF-8 without one). */
    public XmlNode(final InputStream stream, final Root root)
    {
        this.root = root;
        read(new InputSource(stream));
    }

    /** An empty node without error: no value, attributes or children. */
    public XmlNode(final Root root)
    {
        this.root = root;
    }

    /**
     * Used for children: an element with "" as message, or null with a message for an error node.
     */
    private XmlNode(final Root root, final Element element, final String error_message)
    {
        this.root = root;
        this._element = element;
        this._error_message = error_message;
    }

    private void read(final InputSource source)
    {
        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Coalescing turns CDATA sections into ordinary text merged with the text next to
            // them, so each run of text is a single text node.
            factory.setCoalescing(true);
            // Only the root element is kept; comments and processing instructions outside it can't
            // be reached.
            _element = factory.newDocumentBuilder().parse(source).getDocumentElement();
        }
        catch (ParserConfigurationException | SAXException | IOException | IllegalArgumentException ex)
        {
            // _element stays null, which makes this node an error node. The concatenation turns
            // root._info into text only here, so a lazily formatted description costs nothing
            // unless reading fails.
            _error_message = "cannot read the XML document (" + root._info + "): " + ex.getMessage();
        }
    }

    /** The attribute's value, "" when it is absent. */
    public String attribute(final String name)
    {
        // DOM getAttribute gives "" for an absent attribute, so an absent attribute and an empty
        // one look the same.
        return _element == null ? "" : _element.getAttribute(name);
    }

    /** The first child element with this tag, or an error node when there is none. */
    public XmlNode child_node(final String name)
    {
        // Looks at direct children only, never deeper descendants; the factory is not namespace
        // aware, so a prefixed tag must be asked for as "prefix:tag".
        for (Node child = _element == null ? null : _element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && name.equals(child.getNodeName()))
            {
                return new XmlNode(root, (Element) child, "");
            }
        }
        // The message names only the tag just asked for: on a node without "a",
        // child_node("a").child_node("b") reports "b".
        return new XmlNode(root, null, "no child node \"" + name + "\"");
    }

    /** All child elements with this tag, in document order; empty when there are none. */
    public List<XmlNode> child_nodes(final String name)
    {
        final List<XmlNode> nodes = new ArrayList<XmlNode>();
        for (Node child = _element == null ? null : _element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && name.equals(child.getNodeName()))
            {
                nodes.add(new XmlNode(root, (Element) child, ""));
            }
        }
        return nodes;
    }

    /** The text content, trimmed; "" for an error node. */
    public String value()
    {
        // getTextContent joins the text of all descendants, so <a> x<b>y</b> </a> gives "xy" once
        // the whitespace at both ends is trimmed.
        return _element == null ? "" : _element.getTextContent().trim();
    }

    public boolean get_error()
    {
        // The empty node from the one-argument constructor has no element but also no message, so
        // it is not counted as an error.
        return _element == null && !_error_message.isEmpty();
    }

    /** Why this is an error node, "" when it is none. */
    public String get_error_message()
    {
        return _error_message;
    }

    /**
     * Where a document comes from: the screen context and data source that parse warnings about it are reported
     * against, and a description of the document.
     */
    public static final class Root
    {
        /** For documents that don't come from a server reply. */
        public static final Root empty = new Root(Conspicuity.ContextEnum.ALLGEMEIN,
                EDDatasource.of("", Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE), "");

        private final Conspicuity.ContextEnum _ed_context;
        private final EDDatasource _ed_datasource;
        /**
         * Kept as an Object and turned into text only when a read error message is built.
         */
        private final Object _info;

        /**
         * Instances come only from of() and the empty constant.
         */
        private Root(final Conspicuity.ContextEnum ed_context, final EDDatasource ed_datasource, final Object info)
        {
            _ed_context = ed_context;
            _ed_datasource = ed_datasource;
            _info = info;
        }

        /**
         * @param info describes the document (a String or a lazily formatted text) in read errors
         */
        public static Root of(final Conspicuity.ContextEnum ed_context, final EDDatasource ed_datasource, final Object info)
        {
            return new Root(ed_context, ed_datasource, info);
        }

        public Conspicuity.ContextEnum getEdContext()
        {
            return _ed_context;
        }

        public EDDatasource getEdDatasource()
        {
            return _ed_datasource;
        }
    }
}
