package de.cyrilin.app.golocalsdk.exceptions;

/**
 * TermsOfUseNotAcceptedException: Thrown if the user didn't accept the terms of use
 * for using golocal services
 */
@SuppressWarnings("unused")
public final class TermsOfUseNotAcceptedException extends LicenseException {
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 7113948212201443984L;

	/**
	 * Default exception constructor
	 */
	public TermsOfUseNotAcceptedException() {
		// A LicenseException, so it can be caught together with PrivacyPolicyNotAcceptedException.
		super("The user must first have accepted the golocal Terms of Use. See setUserAcceptedTermsOfUse().");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public TermsOfUseNotAcceptedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public TermsOfUseNotAcceptedException(final String message) {
		// Passes a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public TermsOfUseNotAcceptedException(final Exception cause) {
		// cause must not be null, or building the message throws NullPointerException.
		this(cause.getMessage(), cause);
	}

}
