/*
 * Final checked SDK error with a fixed message; callers tell it apart from InvalidAPIKeyException
 * by its type.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The API key has expired.
 */
public final class ExpiredAPIKeyException extends GolocalSdkException {
	private static final long serialVersionUID = 979006611471382366L;

	public ExpiredAPIKeyException() {
		super("The API key has expired.");
	}
}
