package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ResetPasswordFailedInvalidUserException: Invalid username or email address.
 */
@SuppressWarnings("unused")
public final class ResetPasswordFailedInvalidUserException extends ResetPasswordRequestException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1583174365511568282L;

	/**
	 * Default exception constructor
	 */
	public ResetPasswordFailedInvalidUserException() {
		// A ResetPasswordRequestException subtype, so a generic reset handler also catches it.
		super("User name not valid. E.g does not contains letters.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ResetPasswordFailedInvalidUserException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ResetPasswordFailedInvalidUserException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ResetPasswordFailedInvalidUserException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
