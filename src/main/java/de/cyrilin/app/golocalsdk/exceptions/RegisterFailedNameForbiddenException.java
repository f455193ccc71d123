package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: User name is forbidden
 */
@SuppressWarnings("unused")
public final class RegisterFailedNameForbiddenException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1627337799211954471L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedNameForbiddenException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("This user name is forbidden.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedNameForbiddenException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedNameForbiddenException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedNameForbiddenException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
