/*
 * Parses a social network search response node into paging numbers, a list of SocialNetwork items
 * and an auto-expansion hint. The stream constructor wraps its input in an XmlNode and hands it to
 * the node constructor, which reads everything once. The getters return copies of the lists. The
 * items are parsed only when ResultInfo reports OK, while the paging and expansion data are read
 * for every result kind.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.AutoExpansions;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.SocialNetwork;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class SocialNetworkSearchResult.
 */
public final class SocialNetworkSearchResult implements IResult
{

	/** serialVersionUID */
	private static final long		serialVersionUID			= 5807113367850675665L;

	/** result information */
	public ResultInfo			_result_info			= new ResultInfo();

	/**
	 * The reference is final, so the constructor fills this object through its setters instead of
	 * replacing it.
	 */
	public final AutoExpansions	autoExpansions			= new AutoExpansions();

	/** start index */
	public int					_start_index			= 0;

	/** total results count */
	public int					_total_results_count	= 0;

	/** location suggestions */
	public final List<LocationSuggestion>
								_location_suggestions	= new ArrayList<LocationSuggestion>();

	/** <social network> list */
	public List<SocialNetwork>	_subscribers			= new ArrayList<SocialNetwork>();

	/**
	 * Instantiates a new Social Network search result.
	 *
	 * @param p_input_data_stream the p_input_data_stream
	 * @param p_root the p_root
	 */
	public SocialNetworkSearchResult(InputStream p_input_data_stream, XmlNode.Root p_root)
	{
		this(new XmlNode(p_input_data_stream, p_root));
	}

	/**
	 * Instantiates a new Social Network search result.
	 *
	 * @param p_node the p_node
	 */
	public SocialNetworkSearchResult(XmlNode p_node)
	{
		_result_info = new ResultInfo(p_node);
		// parseInt throws NumberFormatException for a missing or non-numeric attribute. The
		// exception is swallowed and the field stays 0; the "nr" parse below follows the same
		// rule.
		try
		{ _start_index = Integer.parseInt(p_node.attribute("be")); }
		catch(final NumberFormatException e)
		{}

		try
		{ _total_results_count = Integer.parseInt(p_node.attribute("nr")); }
		catch(final NumberFormatException e)
		{}

		// For any result kind other than OK, the item list stays the empty list from the field
		// initializer.
		if(_result_info.get_result_kind() == ResultInfo.ResultKind.OK)
		{
			_subscribers = XmlObjectsList.parse("snitem", p_node, SocialNetwork.class);
		}

		XmlNode node = p_node.child_node("info");
		if(node!= null)
			node = node.child_node("autoexpansions");
		if(node!= null)
			node = node.child_node("expansion");
		if(node!= null)
		{
			autoExpansions.setType(AutoExpansions.AutoExpansionType.fromString(node.attribute("type")));
			// The expansion text arrives URL-encoded; for example "caf%C3%A9+bar" decodes to "café
			// bar". If decoding throws UnsupportedEncodingException, the stack trace is printed
			// and the raw text is kept.
			String text = node.value();
			try
			{ text = URLDecoder.decode(text, "UTF-8"); }
			catch(final UnsupportedEncodingException e)
			{ e.printStackTrace(); }

			autoExpansions.setText(text);
		}
	}



	/**
	 * get start_index
	 * @return start_index
	 */
	public int get_start_index() {
		return _start_index;
	}

	/**
	 * get total_results_count
	 * @return total_results_count
	 */
	public int get_total_results_count() {
		return _total_results_count;
	}

	/**
	 * get location_suggestions
	 * @return List<LocationSuggestion>
	 */
	public List<LocationSuggestion> get_location_suggestions() {
		// Changes to the returned copy do not reach _location_suggestions; the element objects are
		// shared.
		return new ArrayList<LocationSuggestion>(_location_suggestions);
	}

	/**
	 * get subscribers
	 * @return List<SocialNetwork>
	 */
	public List<SocialNetwork> get_subscribers() {
		return new ArrayList<SocialNetwork>(_subscribers);
	}

}
