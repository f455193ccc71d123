package de.mellalor.search_service;

import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.util.List;

/**
 * Interface for HTTP Parameter requests.
 */
public interface IWithParameters
{
	/**
	 * Parameters sent with the request.
	 */
	List<Parameter> get_parameters();
}
