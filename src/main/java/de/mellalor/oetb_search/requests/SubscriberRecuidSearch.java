/*
 * Builds the request for one subscriber's detail record and wraps the response in a
 * DetailSearchResult. Besides po and the did identifier, it always sends the device pixel density,
 * a subentries flag and a fixed ads list. The app version is added only when it is non-empty.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.DevicePixelDensity;
import de.mellalor.oetb_search.results.DetailSearchResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscriberRecuidSearch implements Serializable, IRequest<DetailSearchResult> {
	private static final long serialVersionUID = 2426436799051503391L;
	public String _did = "";
	/**
	 * Defaults to XHDPI. createParameters sends the toString form of this value, so dres carries
	 * the constant's name unless DevicePixelDensity overrides toString.
	 */
	public DevicePixelDensity _devicePixelDensity = DevicePixelDensity.XHDPI;
	public String _appVersion = "";
	
	@Override
	public final List<Parameter> createParameters() {
		final List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(new Parameter("po", "d"));
		result.add(new Parameter("did", this._did));
		result.add(new Parameter("dres", this._devicePixelDensity.toString()));
		result.add(new Parameter("subentries", "true"));
		result.add(new Parameter("ads","mob-detail,dca"));
		if(!this._appVersion.equals(""))
			result.add(new Parameter("av",this._appVersion));
		return result;
	}
	
	@Override
	public final DetailSearchResult parseResult(InputStream stream, XmlNode.Root root) {
		return new DetailSearchResult(stream, root);
	}

	public void set_did_id(String did) {
		this._did = did;
	}
	
	public void set_devicePixelDensity(
			final DevicePixelDensity _devicePixelDensity) {
		this._devicePixelDensity = _devicePixelDensity;
	}
	
	public void setAppVersion(String appVersion) {
		_appVersion = appVersion;
	}
}
