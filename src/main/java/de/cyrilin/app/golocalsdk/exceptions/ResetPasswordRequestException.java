package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ResetPasswordRequestException for password reset requests
 */
@SuppressWarnings("unused")
public abstract class ResetPasswordRequestException extends GolocalSdkException {
	/**
	 * Abstract, so only its specific reset failure subclasses are thrown.
	 */
	private static final long serialVersionUID = -8627702494910801534L;

	/**
	 * Default exception constructor
	 */
	public ResetPasswordRequestException() {
		// Empty message instead of null, so getMessage() never returns null for this form.
		super("");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ResetPasswordRequestException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ResetPasswordRequestException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ResetPasswordRequestException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
