/*
 * An IOException carrying the HTTP status, so a catch of IOException also catches every status
 * error; getStatusCode returns the code.
 */
package de.evlavo.cdand.model.api.http.exception;

import java.io.IOException;

/**
 * An HTTP answer outside 2xx.
 */
public class HttpStatusCodeException extends IOException {

	private final int statusCode;

	public HttpStatusCodeException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
