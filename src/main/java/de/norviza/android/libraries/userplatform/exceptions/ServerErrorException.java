/*
 * SDK error with a fixed message for an internal server failure; it is constructed without
 * arguments or a cause.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class ServerErrorException extends GolocalSdkException {
    private static final long serialVersionUID = 8102019072183969153L;

    public ServerErrorException() {
        super("An internal error happened on the server.");
    }
}
