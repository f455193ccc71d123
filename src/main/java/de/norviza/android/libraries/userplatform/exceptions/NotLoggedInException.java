/*
 * Precondition failure for an action that needs a logged-in user; message-only construction
 * delegates to the two-argument constructor with a null cause.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class NotLoggedInException extends PreconditionException {
    private static final long serialVersionUID = -400273318096184162L;

    public NotLoggedInException(String message) {
        this(message, null);
    }

    public NotLoggedInException(String message, Throwable cause) {
        super(message, cause);
    }
}
