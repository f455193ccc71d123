/*
 * Catch-all SDK error with a fixed message; it is constructed without arguments and passes a null
 * cause.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class UnknownErrorException extends GolocalSdkException {
    private static final long serialVersionUID = 9034297834033532722L;

    public UnknownErrorException() {
        super("An unknown error occurred.");
    }
}
