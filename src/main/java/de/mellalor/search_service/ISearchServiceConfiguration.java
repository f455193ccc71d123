package de.mellalor.search_service;

import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;

import java.util.List;

/**
 * SearchService configuration interface. Interface class is responsible for providing all kinds of configuration
 * parameters necessary to retrieve information. This is primarily the responsibility of the implementation to
 * return something meaningful in each configuration category.
 */
public interface ISearchServiceConfiguration
{
	/**
	 * Base URL
	 */
	public abstract String get_base_url();

	/**
	 * Credentials
	 */
	public abstract Credentials get_credentials();

	/**
	 * HTTP headers
	 */
	public abstract <T extends IWithUri & IWithParameters> List<HttpHeader> get_headers_for_request(T request);
	
	/**
	 * URL generating
	 */
	public abstract <T extends IWithUri & IWithParameters> String get_url_for_request(T request);
	
	/**
	 * Encoding for requests and internal encoding.
	 */
	public abstract Utilities.Encoding get_search_service_to_server_encoding();
	
	/**
	 * Encoding for results.
	 */
	public abstract Utilities.Encoding get_server_to_search_service_encoding();
}
