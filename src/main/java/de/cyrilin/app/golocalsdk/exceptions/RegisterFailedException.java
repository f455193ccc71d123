package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Exception for user registration failure.<br>
 * This can happen when the email mask is invalid
 * or user name is forbidden.
 */
public class RegisterFailedException extends GolocalSdkException {
	/**
	 * Not final and not abstract, so it can be thrown directly or extended by the specific
	 * registration failures.
	 */
	private static final long serialVersionUID = -3365494611034826627L;

	/**
	 * Default exception constructor
	 */
	public RegisterFailedException() {
		super("User registration failed.");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public RegisterFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public RegisterFailedException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public RegisterFailedException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
