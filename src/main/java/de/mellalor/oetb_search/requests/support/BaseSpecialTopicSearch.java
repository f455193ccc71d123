/*
 * Builds a geo-bound search request independently of BaseSearch, keeping its own limit, start
 * index and app version fields. createParameters first sends the optional limit, start index and
 * app version. It then always sends the coordinates, the coordinate format and the radius. The
 * refresh flag is exposed only through its getter and never becomes a parameter.
 */
package de.mellalor.oetb_search.requests.support;

import de.mellalor.oetb_search.requests.support.interfaces.IGeoLocatedSearch;
import de.mellalor.oetb_search.requests.support.interfaces.ILimitableSearch;
import de.mellalor.oetb_search.requests.support.interfaces.IRadiusLimitedSearch;
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch;
import de.mellalor.search_service.IRequest;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpecialTopicSearch<P extends IResult> implements ILimitableSearch, IResumableSearch, IGeoLocatedSearch, IRadiusLimitedSearch, Serializable, IRequest<P> {
	private static final long serialVersionUID = -8465530281675031861L;

	@Override
	public List<Parameter> createParameters() {
		var parameters = new ArrayList<Parameter>();

		if (_max_results_count != 0) {
			parameters.add(new Parameter("mr", Integer.toString(_max_results_count)));
		}
		if (_start_index != 0) {
			parameters.add(new Parameter("be", Integer.toString(_start_index)));
		}
		// equals is called on _appVersion, so it must be non-null; an empty value omits av.
		if (!_appVersion.equals("")) {
			parameters.add(new Parameter("av", _appVersion));
		}

		// Longitude goes to cx and latitude to cy; with the default emptyInstance both are sent as
		// empty strings.
		parameters.add(new Parameter("cx", _search_coordinates.get_longitude()));
		parameters.add(new Parameter("cy", _search_coordinates.get_latitude()));
		// The coordinate format is fixed, and no field changes it.
		parameters.add(new Parameter("cf", "WGS84"));
		// The radius is sent even when it is still 0.
		parameters.add(new Parameter("cr", Integer.toString(_radius_meters)));

		return parameters;
	}

	public int _max_results_count = 0;
	public int _start_index = 0;
	public String _appVersion = "";
	/**
	 * Starts as the shared emptyInstance; set_search_coordinates replaces the reference instead of
	 * editing it, so the shared default stays empty.
	 */
	public GeoLocation _search_coordinates = GeoLocation.emptyInstance;
	public boolean useCurrentLocationOnRefresh;
	public int _radius_meters = 0;

	public final int get_max_results_count()
	{
		return _max_results_count;
	}

	@Override
	public final void set_max_results_count(int value)
	{
		_max_results_count = value;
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

	@Override
	public final GeoLocation get_search_coordinates()
	{
		return _search_coordinates;
	}

	@Override
	public final void set_search_coordinates(GeoLocation value)
	{
		_search_coordinates = value;
	}

	@Override
	public final void set_radius_meters(int value)
	{
		_radius_meters = value;
	}

	@Override
	public boolean isUseCurrentLocationOnRefresh() {
		return useCurrentLocationOnRefresh;
	}

	public void setUseCurrentLocationOnRefresh(boolean useCurrentLocationOnRefresh) {
		this.useCurrentLocationOnRefresh = useCurrentLocationOnRefresh;
	}

	public void setAppVersion(String _appVersion) {
		this._appVersion = _appVersion;
	}
}
