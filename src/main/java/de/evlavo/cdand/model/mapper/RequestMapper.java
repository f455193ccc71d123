/*
 * Copies the URI, headers, method and body of a SimpleHttpRequest onto an OkHttp request, picking
 * a body that fits the method.
 */
package de.evlavo.cdand.model.mapper;

import de.evlavo.cdand.model.api.http.HttpMethod;
import de.evlavo.cdand.model.api.http.SimpleHttpRequest;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Turns a SimpleHttpRequest into an OkHttp request.
 */
public class RequestMapper {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public Request map(SimpleHttpRequest request) {
		Request.Builder builder = new Request.Builder().url(request.getUri().toString());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		RequestBody body = null;
		// OkHttp rejects a body on GET and requires one on POST and PUT: GET and DELETE without a
		// body get null, POST and PUT without one get an empty JSON body, and a GET with a body
		// makes method() throw.
		if (request.getBody() != null) {
			body = RequestBody.create(JSON, request.getBody());
		} else if (!HttpMethod.GET.equals(request.getMethod()) && !HttpMethod.DELETE.equals(request.getMethod())) {
			// OkHttp wants a body for POST and PUT
			body = RequestBody.create(JSON, "");
		}
		return builder.method(request.getMethod().name(), body).build();
	}
}
