/*
 * Final LoginFailedException with a fixed message; a catch of the parent type covers it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * A parameter of the login is missing.
 */
public final class LoginFailedMissingParameterException extends LoginFailedException {
	private static final long serialVersionUID = 656743422596793658L;

	public LoginFailedMissingParameterException() {
		super("A parameter of the login is missing.");
	}
}
