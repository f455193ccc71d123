/*
 * Parses an XML response describing one subscriber into result info and a SubscriberDetails
 * object. The node constructor builds the details from the entry child. It then copies several
 * attributes of the root element onto them through setters and, when the ads/ad/adserver/url path
 * exists, sets the ads URL. The stream constructor only wraps its input in an XmlNode and
 * delegates.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;

/**
 * Liest Daten aus einem <code>{@link XmlNode}</code> aus.<br>
 * Diese Klasse enthaelt die Details eines einzelnen Teilnehmers.<br>
 */
public final class DetailSearchResult implements IResult
{
    private static final long serialVersionUID = 3200455624380552050L;

    public ResultInfo _result_info = new ResultInfo();

    /** <code>{@link SubscriberDetails}</code> ermittelte subscriber details. */
    public SubscriberDetails _subscriber_details = new SubscriberDetails();

    public DetailSearchResult(final InputStream client_inputstream,
                              final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public DetailSearchResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);

        //
        // Attribute des Wurzelelements auslesen.
        final String did = client_xmlnode.attribute("did");
        final String bi = client_xmlnode.attribute("bi");
        final String ba = client_xmlnode.attribute("ba");
        final String refid = client_xmlnode.attribute("refid");
        final String book_publisher = client_xmlnode.attribute("pu");

        final String chash = client_xmlnode.attribute("chash");
        final String refid_extra = client_xmlnode.attribute("refid");

        final String cl = client_xmlnode.attribute("cl");


        // Replaces the default details with ones built from the entry element; the setters below
        // run afterwards, so the root-element attributes are applied on top of whatever the entry
        // element provided.
        this._subscriber_details = new SubscriberDetails(client_xmlnode.child_node("entry"));

        this._subscriber_details.set_id(did);
        this._subscriber_details.set_bi(bi);
        this._subscriber_details.set_book_part_number(ba);
        this._subscriber_details.set_ref_id(refid);
        this._subscriber_details.set_publisher(book_publisher);

        this._subscriber_details.set_chash(chash);
        this._subscriber_details.set_cl(cl);
        // Gets the refid attribute as well, the same value already passed to set_ref_id.
        this._subscriber_details.set_refid(refid_extra);

        // Walks ads, ad, adserver and url one level at a time; as soon as a level is missing the
        // walk stops and no ads URL is set on the details.
        XmlNode ads_node = client_xmlnode.child_node("ads");
        if (ads_node != null) { ads_node = ads_node.child_node("ad"); }
        if (ads_node != null) { ads_node = ads_node.child_node("adserver"); }
        if (ads_node != null) { ads_node = ads_node.child_node("url"); }
        if (ads_node != null) { this._subscriber_details.set_ads_url(ads_node.value()); }
    }


    public ResultInfo.ResultKind get_request_result()
    {
        return this._result_info.get_result_kind();
    }


    /**
     * Returns the stored details object itself, so changes made through it show up in this result.
     */
    public SubscriberDetails get_subscriber_details()
    {
        return this._subscriber_details;
    }
}
