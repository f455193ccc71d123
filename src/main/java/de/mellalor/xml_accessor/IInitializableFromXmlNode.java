package de.mellalor.xml_accessor;

/**
 * Marks a class that is built from an {@link XmlNode} through a public constructor taking the node, as
 * {@link XmlObjectsList#parse} builds it.
 */
public interface IInitializableFromXmlNode
{
}
