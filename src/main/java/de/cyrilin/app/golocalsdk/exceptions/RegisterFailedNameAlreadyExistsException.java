package de.cyrilin.app.golocalsdk.exceptions;

/**
 * RegisterFailedException: Name is already taken
 */
@SuppressWarnings("unused")
public final class RegisterFailedNameAlreadyExistsException extends RegisterFailedException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1569407747340631311L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedNameAlreadyExistsException() {
		// A RegisterFailedException subtype, so a generic registration handler also catches it.
		super("This user name is already taken.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedNameAlreadyExistsException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedNameAlreadyExistsException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedNameAlreadyExistsException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
