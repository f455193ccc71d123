package de.cyrilin.app.golocalsdk.exceptions;

/**
 * NotLoggedInException: Thrown if an user login is needed but hasn't occurred yet.
 *
 */
@SuppressWarnings("unused")
public final class NotLoggedInException extends PreconditionException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -400273318096184162L;

	/**
	 * NotLoggedInException. Thrown if an user login is needed but hasn't occurred yet.
	 */
	public NotLoggedInException() {
		// Being a PreconditionException, this can be caught together with the other precondition
		// failures.
		super("This operation requires the user to be logged-in.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public NotLoggedInException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public NotLoggedInException(final String message) {
		// Delegates with a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public NotLoggedInException(final Exception cause) {
		// cause must not be null, since getMessage() is called on it first.
		this(cause.getMessage(), cause);
	}

}
