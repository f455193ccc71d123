/*
 * A client error fixed at status 404, carrying only the given message text.
 */
package de.evlavo.cdand.model.api.http.exception;

import java.net.HttpURLConnection;

/**
 * A 404 answer, or a search without a hit.
 */
public class EntityNotFoundException extends HttpClientErrorException {

	public EntityNotFoundException(String message) {
		super(HttpURLConnection.HTTP_NOT_FOUND, message);
	}
}
