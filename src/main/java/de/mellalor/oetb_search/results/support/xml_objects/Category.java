/*
 * Wraps one category element; the parent constructor reads the id and the text from the node, and
 * get_name only passes the inherited value on under another name.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.AbstractXmlIdValuePair;
import de.mellalor.xml_accessor.XmlNode;

/**
 * A trade category of an entry, read from a "category" element under "categories": its id attribute and its name
 * as the text.
 */
public final class Category extends AbstractXmlIdValuePair
{
	private static final long serialVersionUID = 1L;

	public Category(final XmlNode node)
	{
		super(node);
	}

	public String get_name()
	{
		return get_value();
	}
}
