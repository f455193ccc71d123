package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Thrown when the user has already been validated.
 */
@SuppressWarnings("unused")
public final class UserAlreadyValidatedException extends GolocalSdkException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -7980920639260633580L;

	/**
	 * Default exception constructor
	 */
	public UserAlreadyValidatedException() {
		// Extends GolocalSdkException directly, so it is caught only as itself or as the SDK base
		// type.
		super("The user as already been validated.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public UserAlreadyValidatedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public UserAlreadyValidatedException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public UserAlreadyValidatedException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
