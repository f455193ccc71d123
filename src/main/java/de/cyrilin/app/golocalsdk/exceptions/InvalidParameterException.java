/*
 * A PreconditionException carrying a caller-supplied message that names the parameter and its
 * value.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * A parameter has a value that is not allowed.
 */
public final class InvalidParameterException extends PreconditionException {
	private static final long serialVersionUID = 958243027064363176L;

	public InvalidParameterException(final String message) {
		super(message);
	}
}
