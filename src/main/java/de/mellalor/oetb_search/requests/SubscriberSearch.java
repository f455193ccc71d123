/*
 * Describes a GET request made only of query parameters, with an empty URI, whose response is
 * parsed into a NormalSearchResult. The chash and app-version fields both start empty and are set
 * through the setters before get_parameters is read.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.NormalSearchResult;
import de.mellalor.search_service.HttpHeader;
import de.mellalor.search_service.IReadRequest;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscriberSearch implements IReadRequest, Serializable
{
	private static final long serialVersionUID = 2426436799051503397L;
	
	private String _chash = "";
	private String _appVersion = "";
	
	@Override
	public final String get_uri()
	{
		return "";
	}
	
	@Override
	public List<HttpHeader> get_headers()
	{
		return new ArrayList<HttpHeader>();
	}
	
	@Override
	public final List<Parameter> get_parameters()
	{
		// Order is fixed: po=nid, then chash even when empty, then av only when an app version is
		// set; for example, app version "2.1" with chash "x" yields po, chash, av.
		List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(new Parameter("po", "nid"));
		result.add(new Parameter("chash", _chash));
		if (!_appVersion.equals(""))
			result.add(new Parameter("av", _appVersion));
		
		return result;
	}

	@Override
	public final IResult parseResult(InputStream stream, XmlNode.Root root)
	{
		return new NormalSearchResult(stream, root);
	}
	
	public String get_chash_id()
	{
		return _chash;
	}
	
	public void set_chash_id(String value)
	{
		_chash = value;
	}
	
	public String getAppVersion()
	{
		return _appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this._appVersion = appVersion;
	}
}
