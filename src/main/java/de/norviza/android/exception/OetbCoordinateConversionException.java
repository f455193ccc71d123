package de.norviza.android.exception;

/**
 * Thrown when a coordinate conversion fails.
 */
public class OetbCoordinateConversionException extends NorviZaException {

	/**
	 * Fixed serialization id, so serialized instances stay compatible while it is unchanged.
	 */
	private static final long serialVersionUID = -2704585938349193228L;

	public OetbCoordinateConversionException() {
	}

	/**
	 * @param message the detail message.
	 */
	public OetbCoordinateConversionException(String message) {
		super(message);
	}

	/**
	 * @param e the cause of this exception.
	 */
	public OetbCoordinateConversionException(Throwable e) {
		super(e);
	}

	/**
	 * @param message the detail message.
	 * @param e the cause of this exception.
	 */
	public OetbCoordinateConversionException(String message, Throwable e) {
		super(message, e);
	}

}
