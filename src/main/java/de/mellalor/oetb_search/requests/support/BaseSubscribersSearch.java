/*
 * Adds the search term and subscriber filters to the BaseSearch parameters. createParameters
 * translates the enum values in the filter lists through the two static lookup maps into
 * comma-separated wire strings, placed after the base entries. The "now open" flag is stored as
 * the string "open" or "" and is sent only in the first case. The list setters keep the caller's
 * reference, so later changes to that list show up in the next createParameters call.
 */
package de.mellalor.oetb_search.requests.support;

import de.mellalor.oetb_search.requests.support.interfaces.IBySearchTermSearch;
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableByAttributesSearch;
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableBySubscriberKindSearch;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSubscribersSearch<P extends IResult> extends BaseSearch<P> implements IBySearchTermSearch, IFiltrableByAttributesSearch, IFiltrableBySubscriberKindSearch
{
	private static final long serialVersionUID = 461858828241525137L;

	/**
	 * This map is static and mutable and shared by every instance; changing an entry changes the
	 * wire value for all searches.
	 */
	public static HashMap<SubscriberAttribute, String> SUBSCRIBER_ATTRIBUTE_VALUES = new HashMap<>();

	public static HashMap<SubscriberType, String> SUBSCRIBER_KIND_VALUES = new HashMap<>();

	static
	{
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.NO_FILTER, "");
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.ONLY_WITH_PHOTO, "picture");
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.ONLY_WITH_VIDEO, "video");
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.ONLY_WITH_OPENING_HOURS, "openinghours");
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.ONLY_WITH_RATING, "rating");
		SUBSCRIBER_ATTRIBUTE_VALUES.put(SubscriberAttribute.ONLY_WITH_TRANSACTION, "transaction");

		SUBSCRIBER_KIND_VALUES.put(SubscriberType.UNDEFINED, "");
		SUBSCRIBER_KIND_VALUES.put(SubscriberType.AUTHORITY, "authority");
		SUBSCRIBER_KIND_VALUES.put(SubscriberType.BUSINESS, "business");
		SUBSCRIBER_KIND_VALUES.put(SubscriberType.PRIVATE, "private");
	}

	@Override
	public List<Parameter> createParameters()
	{
		var parameters = super.createParameters();

		// The search term is sent on every request, even when it is empty.
		parameters.add(new Parameter("qs", _search_term));
		// The attribute list must be non-null; an empty list leaves attr out.
		if (_filter_subscriber_attributes.size() != 0)
		{
			StringBuilder buffer = new StringBuilder();
			String separator = "";
			for (SubscriberAttribute value : _filter_subscriber_attributes)
			{
				buffer.append(separator);
				// Each attribute gets a '+' prefix, so [ONLY_WITH_PHOTO, ONLY_WITH_RATING] yields
				// "+picture,+rating"; NO_FILTER maps to "" and so adds a bare "+".
				buffer.append('+');
				buffer.append(SUBSCRIBER_ATTRIBUTE_VALUES.get(value));
				separator = ",";
			}
			parameters.add(new Parameter("attr", buffer.toString()));
		}
		if (_filter_subscriber_kinds.size() != 0)
		{
			StringBuilder buffer = new StringBuilder();
			String separator = "";
			// Kinds are joined without a prefix, so [BUSINESS, PRIVATE] gives "business,private";
			// duplicates are kept as they are.
			for (SubscriberType value : _filter_subscriber_kinds)
			{
				buffer.append(separator);
				buffer.append(SUBSCRIBER_KIND_VALUES.get(value));
				separator = ",";
			}
			parameters.add(new Parameter("at", buffer.toString()));
		}

		// Only the exact value "open" is sent, and set_now_open stores nothing but "open" or "".
		if ("open".equals(_now_open)) parameters.add(new Parameter("ohs", _now_open));

		return parameters;
	}

	public String _search_term = "";
	public String _now_open = "";

	public List<SubscriberAttribute> _filter_subscriber_attributes = new ArrayList<>();
	public List<SubscriberType> _filter_subscriber_kinds = new ArrayList<>();

	@Override
	public final String get_search_term()
	{
		return _search_term;
	}

	@Override
	public final void set_search_term(String value)
	{
		_search_term = value;
	}

	@Override
	public final List<SubscriberAttribute> get_filter_subscriber_attribute()
	{
		return _filter_subscriber_attributes;
	}

	@Override
	public final void set_filter_subscriber_attribute(List<SubscriberAttribute> value)
	{
		_filter_subscriber_attributes = value;
	}

	@Override
	public final List<SubscriberType> get_filter_subscriber_kind()
	{
		return _filter_subscriber_kinds;
	}

	@Override
	public final void set_filter_subscriber_kind(List<SubscriberType> value)
	{
		_filter_subscriber_kinds = value;
	}

	public final void set_now_open(boolean open) {
		if (open) {
			_now_open = "open";
		} else {
			_now_open = "";
		}
	}

	public final boolean get_now_open() {
		return "open".equals(_now_open);
	}
}
