package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Precondition Exception
 */
@SuppressWarnings("unused")
public abstract class PreconditionException extends GolocalSdkException {
	/**
	 * Abstract, so only subclasses such as NotLoggedInException are thrown.
	 */
	private static final long serialVersionUID = 5110240874037571447L;

	/**
	 * Default exception constructor
	 */
	public PreconditionException() {
		// Uses an empty message rather than null, so getMessage() never returns null for this
		// form.
		super("");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public PreconditionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public PreconditionException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public PreconditionException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
