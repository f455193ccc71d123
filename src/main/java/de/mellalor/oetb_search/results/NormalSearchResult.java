/*
 * Parses an XML search response whose content depends on the result kind reported in ResultInfo.
 * For LOCATION_LIST it keeps the suggested locations from the loc children. For OK it keeps the
 * subscribers from the co children plus any alternative results, meta data and related link
 * collections found under info. The ads URL and the auto-expansion, with its URL-decoded text, are
 * read for every kind. The node constructor does all the parsing, and the string and stream
 * constructors only wrap their input.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.AutoExpansions;
import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.oetb_search.results.support.xml_objects.AltResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.MetaData;
import de.mellalor.oetb_search.results.support.xml_objects.RelatedLinksCollection;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class NormalSearchResult implements IResult
{
    private static final long serialVersionUID = 5807113367850675665L;

    public ResultInfo _result_info = new ResultInfo();

    public AutoExpansions autoExpansions = new AutoExpansions();
    public int _start_index = 0;
    public int _total_results_count = 0;

    public List<LocationSuggestion> _location_suggestions = new ArrayList<LocationSuggestion>();
    public List<Subscriber> _subscribers = new ArrayList<Subscriber>();
    public List<AltResult> _alt_results = new ArrayList<AltResult>();
    public List<RelatedLinksCollection> _related_links = new ArrayList<RelatedLinksCollection>();

    /**
     * Stays null unless the response has an info/meta element, so callers of get_meta_data must
     * handle null.
     */
    public MetaData _meta_data = null;
    public String ads_url = "";

    public NormalSearchResult(final String client_xml,
                              final XmlNode.Root root)
    {
        this(new XmlNode(client_xml, root));
    }

    public NormalSearchResult(final InputStream client_inputstream,
                              final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public NormalSearchResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        // Start index from the be attribute: "20" gives 20, while a value parseInt rejects, such
        // as "abc", is ignored and 0 stays.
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


        // The kind is checked before parsing, so a location list never fills the subscriber fields
        // and an OK response never fills the suggestions; any other kind leaves both as empty
        // lists.
        if (this._result_info.get_result_kind() == ResultInfo.ResultKind.LOCATION_LIST) {
            this._location_suggestions = OetbUtilities.parseChildren("loc",
                    client_xmlnode, LocationSuggestion.factory);
        }

        if (this._result_info.get_result_kind() == ResultInfo.ResultKind.OK)
        {
            this._subscribers = XmlObjectsList.parse("co", client_xmlnode, Subscriber.class);

            // Each info sub-section is optional and parsed only when its element exists; absent
            // ones keep their empty-list or null defaults.
            final XmlNode info_node = client_xmlnode.child_node("info");
            if (info_node != null)
            {
                if (info_node.child_node("altresults") != null)
                {
                    this.set_altResults(XmlObjectsList.parse("altresult",
                                                            info_node.child_node("altresults"),
                                                            AltResult.class));
                }
                if (info_node.child_node("meta") != null) {
                    this.set_meta_data(new MetaData(info_node.child_node("meta")));
                }
                if (info_node.child_node("related") != null)
                {
                    this.set_related_links(XmlObjectsList.parse("links",
                                                                info_node.child_node("related"),
                                                                RelatedLinksCollection.class));
                }
            }
        }

        // Read regardless of result kind; the URL is set only if the whole ads, ad, adserver, url
        // path exists.
        XmlNode ads_node = client_xmlnode.child_node("ads");
        if (ads_node != null) { ads_node = ads_node.child_node("ad"); }
        if (ads_node != null) { ads_node = ads_node.child_node("adserver"); }
        if (ads_node != null) { ads_node = ads_node.child_node("url"); }
        if (ads_node != null) { this.setAds_url(ads_node.value()); }

        // Auto-expansion data sits at info/autoexpansions/expansion; its type attribute is mapped
        // by AutoExpansionType.fromString, and its text is stored after decoding.
        XmlNode autoExpansions_node = client_xmlnode.child_node("info");
        if (autoExpansions_node != null) { autoExpansions_node = autoExpansions_node.child_node("autoexpansions"); }
        if (autoExpansions_node != null) { autoExpansions_node = autoExpansions_node.child_node("expansion"); }
        if (autoExpansions_node != null) {
            this.autoExpansions.setType(AutoExpansions.AutoExpansionType.fromString(autoExpansions_node.attribute("type")));

            String autoExpansions_value = autoExpansions_node.value();
            try
            {
                // Decodes the URL-encoded text, turning '+' into a space and %XX sequences into
                // UTF-8 characters, so "K%C3%B6ln+Mitte" becomes "Köln Mitte".
                autoExpansions_value = URLDecoder.decode(autoExpansions_value, "UTF-8");
            }
            catch (UnsupportedEncodingException exception)
            {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, the undecoded text would be stored.
                exception.printStackTrace();
            }

            this.autoExpansions.setText(autoExpansions_value);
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

    /**
     * Replaces the count parsed from nr; nothing else in this class updates it.
     */
    public void set_total_results_count(final int total_results_count)
    {
        this._total_results_count = total_results_count;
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
     * Returns the stored list, not a copy as the subscriber and suggestion getters do.
     */
    public List<AltResult> get_alt_results()
    {
        return this._alt_results;
    }

    public void set_altResults(List<AltResult> alt_results)
    {
        this._alt_results = alt_results;
    }

    public List<RelatedLinksCollection> get_related_links()
    {
        return this._related_links;
    }

    public void set_related_links(List<RelatedLinksCollection> related_links)
    {
        this._related_links = related_links;
    }

    public MetaData get_meta_data()
    {
        return this._meta_data;
    }

    public void set_meta_data(MetaData meta_data)
    {
        this._meta_data = meta_data;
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
