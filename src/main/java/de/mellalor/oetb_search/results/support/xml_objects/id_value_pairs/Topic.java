/*
 * A topic element stored as an id plus a text value, with all parsing inherited from
 * AbstractXmlIdValuePair.
 */
package de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs;

import de.mellalor.xml_accessor.XmlNode;

public final class Topic extends AbstractXmlIdValuePair
{
	public static final		String		XML_TAG				= "thm";


    private static final long serialVersionUID = 3794289438001932041L;


    public Topic()
    {
    }


    /**
     * Unlike the other string constructors, this one lets the caller pick the XmlNode.Root.
     */
    public Topic(final String xml_string, final XmlNode.Root source)
    {
        this(new XmlNode(xml_string, source));
    }


    public Topic(final XmlNode node)
    {
        super(node);
    }


    public Topic(final String id, final String value)
    {
        super(id, value);
    }
}
