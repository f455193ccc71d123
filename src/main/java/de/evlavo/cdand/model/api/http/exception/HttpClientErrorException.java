/*
 * Takes any status code as given; nothing checks that it lies in 400 to 499.
 */
package de.evlavo.cdand.model.api.http.exception;

/**
 * A 4xx answer.
 */
public class HttpClientErrorException extends HttpStatusCodeException {

	public HttpClientErrorException(int statusCode, String message) {
		super(statusCode, message);
	}
}
