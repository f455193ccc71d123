/*
 * Final LoginFailedException with two constructors. The no-argument one uses a fixed message,
 * while the other keeps a message given by the caller.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The social account is not linked to a golocal user yet.
 */
public final class LoginFailedSocialUserNotLinkedException extends LoginFailedException {
	private static final long serialVersionUID = 1121433758308749257L;

	public LoginFailedSocialUserNotLinkedException() {
		super("The social account is not linked to a golocal user yet.");
	}

	public LoginFailedSocialUserNotLinkedException(final String message) {
		super(message);
	}
}
