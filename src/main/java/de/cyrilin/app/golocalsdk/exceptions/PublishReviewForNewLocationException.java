package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Error while publishing Review for a new Location
 */
@SuppressWarnings("unused")
public abstract class PublishReviewForNewLocationException extends GolocalSdkException{
	/**
	 * Abstract, so only concrete subclasses are thrown.
	 */
	private static final long serialVersionUID = 788362907274176736L;

	/**
	 * Default exception constructor
	 */
	public PublishReviewForNewLocationException() {
		// Empty message instead of null, so getMessage() never returns null for this form.
		super("");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public PublishReviewForNewLocationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public PublishReviewForNewLocationException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public PublishReviewForNewLocationException(final Exception cause) {
		// cause must not be null, or this throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
