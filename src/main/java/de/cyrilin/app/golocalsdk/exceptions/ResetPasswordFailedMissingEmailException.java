package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ResetPasswordFailedMissingEmailException: Email-Address not provided
 */
@SuppressWarnings("unused")
public final class ResetPasswordFailedMissingEmailException extends ResetPasswordRequestException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 5491531004729996193L;

	/**
	 * Default exception constructor
	 */
	public ResetPasswordFailedMissingEmailException() {
		// A ResetPasswordRequestException subtype, so a generic reset handler also catches it.
		super("User name not valid. E.g does not contains letters.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ResetPasswordFailedMissingEmailException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ResetPasswordFailedMissingEmailException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ResetPasswordFailedMissingEmailException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
