/*
 * Not abstract, so it can be thrown as a general login failure as well as serving as the parent of
 * the specific login errors.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The login failed.
 */
public class LoginFailedException extends GolocalSdkException {
	private static final long serialVersionUID = 454019612204964140L;

	public LoginFailedException(final String message) {
		super(message);
	}

	public LoginFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
