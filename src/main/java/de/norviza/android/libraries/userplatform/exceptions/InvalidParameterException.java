/*
 * Precondition failure for a parameter whose value is rejected; the message-only constructor
 * forwards a null cause to the two-argument constructor.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class InvalidParameterException extends PreconditionException {
    private static final long serialVersionUID = 3010182758280386311L;

    public InvalidParameterException(String message) {
        this(message, null);
    }

    public InvalidParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
