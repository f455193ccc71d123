/*
 * Final LoginFailedException with a fixed message, so a catch of LoginFailedException also handles
 * it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The user is already logged in.
 */
public final class LoginFailedAlreadyLoggedInException extends LoginFailedException {
	private static final long serialVersionUID = 116448540171324488L;

	public LoginFailedAlreadyLoggedInException() {
		super("The user is already logged in.");
	}
}
