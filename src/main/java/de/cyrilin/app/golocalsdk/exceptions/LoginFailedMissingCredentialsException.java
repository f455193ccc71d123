/*
 * Final LoginFailedException with a fixed message and no cause, caught together with the other
 * login errors.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * No credentials are stored for logging in again.
 */
public final class LoginFailedMissingCredentialsException extends LoginFailedException {
	private static final long serialVersionUID = 1150810847609397871L;

	public LoginFailedMissingCredentialsException() {
		super("No credentials are stored for logging in again.");
	}
}
