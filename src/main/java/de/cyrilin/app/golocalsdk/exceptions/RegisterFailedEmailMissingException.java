package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Required email address is missing
 */
public final class RegisterFailedEmailMissingException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -449040011403478614L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedEmailMissingException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("The email address is missing.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedEmailMissingException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedEmailMissingException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedEmailMissingException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
