/*
 * Supplies the text and stream parameters that HttpService writes into a request body.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

import java.util.List;

public interface IParametersHolder {
	
	public List<Parameter> get_parameters();
	public List<StreamParameter> get_stream_parameters();

}
