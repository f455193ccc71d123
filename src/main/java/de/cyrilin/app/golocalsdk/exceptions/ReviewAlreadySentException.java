package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ReviewAlreadySentException: A review was already send
 */
@SuppressWarnings("unused")
public final class ReviewAlreadySentException extends GolocalSdkException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -7527908206391711454L;

	/**
	 * Default exception constructor
	 */
	public ReviewAlreadySentException() {
		// Extends GolocalSdkException directly, so it is caught only as itself or as the SDK base
		// type.
		super("A review was already send by this user.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ReviewAlreadySentException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ReviewAlreadySentException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ReviewAlreadySentException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
