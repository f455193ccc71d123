package de.cyrilin.app.golocalsdk.exceptions;

/**
 * UnsupportedFunctionException. Thrown when trying to use
 * a service that is not available for the configured server URL. The user
 * of this service must configure the server URL in order to make the function available.
 */
@SuppressWarnings("unused")
public class UnsupportedFunctionException extends GolocalSdkException {
	/**
	 * Not final, so it can be subclassed.
	 */
	private static final long serialVersionUID = 7586044501008454676L;

	public UnsupportedFunctionException() {
		// The default message is joined from two literals into one sentence pair.
		super("The requested function is not available for the configured server URL. The Golocal SDK needs to "
				+ "be configured with the correct server URL in order for this function to be available.");
	}

	public UnsupportedFunctionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public UnsupportedFunctionException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	public UnsupportedFunctionException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}
}
