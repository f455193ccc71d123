/*
 * Wraps one keyword element and adds nothing of its own; the parent constructor does all the
 * reading from the node, and serialVersionUID is fixed at 1.
 */
package de.mellalor.oetb_search.results.support;

import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.AbstractXmlIdValuePair;
import de.mellalor.xml_accessor.XmlNode;

/**
 * A keyword of an entry's details, read from a "kw" element under "keywords": its id attribute and its text.
 */
public final class DetailsKeyWord extends AbstractXmlIdValuePair
{
	private static final long serialVersionUID = 1L;

	public DetailsKeyWord(final XmlNode node)
	{
		super(node);
	}
}
