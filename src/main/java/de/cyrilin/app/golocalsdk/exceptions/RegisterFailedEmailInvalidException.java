package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Wrong email format
 */
public final class RegisterFailedEmailInvalidException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -1007551318870840344L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedEmailInvalidException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("This email address is not valid.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedEmailInvalidException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedEmailInvalidException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedEmailInvalidException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
