package de.mellalor.search_service;

import java.util.List;

/**
 * Interface for HTTP header requests.
 */
public interface IWithHeaders
{
	/**
	 * HTTP headers to send with the request.
	 */
	public abstract List<HttpHeader> get_headers();
}
