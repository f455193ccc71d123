package de.cyrilin.app.golocalsdk.exceptions;

/**
 * GolocalSdkException: Reviews are not allowed for this Location
 */
@SuppressWarnings("unused")
public final class ReviewsNotAllowedForLocationException extends GolocalSdkException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -4271862558431321826L;

	/**
	 * Default exception constructor
	 */
	public ReviewsNotAllowedForLocationException() {
		// Extends GolocalSdkException directly, so it is caught only as itself or as the SDK base
		// type.
		super("It is not allowed to send reviews for this location.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ReviewsNotAllowedForLocationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ReviewsNotAllowedForLocationException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ReviewsNotAllowedForLocationException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}
}
