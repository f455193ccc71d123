/*
 * Supplies the search service with a fixed API version, UTF-8 in both directions, no extra
 * headers, empty credentials and a signed request URL. Absolute request URIs are used unchanged.
 * All others are appended to the base URL with the partner id, request parameters, a timestamp in
 * seconds and a hash that also covers the secret key. Base URL, partner id and secret key start as
 * the default URL, empty and empty, and change only through the setters.
 */
package de.mellalor.oetb_search.service;

import android.util.Log;

import de.mellalor.crypto.Crypto;
import de.mellalor.search_service.Credentials;
import de.mellalor.search_service.HttpHeader;
import de.mellalor.search_service.ISearchServiceConfiguration;
import de.mellalor.search_service.IWithParameters;
import de.mellalor.search_service.IWithUri;
import de.mellalor.search_service.SearchService;
import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class OetbConfiguration implements ISearchServiceConfiguration, Serializable
{
	private static final long serialVersionUID = 8230474886467877434L;
	private static final String TAG = OetbConfiguration.class.getName();
	private static final String BASE_URL_API_VER = "3.51.0";
	private static final String DEFAULT_BASE_URL = "http://directory-api.example/svc/";
	private static final Utilities.Encoding SEARCH_SERVICE_TO_SERVER_ENCODING = Utilities.Encoding.UTF_8;
	private static final Utilities.Encoding SERVER_TO_SEARCH_SERVICE_ENCODING = Utilities.Encoding.UTF_8;
	
	private String _base_url;
	private String _partner_id;
	private String _secret_key;
	
	public OetbConfiguration()
	{
		_base_url = DEFAULT_BASE_URL;
		_partner_id = "";
		_secret_key = "";
	}
	
	@Override
	public Credentials get_credentials()
	{
		return new Credentials();
	}
	
	@Override
	public <T extends IWithUri & IWithParameters> List<HttpHeader> get_headers_for_request(T request)
	{
		return new ArrayList<HttpHeader>();
	}
	
	@Override
	public <T extends IWithUri & IWithParameters> String get_url_for_request(T request)
	{
		if (request.get_uri().startsWith("http://") || request.get_uri().startsWith("https://"))
		{
			return request.get_uri();
		}
		else
		{
			String result = "";
			try
			{
				// The parameters string is joined directly after the pid value, so its own
				// separators shape the query; for example, with partner "p1", parameters "&po=tol"
				// and timestamp 1000, url_string is "apiv=3.51.0&pid=p1&po=tol".
				String request_parameters_string = SearchService.string_for_parameters(request.get_parameters(), SEARCH_SERVICE_TO_SERVER_ENCODING);
				String timestamp = String.valueOf(Utilities.unix_time_seconds());
				String url_string = "apiv=" + BASE_URL_API_VER + "&pid=" + _partner_id + request_parameters_string;
				// The hash covers url_string plus "&ati=" and the timestamp, with the secret key
				// appended last. The key itself is not added to the URL, and because the timestamp
				// is in seconds, ak changes every second.
				String ak_string = Crypto.md5_string(url_string + "&ati=" + timestamp + _secret_key);
				result = _base_url + request.get_uri() + "?" + url_string + "&ati=" + timestamp + "&ak=" + ak_string;
			}
			catch (UnsupportedEncodingException ex)
			{
				// On this failure the method returns an empty string instead of a URL.
				Log.e(TAG, "UnsupportedEncodingException while trying to generate URL.");
			}
			return result;
		}
	}
	
	@Override
	public Utilities.Encoding get_search_service_to_server_encoding()
	{
		return SEARCH_SERVICE_TO_SERVER_ENCODING;
	}
	
	@Override
	public Utilities.Encoding get_server_to_search_service_encoding()
	{
		return SERVER_TO_SEARCH_SERVICE_ENCODING;
	}

	@Override
	public final String get_base_url()
	{
		return _base_url;
	}
	
	public final void set_base_url(String value)
	{
		_base_url = value;
	}
	
	public final String get_partner_id()
	{
		return _partner_id;
	}
	
	public final void set_partner_id(String value)
	{
		_partner_id = value;
	}
	
	public final String get_secret_key()
	{
		return _secret_key;
	}
	
	public final void set_secret_key(String value)
	{
		_secret_key = value;
	}
}
