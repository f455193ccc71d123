package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ReviewNotFoundException: Review not found
 */
@SuppressWarnings("unused")
public final class ReviewNotFoundException extends GolocalSdkException{
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1354374363868789295L;

	/**
	 * Default exception constructor
	 */
	public ReviewNotFoundException() {
		// Extends GolocalSdkException directly, so it is caught only as itself or as the SDK base
		// type.
		super("No reviews were found on the server.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ReviewNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ReviewNotFoundException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ReviewNotFoundException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
