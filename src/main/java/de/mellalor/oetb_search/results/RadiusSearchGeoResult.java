/*
 * Turns an XML response node into a radius geo search result. The stream constructor wraps its
 * input in an XmlNode and delegates to the node constructor, which fills every field once from
 * attributes and child elements. Paging numbers, the subscriber list, the ad server URL and the
 * auto-expansion hint are each read on their own, so a missing piece leaves only that field at its
 * default. Callers then read the data through the getters or the public fields.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.AutoExpansions;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class RadiusSearchGeoResult implements IResult {

	private static final long	serialVersionUID	= -7115810012183847452L;

	/** result information */
	public ResultInfo			_result_info		= new ResultInfo();

	public AutoExpansions		autoExpansions		= new AutoExpansions();

	/** start index */
	public int					_start_index		= 0;

	/** total results count */
	public int					_total_results_count
						= 0;

	/** subscribers*/
	public List<Subscriber>		_subscribers		= new ArrayList<Subscriber>();
	
	/** Document Ads server Url */
	public String				ads_url				= "";
	
	/**
	 * Instantiates a new radius search geo result.
	 *
	 * @param p_input_data_stream the p_input_data_stream
	 * @param p_root the p_root
	 */
	public RadiusSearchGeoResult(InputStream p_input_data_stream, XmlNode.Root p_root)
	{
		this(new XmlNode(p_input_data_stream, p_root));
	}

	/**
	 * Instantiates a new radius search geo result.
	 *
	 * @param p_node the p_node
	 */
	public RadiusSearchGeoResult(XmlNode p_node)
	{
		_result_info = new ResultInfo(p_node);

		// A missing or non-numeric "be" attribute makes parseInt throw NumberFormatException. The
		// exception is swallowed, so _start_index keeps 0; the "nr" parse below follows the same
		// rule.
		try
		{ _start_index = Integer.parseInt(p_node.attribute("be")); }
		catch(final NumberFormatException e)
		{}

		try
		{ _total_results_count = Integer.parseInt(p_node.attribute("nr")); }
		catch(final NumberFormatException e)
		{}

		// Subscribers are parsed from "co" children whatever the result kind reports, unlike the
		// social network result, which checks for OK first.
		_subscribers = XmlObjectsList.parse("co", p_node, Subscriber.class);
		
		// Walks ads/ad/adserver/url one level at a time; if any level is missing the walk stops
		// and ads_url stays empty.
		XmlNode t_subnode = p_node.child_node("ads");
		if (t_subnode != null)
			t_subnode = t_subnode.child_node("ad");
		if (t_subnode != null)
			t_subnode = t_subnode.child_node("adserver");
		if (t_subnode != null)
			t_subnode = t_subnode.child_node("url");
		if (t_subnode != null)
			ads_url = t_subnode.value();
		
		XmlNode subnode = p_node.child_node("info");
		if (subnode != null)
			subnode = subnode.child_node("autoexpansions");
		if (subnode != null)
			subnode = subnode.child_node("expansion");
		// Type and text are set only when the whole info/autoexpansions/expansion path exists; an
		// unrecognised type string maps to NONE.
		if (subnode != null) {
			autoExpansions.setType(AutoExpansions.AutoExpansionType.fromString(subnode.attribute("type")));
			autoExpansions.setText(subnode.value());
		}

	}

	/**
	 * get_start_index
	 * @return start_index
	 */
	public int get_start_index() {
		return _start_index;
	}

	/**
	 * get_total_results_count
	 * @return total_results_count
	 */
	public int get_total_results_count() {
		return _total_results_count;
	}

	/**
	 * get_subscribers
	 * @return List<Subscriber>
	 */
	public List<Subscriber> get_subscribers() {
		// Returns a copy, so callers can add or remove entries without changing _subscribers; the
		// Subscriber objects themselves are shared.
		return new ArrayList<Subscriber>(_subscribers);
	}

	public String getAds_url() {
		return ads_url;
	}

	public AutoExpansions getAutoExpansions() {
		return autoExpansions;
	}
}
