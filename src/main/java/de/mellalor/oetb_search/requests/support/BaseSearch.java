/*
 * Holds the common settings of a search request as public fields with accessors and turns them
 * into an ordered list of HTTP parameters in createParameters. Subclasses call
 * super.createParameters() and append their own entries to the returned mutable list, so the base
 * entries always come first. Nearly every setting is emitted only when it differs from its
 * default; pagedttf is the only entry added unconditionally. Instances are Serializable, so any
 * field type added here must be serializable too.
 */
package de.mellalor.oetb_search.requests.support;

import com.google.common.base.Strings;

import de.mellalor.oetb_search.requests.support.interfaces.ILimitableSearch;
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch;
import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic;
import de.mellalor.search_service.IRequest;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearch<P extends IResult> implements ILimitableSearch, IResumableSearch, Serializable, IRequest<P>
{
	private static final long serialVersionUID = -8036770345804055034L;

	public Topic _filter_topic = new Topic();
	public int _max_results_count = 0;
	public boolean _top_subscribers_first = true;
	public int _start_index = 0;
	public String _user_agent = "";
	public DevicePixelDensity _device_pixel_density = DevicePixelDensity.UNKNOWN;
	public boolean _return_subscriber_list_logos = true;
	public AdBannerKind _return_ad_banners = AdBannerKind.NONE;
	public String _filter_category = "";
	public String imgszType = "";
	public String _appVersion = "";

	@Override
	public List<Parameter> createParameters()
	{
		var parameters = new ArrayList<Parameter>();

		// A null or empty topic id means no topic filter, so tos is left out.
		if (!Strings.isNullOrEmpty(_filter_topic.get_id()))
		{
			parameters.add(new Parameter("tos", _filter_topic.get_id()));
		}
		if (!Strings.isNullOrEmpty(_filter_category))
		{
			parameters.add(new Parameter("cat", _filter_category));
		}
		// Zero means no limit was requested and leaves mr out; any other value, negative included,
		// is sent as it is.
		if (_max_results_count != 0)
		{
			parameters.add(new Parameter("mr", Integer.toString(_max_results_count)));
		}
		// Always sent: "1" when top subscribers come first, "0" otherwise.
		parameters.add(new Parameter("pagedttf", (_top_subscribers_first ? "1" : "0")));
		if (_start_index != 0)
		{
			parameters.add(new Parameter("be", Integer.toString(_start_index)));
		}
		// _user_agent must be non-null here because length() is called on it directly; an empty
		// agent is omitted.
		if (_user_agent.length() > 0)
		{
			parameters.add(new Parameter("ua", _user_agent));
		}
		if (_device_pixel_density != DevicePixelDensity.UNKNOWN)
		{
			parameters.add(new Parameter("dres", _device_pixel_density.get_value_as_string()));
		}
		// A logo size needs all three conditions: logos wanted, a non-empty imgszType and a known
		// density. For example, imgszType "s" with HDPI gives imgsz "s=hdpi".
		if (_return_subscriber_list_logos && imgszType != null && !imgszType.equals("") && _device_pixel_density != DevicePixelDensity.UNKNOWN)
		{
			parameters.add(new Parameter("imgsz", imgszType + "=" + _device_pixel_density.get_value_as_string()));
		}
		if (_return_ad_banners != AdBannerKind.NONE)
		{
			parameters.add(new Parameter("ads", _return_ad_banners.get_value_as_string()));
		}
		// equals is called on the field itself, so _appVersion must be non-null; an empty version
		// leaves av out.
		if (!_appVersion.equals("")) {
			parameters.add(new Parameter("av", _appVersion));
		}

		return parameters;
	}

	public final Topic get_filter_topic()
	{
		return _filter_topic;
	}

	public final void set_filter_topic(Topic value)
	{
		_filter_topic = value;
	}

	public final int get_max_results_count()
	{
		return _max_results_count;
	}

	@Override
	public final void set_max_results_count(int value)
	{
		_max_results_count = value;
	}

	public final boolean get_top_subscribers_first()
	{
		return _top_subscribers_first;
	}

	public final void set_top_subscribers_first(boolean value)
	{
		_top_subscribers_first = value;
	}

	@Override
	public final int get_start_index()
	{
		return _start_index;
	}

	@Override
	public final void set_start_index(int value)
	{
		_start_index = value;
	}

	public final void set_device_pixel_density(DevicePixelDensity value)
	{
		_device_pixel_density = value;
	}

	public final void set_return_ad_banners(AdBannerKind value)
	{
		_return_ad_banners = value;
	}

	public String get_filter_category() {
		return _filter_category;
	}

	public void set_filter_category(String _filter_category) {
		this._filter_category = _filter_category;
	}

	public String getImgszType() {
		return imgszType;
	}

	public void setImgszType(String imgszType) {
		this.imgszType = imgszType;
	}

	public String getAppVersion() {
		return _appVersion;
	}

	public void setAppVersion(String _appVersion) {
		this._appVersion = _appVersion;
	}
}
