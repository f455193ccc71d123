/*
 * A PreconditionException whose message the thrower supplies, so it can be caught alongside other
 * precondition errors.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The SDK configuration is not usable.
 */
public final class ConfigurationException extends PreconditionException {
	private static final long serialVersionUID = 701357349955877694L;

	public ConfigurationException(final String message) {
		super(message);
	}
}
