/*
 * Precondition failure for configuration problems; the message-only constructor delegates to the
 * two-argument one with a null cause.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class ConfigurationException extends PreconditionException {
    private static final long serialVersionUID = 4826710942009491515L;

    public ConfigurationException(String message) {
        this(message, null);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
