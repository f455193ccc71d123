package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Email is already taken
 */
@SuppressWarnings("unused")
public final class RegisterFailedEmailAlreadyExistsException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 4223437974997808843L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedEmailAlreadyExistsException() {
		// Callers catching RegisterFailedException also receive this one.
		super("This email address is already taken.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedEmailAlreadyExistsException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedEmailAlreadyExistsException(final String message) {
		// Delegates with a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedEmailAlreadyExistsException(final Exception cause) {
		// cause must not be null, since getMessage() is called on it first.
		this(cause.getMessage(), cause);
	}

}
