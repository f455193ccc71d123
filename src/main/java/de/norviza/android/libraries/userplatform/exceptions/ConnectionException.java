/*
 * SDK error with a fixed message for a failed server connection; it takes no arguments, so no
 * cause is attached.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public final class ConnectionException extends GolocalSdkException {
    private static final long serialVersionUID = -3798344811360731352L;

    public ConnectionException() {
        super("Could not connect to the golocal server.");
    }
}
