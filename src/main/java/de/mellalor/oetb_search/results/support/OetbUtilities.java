/*
 * Static helpers for the reply parsers. parseChildren turns each matching child element into an
 * object through a factory the caller supplies, with no reflection. combine_url joins a base URL
 * and a path with a single slash between them.
 */
package de.mellalor.oetb_search.results.support;

import de.mellalor.xml_accessor.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for reading the directory search replies.
 */
public final class OetbUtilities
{
    /**
     * Never instantiated; every member is static.
     */
    private OetbUtilities()
    {
    }

    /**
     * Builds an object from a node.
     */
    public interface XmlParseFactory<T>
    {
        T parse(XmlNode node);
    }

    /**
     * One object per child element of {@code parent} with the tag {@code child_tag}, in document order.
     */
    public static <T> List<T> parseChildren(final String child_tag, final XmlNode parent, final XmlParseFactory<T> factory)
    {
        final List<T> objects = new ArrayList<T>();
        // An error node has no children, so a parent that is an error node gives an empty list,
        // never null.
        for (final XmlNode child : parent.child_nodes(child_tag))
        {
            objects.add(factory.parse(child));
        }
        return objects;
    }

    /**
     * The path resolved against the base URL, joined by one "/". A path that is empty or an absolute URL, and any
     * path with an empty base, is returned as it is.
     */
    public static String combine_url(final String base, final String path)
    {
        if (base.isEmpty() || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://"))
        {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/"))
        {
            return base + path.substring(1);
        }
        if (base.endsWith("/") || path.startsWith("/"))
        {
            return base + path;
        }
        return base + "/" + path;
    }
}
