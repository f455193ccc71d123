/*
 * Builds the query parameters for a radius search around a coordinate pair and wraps the response
 * in a RadiusSearchGeoResult. It appends longitude and latitude, marked as WGS84, to the base
 * radius-search parameters. It then adds an optional sort key and the top-subscribers flag. The
 * coordinates and the refresh flag are exposed through IGeoLocatedSearch.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseRadiusSearch;
import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.oetb_search.requests.support.interfaces.IGeoLocatedSearch;
import de.mellalor.oetb_search.results.RadiusSearchGeoResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

public final class RadiusSearchGeo extends BaseRadiusSearch<RadiusSearchGeoResult> implements IGeoLocatedSearch {
	private static final long serialVersionUID = 2564882779600399786L;
	public String orderby;
	public boolean useCurrentLocationOnRefresh;
	/**
	 * Starts as the shared empty location rather than null, so createParameters can read it before
	 * any coordinates are set.
	 */
	public GeoLocation _search_coordinates = GeoLocation.emptyInstance;

	@Override
	public List<Parameter> createParameters() {
		final List<Parameter> result = super.createParameters();
		
		result.add(new Parameter("cx", this._search_coordinates.get_longitude()));
		result.add(new Parameter("cy", this._search_coordinates.get_latitude()));
		result.add(new Parameter("cf", "WGS84"));
		result.add(new Parameter("po", "c"));
		// The sort key is sent only when it has text; both null and "" leave the orderby parameter
		// out of the list.
		if(orderby!=null&&!"".equals(orderby))
			result.add(new Parameter("orderby", orderby));
		result.add(new Parameter("ttf",(get_top_subscribers_first()?"1":"0")));
		
		return result;
	}
	
	@Override
	public RadiusSearchGeoResult parseResult(InputStream stream, XmlNode.Root root) {
		return new RadiusSearchGeoResult(stream, root);
	}

	@Override
	public GeoLocation get_search_coordinates() {
		return _search_coordinates;
	}

	@Override
	public void set_search_coordinates(GeoLocation _search_coordinates) {
		this._search_coordinates = _search_coordinates;
	}
	
	public void set_order(String order){
		orderby=order;
	}

	@Override
	public boolean isUseCurrentLocationOnRefresh() {
		return useCurrentLocationOnRefresh;
	}
}
