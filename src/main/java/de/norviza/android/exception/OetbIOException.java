package de.norviza.android.exception;

/**
 * An I/O failure, given as a NorviZaException subtype so callers can catch it apart from
 * other errors.
 */
public class OetbIOException extends NorviZaException {

	private static final long serialVersionUID = 5437145306364271601L;

	public OetbIOException() {
		super();
	}

	/**
	 * @param message the detail message.
	 */
	public OetbIOException(String message) {
		super(message);
	}

	/**
	 * @param e the cause of this exception.
	 */
	public OetbIOException(Throwable e) {
		super(e);
	}

	/**
	 * @param message the detail message.
	 * @param e the cause of this exception.
	 */
	public OetbIOException(String message, Throwable e) {
		super(message, e);
	}

}
