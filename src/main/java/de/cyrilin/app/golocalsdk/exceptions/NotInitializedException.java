/*
 * Unchecked exception for a missing required configuration parameter; because it extends
 * RuntimeException, unlike the SDK exceptions, callers need not declare or catch it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * NotInitializedException runtime exception. Thrown whenever a required configuration parameter
 * is missing.
 */
@SuppressWarnings("unused")
public final class NotInitializedException extends RuntimeException {
	private static final long serialVersionUID = 3378355161545669135L;

	public NotInitializedException() {
		super("A required configuration parameter is missing.");
	}

	public NotInitializedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public NotInitializedException(final String message) {
		this(message, null);
	}

	/**
	 * Reuses the cause's message, so a null cause throws NullPointerException here.
	 */
	public NotInitializedException(final Exception cause) {
		this(cause.getMessage(), cause);
	}
}
