/*
 * Final LoginFailedException with a fixed message, telling a social login apart from the plain
 * no-user case by its type.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * No user is known for this social login.
 */
public final class LoginFailedNoSocialUserException extends LoginFailedException {
	private static final long serialVersionUID = 399753545508518832L;

	public LoginFailedNoSocialUserException() {
		super("No user is known for this social login.");
	}
}
