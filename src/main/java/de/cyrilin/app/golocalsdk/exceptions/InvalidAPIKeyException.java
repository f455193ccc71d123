/*
 * Final checked SDK error with a fixed message, a sibling of ExpiredAPIKeyException that is told
 * apart only by its type.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The golocal server does not accept the API key.
 */
public final class InvalidAPIKeyException extends GolocalSdkException {
	private static final long serialVersionUID = 1136490257475964830L;

	public InvalidAPIKeyException() {
		super("The golocal server does not accept the API key.");
	}
}
