/*
 * Abstract parent of the licence errors, so they can be caught together. Subclasses pass up a
 * message, and optionally a cause.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * A licence condition (Terms of Use, Privacy Policy) the user has not accepted.
 */
public abstract class LicenseException extends GolocalSdkException {
	private static final long serialVersionUID = 800069628690439397L;

	public LicenseException(final String message) {
		super(message);
	}

	public LicenseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
