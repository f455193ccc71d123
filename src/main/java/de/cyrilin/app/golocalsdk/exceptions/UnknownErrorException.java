/*
 * Represents an error of unknown kind as a GolocalSdkException, using a fixed message when built
 * without arguments.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Represents an unknown error.
 */
@SuppressWarnings({ "unused", "UnusedDeclaration" })
public final class UnknownErrorException extends GolocalSdkException {
	private static final long serialVersionUID = 9034297834033532722L;

	public UnknownErrorException() {
		super("An unknown error occurred.");
	}

	public UnknownErrorException(final String message, final Throwable cause) {
		super(message, cause);
	}

	// Passes a null cause, so getCause() returns null for exceptions built this way.
	public UnknownErrorException(final String message) {
		this(message, null);
	}

	public UnknownErrorException(final Exception cause) {
		this(cause.getMessage(), cause);
	}

}
