/*
 * A PreconditionException whose message, supplied by the thrower, names what is missing.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * A required parameter is missing.
 */
public final class MissingParameterException extends PreconditionException {
	private static final long serialVersionUID = 949895324029693395L;

	public MissingParameterException(final String message) {
		super(message);
	}
}
