/*
 * Builds the query parameters for an address-based radius search and wraps the response in a
 * RadiusSearchAddressResult. createParameters starts from the base radius-search parameters and
 * appends street, house number and postal code. It then picks one of three ways to send the city,
 * depending on the stored location suggestion and the suggestion flag. Callers set the public
 * fields directly or through the setters before the request runs, and parseResult only constructs
 * the result type.
 */
package de.mellalor.oetb_search.requests;

import com.google.common.base.Strings;

import de.mellalor.oetb_search.requests.support.BaseRadiusSearch;
import de.mellalor.oetb_search.results.RadiusSearchAddressResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

public final class RadiusSearchAddress extends BaseRadiusSearch<RadiusSearchAddressResult> {
	private static final long serialVersionUID = -2925590937424894103L;
	public String _street = "";
	public String _house_number = "";
	public String _zip_code = "";
	public String _city = "";
	/**
	 * Starts as the shared empty instance rather than null, because createParameters calls getId
	 * on it without a null check, so this field must not be set to null.
	 */
	public LocationSuggestion _location_suggestion = LocationSuggestion.empty;
	public boolean _return_location_suggestions = false;

	@Override
	public List<Parameter> createParameters() {
		final List<Parameter> result = super.createParameters();
		
		result.add(new Parameter("gst", this._street)); // the street
		result.add(new Parameter("ghn", this._house_number)); // the house number
		result.add(new Parameter("gpc", this._zip_code)); // the postal code
		
		// This check runs first, so a suggestion with a non-empty id wins over the flag and the
		// city text is not sent at all. A null id counts as empty here.
		if (!Strings.isNullOrEmpty(_location_suggestion.getId())) {
			result.add(new Parameter("of", this._location_suggestion.getId()));
			result.add(new Parameter("po","c"));
		} else if(_return_location_suggestions) {
			result.add(new Parameter("dvt","city,district,subcity"));
			result.add(new Parameter("dv",this._city));
			result.add(new Parameter("po","v"));
		} else {
			result.add(new Parameter("gci", this._city)); // the city
			result.add(new Parameter("po","c"));
		}
		
		// ol follows the flag even when the suggestion branch above was taken, so one request can
		// carry both of and ol=1.
		result.add(new Parameter("ol", _return_location_suggestions?"1":"0"));
		result.add(new Parameter("ttf", (get_top_subscribers_first()?"1":"0")));
		
		return result;
	}
	
	@Override
	public RadiusSearchAddressResult parseResult(InputStream stream, XmlNode.Root root) {		
		return new RadiusSearchAddressResult(stream, root);
	}

	public void set_zip_code(String _zip_code) {
		this._zip_code = _zip_code;
	}
	
	public String get_city() {
		return _city;
	}
	
	public void set_city(String _city) {
		this._city = _city;
	}

	public LocationSuggestion get_location_suggestion() {
		return _location_suggestion;
	}

	public void set_location_suggestion(LocationSuggestion _location_suggestion) {
		this._location_suggestion = _location_suggestion;
	}

	public void set_return_location_suggestions(
			boolean _return_location_suggestions) {
		this._return_location_suggestions = _return_location_suggestions;
	}

	
}
