/*
 * Parses an XML search response into result info, the start index and total count from the be and
 * nr attributes, and one Pharmacy per co child element. The string and stream constructors wrap
 * their input in an XmlNode and delegate to the node constructor.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PharmacySearchResult implements IResult
{
    private static final long serialVersionUID = 7276871343940966720L;

    public ResultInfo _result_info = new ResultInfo();

    public int _start_index = 0;
    public int _total_results_count = 0;

    public List<Pharmacy> _pharmacies = new ArrayList<Pharmacy>();

    public PharmacySearchResult(final String client_xml,
                                final XmlNode.Root root)
    {
        this(new XmlNode(client_xml, root));
    }

    public PharmacySearchResult(final InputStream client_inputstream,
                                final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public PharmacySearchResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        // Unparsable be or nr values, such as "abc", are swallowed and the field stays 0, so a
        // zero here can also mean the attribute was unreadable.
        try
        {
            this._start_index = Integer.parseInt(client_xmlnode.attribute("be"));
        }
        catch (final NumberFormatException number_format_exception) { }

        try
        {
            this._total_results_count = Integer.parseInt(client_xmlnode.attribute("nr"));
        }
        catch (final NumberFormatException number_format_exception) { }

        this._pharmacies = XmlObjectsList.parse("co", client_xmlnode, Pharmacy.class);
    }


    public int get_start_index()
    {
        return _start_index;
    }

    public int get_total_results_count()
    {
        return _total_results_count;
    }

    /**
     * Overwrites the count read from nr.
     */
    public void set_total_results_count(final int total_results_count)
    {
        this._total_results_count = total_results_count;
    }

    /**
     * Returns a new list on each call, so callers can reorder or trim it without touching this
     * result.
     */
    public List<Pharmacy> get_pharmacies()
    {
        return new ArrayList<Pharmacy>(this._pharmacies);
    }
}
