package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ReviewDraftNotFoundException exception
 */
@SuppressWarnings("unused")
public final class ReviewDraftNotFoundException extends GolocalSdkException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -267327204296049060L;

	/**
	 * Default exception constructor
	 */
	public ReviewDraftNotFoundException() {
		// The no-argument form carries an empty message.
		super("");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ReviewDraftNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ReviewDraftNotFoundException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ReviewDraftNotFoundException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
