/*
 * Parses an XML search response into result info and paging numbers. Depending on the result kind,
 * it then keeps either suggested locations or subscribers with optional alternative results. An
 * optional ads URL and an optional auto-expansion are read for every result kind. Fields missing
 * from the response keep their defaults of zero, empty strings or empty lists.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.AutoExpansions;
import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.oetb_search.results.support.xml_objects.AltResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class RadiusSearchAddressResult implements IResult
{
    private static final long serialVersionUID = 2861510493359495489L;

    public ResultInfo _result_info = new ResultInfo();

    public AutoExpansions autoExpansions = new AutoExpansions();

    public int _start_index = 0;
    public int _total_results_count = 0;

    public List<LocationSuggestion> _location_suggestions = new ArrayList<LocationSuggestion>();
    public List<Subscriber> _subscribers = new ArrayList<Subscriber>();

    public List<AltResult> _alt_results = new ArrayList<AltResult>();

    public String ads_url = "";

    public RadiusSearchAddressResult(final InputStream client_inputstream,
                                     final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }


    public RadiusSearchAddressResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        // Start index from be; a value like "40" gives 40, and one parseInt rejects leaves 0
        // without an error.
        try
        {
            this._start_index = Integer.parseInt(client_xmlnode.attribute("be"));
        }
        catch (final NumberFormatException number_format_exception) { }

        // Total hit count from nr, with the same fallback to 0.
        try
        {
            this._total_results_count = Integer.parseInt(client_xmlnode.attribute("nr"));
        }
        catch (final NumberFormatException number_format_exception) { }


        // Suggestions are kept only for LOCATION_LIST and subscribers only for OK; any other kind
        // leaves both lists empty.
        if (this._result_info.get_result_kind() == ResultInfo.ResultKind.LOCATION_LIST) {
            this._location_suggestions = OetbUtilities.parseChildren("loc",
                    client_xmlnode, LocationSuggestion.factory);
        }

        if (this._result_info.get_result_kind() == ResultInfo.ResultKind.OK)
        {
            this._subscribers = XmlObjectsList.parse("co", client_xmlnode, Subscriber.class);

            // The info element is looked up again for each use; alternative results are parsed
            // only when both info and its altresults child exist.
            if (client_xmlnode.child_node("info") != null &&
                    client_xmlnode.child_node("info").child_node("altresults") != null)
            {
                this.set_altResults(XmlObjectsList.parse("altresult",
                                                            client_xmlnode.child_node("info").child_node("altresults"),
                                                            AltResult.class));
            }
        }

        // The ads URL is set only when every level of ads, ad, adserver, url exists; otherwise
        // ads_url stays empty.
        XmlNode ads_node = client_xmlnode.child_node("ads");
        if (ads_node != null) { ads_node = ads_node.child_node("ad"); }
        if (ads_node != null) { ads_node = ads_node.child_node("adserver"); }
        if (ads_node != null) { ads_node = ads_node.child_node("url"); }
        if (ads_node != null) { this.setAds_url(ads_node.value()); }

        // The expansion type is mapped through AutoExpansionType.fromString from the type
        // attribute of info/autoexpansions/expansion.
        XmlNode autoExpansions_node = client_xmlnode.child_node("info");
        if (autoExpansions_node != null) { autoExpansions_node = autoExpansions_node.child_node("autoexpansions"); }
        if (autoExpansions_node != null) { autoExpansions_node = autoExpansions_node.child_node("expansion"); }
        if (autoExpansions_node != null) {
            this.autoExpansions.setType(AutoExpansions.AutoExpansionType.fromString(autoExpansions_node.attribute("type")));

            // Stores the expansion text exactly as received; unlike in NormalSearchResult, it is
            // not URL-decoded.
            this.autoExpansions.setText(autoExpansions_node.value());
        }
    }

    public int get_start_index()
    {
        return _start_index;
    }


    public int get_total_results_count()
    {
        return _total_results_count;
    }

    public List<LocationSuggestion> get_location_suggestions()
    {
        return new ArrayList<LocationSuggestion>(this._location_suggestions);
    }

    public List<Subscriber> get_subscribers()
    {
        return new ArrayList<Subscriber>(this._subscribers);
    }

    /**
     * Returns the stored list rather than a copy, unlike the suggestion and subscriber getters.
     */
    public List<AltResult> get_alt_results()
    {
        return this._alt_results;
    }

    public void set_altResults(List<AltResult> alt_results)
    {
        this._alt_results = alt_results;
    }
    
    public String getAds_url()
    {
        return ads_url;
    }

    public void setAds_url(String ads_url)
    {
        this.ads_url = ads_url;
    }

    public AutoExpansions getAutoExpansions()
    {
        return autoExpansions;
    }
}
