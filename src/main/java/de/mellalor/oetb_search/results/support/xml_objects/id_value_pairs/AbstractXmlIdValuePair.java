/*
 * Base for XML elements that carry an id attribute and a text value. Subclasses pass a node, raw
 * XML or explicit strings to these constructors, and both fields start as empty strings when the
 * no-argument constructor is used.
 */
package de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public abstract class AbstractXmlIdValuePair implements IInitializableFromXmlNode, Serializable
{
	private static final long serialVersionUID = -6108870464310094559L;
	
	private String _id                 = "";
    private String _value              = "";

    public AbstractXmlIdValuePair()
    {
    }


    public AbstractXmlIdValuePair(final String id, final String value)
    {
        _id = id;
        _value = value;
    }


    public AbstractXmlIdValuePair(final String xml_string)
    {
        // Wraps the raw XML in a node with an empty root and then reads it like any other node.
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }


    public AbstractXmlIdValuePair(final XmlNode node)
    {
        _id = node.attribute("id"); // mandatory
        _value = node.value();
    }


    /**
     * The accessors are final, so subclasses inherit the id and value handling but cannot change
     * it.
     */
    public final String get_id()
    {
        return _id;
    }


    public final void set_id(final String id)
    {
        _id = id;
    }


    public final String get_value()
    {
        return _value;
    }


    public final void set_value(final String value)
    {
        _value = value;
    }
}
