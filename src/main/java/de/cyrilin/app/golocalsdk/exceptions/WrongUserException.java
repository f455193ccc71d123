package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Throw when user is not allowed to perform an action
 */
@SuppressWarnings({ "unused", "UnusedDeclaration" })
public final class WrongUserException extends GolocalSdkException {
	// Keep this value fixed so serialized instances stay compatible.
	private static final long serialVersionUID = 1354374163868839295L;

	/**
	 * Default exception constructor
	 */
	public WrongUserException() {
		// Extends GolocalSdkException directly, so it is caught only as itself or as the SDK base
		// type.
		super("The user is not allowed to execute this action.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public WrongUserException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public WrongUserException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public WrongUserException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
