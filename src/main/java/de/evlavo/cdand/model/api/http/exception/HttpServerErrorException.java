/*
 * Takes any status code as given; nothing checks that it lies in 500 to 599.
 */
package de.evlavo.cdand.model.api.http.exception;

/**
 * A 5xx answer.
 */
public class HttpServerErrorException extends HttpStatusCodeException {

	public HttpServerErrorException(int statusCode, String message) {
		super(statusCode, message);
	}
}
