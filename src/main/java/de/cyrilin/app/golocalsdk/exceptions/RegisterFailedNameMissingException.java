package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Required user name is missing
 */
@SuppressWarnings("unused")
public final class RegisterFailedNameMissingException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -6261159982112621417L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedNameMissingException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("User name is missing.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedNameMissingException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedNameMissingException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedNameMissingException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
