/*
 * Final LoginFailedException with a fixed message; the message does not say which of the two
 * values was wrong.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * User name or password is wrong.
 */
public final class LoginFailedWrongCredentialsException extends LoginFailedException {
	private static final long serialVersionUID = 203876861616949615L;

	public LoginFailedWrongCredentialsException() {
		super("User name or password is wrong.");
	}
}
