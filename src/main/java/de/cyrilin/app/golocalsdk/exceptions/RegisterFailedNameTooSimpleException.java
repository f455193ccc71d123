package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: User name is not valid
 */
@SuppressWarnings("unused")
public final class RegisterFailedNameTooSimpleException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 4649792346350465998L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedNameTooSimpleException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("User name not valid. E.g does not contains letters.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedNameTooSimpleException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedNameTooSimpleException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedNameTooSimpleException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
