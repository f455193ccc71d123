/*
 * Builds the request that looks up a place for a coordinate pair and wraps the response in a
 * ReverseGeoCoordinatesSearchResult. It has no base class and builds its parameter list from
 * scratch. As a result, only po, cx, cy and, when set, av are sent.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCoordinatesSearch implements Serializable, IRequest<ReverseGeoCoordinatesSearchResult> {
	private static final long serialVersionUID = -2736652339904065625L;
	/**
	 * Coordinates are kept as strings and sent unchanged. Because the defaults are empty,
	 * coordinates that were never set still go out as empty values.
	 */
	public String _cy = "";
	public String _cx = "";
	public String _appVersion = "";

	@Override
	public final List<Parameter> createParameters() {
		final List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(new Parameter("po", "rg"));
		result.add(new Parameter("cx", this._cx));
		result.add(new Parameter("cy", this._cy));
		if(!this._appVersion.equals(""))
			result.add(new Parameter("av",this._appVersion));
		return result;
	}
	
	@Override
	public final ReverseGeoCoordinatesSearchResult parseResult(InputStream stream, XmlNode.Root root) {
		return new ReverseGeoCoordinatesSearchResult(stream, root);
	}
	
	public void set_cy(String cy) {
		this._cy = cy;
	}
	
	public void set_cx(String cx) {
		this._cx = cx;
	}
	
	public void setAppVersion(String appVersion) {
		_appVersion = appVersion;
	}
}
