/*
 * Supplies HttpService with the base URL, credentials, app identification, the text encoding for
 * each direction, a URL builder, and common parameters and streams. Base URL, credentials and
 * identification also have setters, so they can be replaced at run time.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

import de.cyrilin.app.golocalsdk.internals.utilities.Utilities;
import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.Credentials;

import java.util.List;

/**
 * What HttpService reads of the server it talks to.
 */
public interface IConfiguration {
	String get_base_url();

	void set_base_url(String url);

	Credentials get_credentials();

	void set_credentials(Credentials credentials);

	AppIdentification get_app_identification();

	void set_app_identification(AppIdentification app_identification);

	Utilities.Encoding get_search_service_to_server_encoding();

	Utilities.Encoding get_server_to_search_service_encoding();

	/**
	 * Combines base URL, page, encoded parameter string and access parameters into the final
	 * request URL.
	 */
	String build_url(String base_url, String search_page, String parameter_string, String access_params);

	List<Parameter> get_parameters();

	List<StreamParameter> get_stream_parameters();
}
