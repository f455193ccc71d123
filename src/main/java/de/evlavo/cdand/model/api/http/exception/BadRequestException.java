/*
 * A client error fixed at status 400, carrying only the given message.
 */
package de.evlavo.cdand.model.api.http.exception;

import java.net.HttpURLConnection;

/**
 * A 400 answer.
 */
public class BadRequestException extends HttpClientErrorException {

	public BadRequestException(String message) {
		super(HttpURLConnection.HTTP_BAD_REQUEST, message);
	}
}
