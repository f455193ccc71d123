/*
 * Unchecked error that extends RuntimeException directly rather than GolocalSdkException, so
 * catching the SDK base type does not catch it.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class NotInitializedException extends RuntimeException {
    private static final long serialVersionUID = 3378355161545669135L;

    public NotInitializedException(String message) {
        this(message, null);
    }

    public NotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
