/*
 * Parses an XML search response into result info, paging numbers, a list of subscribers from the
 * co elements, an optional ads URL, and optional matching locations with their area code. All
 * parsing happens in the node constructor; the stream constructor wraps its input and delegates.
 * Missing optional sections leave the field defaults in place: empty lists, empty strings and zero
 * counts.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.MatchingLocation;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class InvertedSearchResult implements IResult
{
    private static final long serialVersionUID = -7822261099625030505L;

    public ResultInfo _result_info = new ResultInfo();

    public int _start_index = 0;
    public int _total_results_count = 0;

    public List<Subscriber> _subscribers = new ArrayList<Subscriber>();
    public String ads_url = "";

    public List<MatchingLocation> _matchingLocations = new ArrayList<MatchingLocation>();
    public String _matchingLocationAreaCode = "";

    public InvertedSearchResult(final InputStream client_inputstream,
                                final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public InvertedSearchResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        // The be attribute becomes the start index; a value like "20" gives 20, while one parseInt
        // rejects, such as "abc", leaves the default 0 without an error.
        try
        {
            this._start_index = Integer.parseInt(client_xmlnode.attribute("be"));
        }
        catch (final NumberFormatException number_format_exception) { }

        // The nr attribute holds the total hit count and follows the same rule, falling back to 0.
        try
        {
            this._total_results_count = Integer.parseInt(client_xmlnode.attribute("nr"));
        }
        catch (final NumberFormatException number_format_exception) { }

        this._subscribers = XmlObjectsList.parse("co", client_xmlnode, Subscriber.class);


        // The ads URL is set only if the full ads, ad, adserver, url path exists; otherwise
        // ads_url keeps its empty default.
        XmlNode ads_node = client_xmlnode.child_node("ads");
        if (ads_node != null) { ads_node = ads_node.child_node("ad"); }
        if (ads_node != null) { ads_node = ads_node.child_node("adserver"); }
        if (ads_node != null) { ads_node = ads_node.child_node("url"); }
        if (ads_node != null) { this.setAds_url(ads_node.value()); }

        // Matching locations come from the loc children of info/matchinglocations, and the
        // areacode attribute is read from that same node; both are skipped if either level is
        // missing.
        XmlNode matchingLocations_node = client_xmlnode.child_node("info");
        if (matchingLocations_node != null) { matchingLocations_node = matchingLocations_node.child_node("matchinglocations"); }
        if (matchingLocations_node != null)
        {
            this.set_matchingLocations(XmlObjectsList.parse("loc", matchingLocations_node, MatchingLocation.class));
            this._matchingLocationAreaCode = matchingLocations_node.attribute("areacode");
        }

    }


    public int get_start_index()
    {
        return this._start_index;
    }

    public int get_total_results_count()
    {
        return this._total_results_count;
    }

    public List<Subscriber> get_subscribers()
    {
        return new ArrayList<Subscriber>(this._subscribers);
    }
    
    public String getAds_url()
    {
        return ads_url;
    }

    public void setAds_url(String ads_url)
    {
        this.ads_url = ads_url;
    }

    public String get_matchingLocationAreaCode() { return _matchingLocationAreaCode; }

    /**
     * Unlike get_subscribers, returns the stored list itself, so changes to it alter this result.
     */
    public List<MatchingLocation> get_matchingLocations() {
        return _matchingLocations;
    }

    public void set_matchingLocations(List<MatchingLocation> _matchingLocations) {
        this._matchingLocations = _matchingLocations;
    }
}
