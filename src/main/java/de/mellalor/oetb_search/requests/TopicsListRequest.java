/*
 * Requests the topic list with a parameter-only GET and turns the XML response into a
 * TopicsListResult holding one Topic per matching child element. The only setting is the app
 * version, sent as av when it is not empty.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.TopicsListResult;
import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic;
import de.mellalor.search_service.HttpHeader;
import de.mellalor.search_service.IReadRequest;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TopicsListRequest implements IReadRequest, Serializable
{
	private static final long serialVersionUID = 471097749532046889L;
	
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
		List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(new Parameter("po", "tol"));
		if (!_appVersion.equals(""))
			result.add(new Parameter("av", _appVersion));
		
		return result;
	}

	@Override
	public final IResult parseResult(InputStream stream, XmlNode.Root root)
	{
		TopicsListResult result = new TopicsListResult();
		result._topics = new ArrayList<Topic>();
		// Each child node tagged Topic.XML_TAG becomes one Topic in document order; with no such
		// children the result still gets an empty list, not null.
		for (XmlNode topic : new XmlNode(stream, root).child_nodes(Topic.XML_TAG))
			result._topics.add(new Topic(topic));
		return result;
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
