package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Email address is on black list
 */
public final class RegisterFailedEmailOnBlackListException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -2082364741046769646L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedEmailOnBlackListException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("This email address is blacklisted.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedEmailOnBlackListException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedEmailOnBlackListException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedEmailOnBlackListException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
