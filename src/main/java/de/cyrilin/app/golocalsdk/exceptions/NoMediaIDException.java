package de.cyrilin.app.golocalsdk.exceptions;

/**
 * NoMediaIDException: Wrong media selected for this action
 */
@SuppressWarnings("unused")
public final class NoMediaIDException extends GolocalSdkException{
	/**
	 * The serialVersionUID must stay unchanged, or instances serialized earlier will no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = 1355174163860039295L;

	/**
	 * Default exception constructor
	 */
	public NoMediaIDException() {
		super("Wrong media selected for this action.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public NoMediaIDException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public NoMediaIDException(final String message) {
		// Delegates with a null cause, so getCause() returns null for this form.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public NoMediaIDException(final Exception cause) {
		// cause must not be null, or this throws NullPointerException before any superclass
		// constructor runs.
		this(cause.getMessage(), cause);
	}

}
