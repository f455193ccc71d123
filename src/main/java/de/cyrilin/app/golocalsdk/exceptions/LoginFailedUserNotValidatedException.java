/*
 * Final LoginFailedException with a fixed message, caught together with the other login errors
 * through that parent type.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The user has not been validated yet.
 */
public final class LoginFailedUserNotValidatedException extends LoginFailedException {
	private static final long serialVersionUID = 923481583310578303L;

	public LoginFailedUserNotValidatedException() {
		super("The user has not been validated yet.");
	}
}
