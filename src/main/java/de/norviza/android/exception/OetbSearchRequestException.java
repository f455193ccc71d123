package de.norviza.android.exception;

/**
 * A failed search request; every constructor passes its arguments on to NorviZaException
 * unchanged.
 */
public class OetbSearchRequestException extends NorviZaException {

	private static final long serialVersionUID = 1871543115873796669L;

	public OetbSearchRequestException() {
		super();
	}

	/**
	 * @param message the detail message.
	 */
	public OetbSearchRequestException(String message) {
		super(message);
	}

	/**
	 * @param e the cause of this exception.
	 */
	public OetbSearchRequestException(Throwable e) {
		super(e);
	}

	/**
	 * @param message the detail message.
	 * @param e the cause of this exception.
	 */
	public OetbSearchRequestException(String message, Throwable e) {
		super(message, e);
	}

}
