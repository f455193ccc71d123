package de.cyrilin.app.golocalsdk.exceptions;

/**
 * PrivacyPolicyNotAcceptedException: User has not accepted the golocal Privacy Policy
 */
@SuppressWarnings("unused")
public final class PrivacyPolicyNotAcceptedException extends LicenseException{
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -202997314318273527L;

	/**
	 * Default exception constructor
	 */
	public PrivacyPolicyNotAcceptedException() {
		// A LicenseException, so it can be caught together with TermsOfUseNotAcceptedException.
		super("The user must first have accepted the golocal Privacy Policy. See setUserAcceptedPrivacyPolicy().");
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 * @param cause   Throwable exception
	 */
	public PrivacyPolicyNotAcceptedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor
	 *
	 * @param message description of error
	 */
	public PrivacyPolicyNotAcceptedException(final String message) {
		// Delegates with a null cause, so getCause() returns null.
		this(message, null);
	}

	/**
	 * Exception constructor
	 *
	 * @param cause exception cause
	 */
	public PrivacyPolicyNotAcceptedException(final Exception cause) {
		// cause must not be null, since getMessage() is called on it first.
		this(cause.getMessage(), cause);
	}

}
