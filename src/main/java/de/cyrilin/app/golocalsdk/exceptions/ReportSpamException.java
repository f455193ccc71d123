package de.cyrilin.app.golocalsdk.exceptions;

/**
 * ReportSpamException for Spam Reports
 */
@SuppressWarnings("unused")
public abstract class ReportSpamException extends GolocalSdkException {
	/**
	 * Abstract, so only subclasses such as ReportSpamMissingParameterException are thrown.
	 */
	private static final long serialVersionUID = 6957022680618729697L;

	/**
	 * Default exception constructor
	 */
	public ReportSpamException() {
		// Empty message instead of null, so getMessage() never returns null for this form.
		super("");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public ReportSpamException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public ReportSpamException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public ReportSpamException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
