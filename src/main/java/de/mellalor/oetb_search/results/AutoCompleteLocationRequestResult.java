/*
 * Parses an XML response into result info and a list of location suggestions, with one built by
 * LocationSuggestion.factory for each loc child element. The stream constructor wraps its input in
 * an XmlNode and hands it to the node constructor, which does all the parsing.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AutoCompleteLocationRequestResult implements IResult
{
    private static final long serialVersionUID = -1522739873780415924L;

    public ResultInfo _result_info = new ResultInfo();

    public List<LocationSuggestion> _autocompleted_locations = new ArrayList<LocationSuggestion>();


    public AutoCompleteLocationRequestResult(final InputStream client_inputstream,
                                              final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public AutoCompleteLocationRequestResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        //
        // Vorgeschlagene Orte aus den loc-Elementen auslesen.
        this._autocompleted_locations = OetbUtilities.parseChildren("loc",
                client_xmlnode, LocationSuggestion.factory);
    }

    /**
     * Returns a new list on each call, so changing it leaves this result's list alone; the
     * suggestion objects inside are the same instances.
     */
    public List<LocationSuggestion> get_autocompleted_locations()
    {
        return new ArrayList<LocationSuggestion>(this._autocompleted_locations);
    }
}
