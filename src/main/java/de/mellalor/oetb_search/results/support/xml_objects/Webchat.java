/*
 * Reads one webchat entry from an XML node, taking the node's text as the id and its type
 * attribute as the name; getters and setters then expose both strings.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/** Represents webchat information. */
public class Webchat implements IInitializableFromXmlNode, Serializable
{
    private static final long serialVersionUID = 6658520398029432434L;

    /**
     * The webchat id.
     */
    private String _webchat_id = "";

    /**
     * The webchat name, read from the type attribute.
     */
    private String _name = "";

    public Webchat()
    {
    }

    public Webchat(final String xml_string)
    {
        // Parses the string into a node with an empty root and then delegates to the node
        // constructor.
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }

    public Webchat(final XmlNode node)
    {
        _webchat_id = node.value();
        _name = node.attribute("type");
    }


    public String get_webchat_id()
    {
        return _webchat_id;
    }


    public void set_webchat_id(final String webchat_id)
    {
        _webchat_id = webchat_id;
    }


    public String get_name()
    {
        return _name;
    }


    public void set_name(final String name)
    {
        _name = name;
    }
}
