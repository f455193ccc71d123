/*
 * Final LoginFailedException with a fixed message and no cause attached to it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * No user is known for these credentials.
 */
public final class LoginFailedNoUserException extends LoginFailedException {
	private static final long serialVersionUID = 27868791050201831L;

	public LoginFailedNoUserException() {
		super("No user is known for these credentials.");
	}
}
