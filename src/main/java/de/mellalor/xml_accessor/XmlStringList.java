/*
 * Reads the trimmed text of repeated child elements into a list of strings. An error node as
 * parent simply gives an empty list.
 */
package de.mellalor.xml_accessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the values of the child elements of a node.
 */
public final class XmlStringList
{
    private XmlStringList()
    {
    }

    /**
     * The value of each child element of {@code parent} with the tag {@code child_tag}, in document order; empty
     * when there are none.
     */
    public static List<String> parse(final String child_tag, final XmlNode parent)
    {
        final List<String> values = new ArrayList<String>();
        for (final XmlNode child : parent.child_nodes(child_tag))
        {
            // value() trims the text, so <tag>  x </tag> is read as "x", and a child with no text
            // gives "".
            values.add(child.value());
        }
        return values;
    }
}
