/*
 * Precondition failure for a parameter that was not supplied; the message-only constructor
 * forwards a null cause to the two-argument constructor.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class MissingParameterException extends PreconditionException {
    private static final long serialVersionUID = 2486631835573818251L;

    public MissingParameterException(String message) {
        this(message, null);
    }

    public MissingParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
