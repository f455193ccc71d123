/*
 * The base class for requests sent by HttpService. The constructor copies the server URL, server
 * credentials, OAuth credentials and app identification from a Configuration. Subclasses name the
 * page, choose multipart upload or form post, and parse the reply. The response charset defaults
 * to UTF-8.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.Credentials;
import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;

public abstract class IRequest<R extends IResult> implements IParametersHolder {
	public IRequest(Configuration config) {
		this.baseUrl = config.serverUrl();
		this.credentials = config.serverCredentials();
		this.oauthCredentials  = config.oauthCredentials();
		this.appIdentification = config.appIdentification();
	}

	public String get_base_url() { return baseUrl; }
	public Credentials get_credentials() { return credentials; }
	public AppIdentification get_app_identification() { return appIdentification; }

	/**
	 * HttpService calls this only when the status is OK, always with a non-empty body.
	 */
	public abstract R get_result(String response);
	/**
	 * HttpService appends this to get_base_url() without adding a separator, so one of the two
	 * strings must supply any slash.
	 */
	public abstract String get_search_page();
	public abstract boolean is_upload();

	/**
	 * The charset used to decode the response body. Override it to read replies in another
	 * encoding.
	 */
	public Utilities.Encoding get_server_to_search_service_encoding() {
		return Utilities.Encoding.UTF_8;
	}

	public String baseUrl;
	public Credentials credentials;  /* expects de.norviza.android.libraries.userplatform.Credentials */
	public Credentials oauthCredentials;  /* expects de.norviza.android.libraries.userplatform.Credentials */
	public AppIdentification appIdentification; /* expects de.norviza.android.libraries.userplatform.AppIdentification */
}
