/*
 * Abstract root of the SDK's checked errors, so catching it covers every subclass. Its two
 * constructors pass a message, and optionally a cause, on to Exception.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Base class of the checked errors of the golocal SDK.
 */
public abstract class GolocalSdkException extends Exception {
	private static final long serialVersionUID = 1072121305778220588L;

	public GolocalSdkException(final String message) {
		super(message);
	}

	public GolocalSdkException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
