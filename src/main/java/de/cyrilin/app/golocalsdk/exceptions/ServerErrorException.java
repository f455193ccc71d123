/*
 * Signals an internal server error as a GolocalSdkException, built with a fixed default message, a
 * message, a cause, or both.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ServerErrorException. Thrown in case of an internal server error.
 */
@SuppressWarnings("unused")
public final class ServerErrorException extends GolocalSdkException {
	private static final long serialVersionUID = 8102019072183969153L;

	public ServerErrorException() {
		super("An internal error happened on the server.");
	}

	public ServerErrorException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ServerErrorException(final String message) {
		this(message, null);
	}

	/**
	 * Copies the cause's message, so both exceptions report the same text; a null cause throws
	 * NullPointerException.
	 */
	public ServerErrorException(final Exception cause) {
		this(cause.getMessage(), cause);
	}

}
