package de.norviza.android.exception;

/**
 * A parse failure; the (Throwable) constructor keeps the original cause.
 */
public class OetbParseException extends NorviZaException {

	private static final long serialVersionUID = -692388012081852597L;

	public OetbParseException() {
		super();
	}

	/**
	 * @param message the detail message.
	 */
	public OetbParseException(String message) {
		super(message);
	}

	/**
	 * @param e the cause of this exception.
	 */
	public OetbParseException(Throwable e) {
		super(e);
	}

	/**
	 * @param message the detail message.
	 * @param e the cause of this exception.
	 */
	public OetbParseException(String message, Throwable e) {
		super(message, e);
	}

}
