/*
 * Final LoginFailedException whose message comes from the thrower instead of being fixed, unlike
 * most of its siblings.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The server rejected the input of the social login.
 */
public final class LoginFailedSocialInputErrorException extends LoginFailedException {
	private static final long serialVersionUID = 316645587506585698L;

	public LoginFailedSocialInputErrorException(final String message) {
		super(message);
	}
}
