/*
 * Abstract base shared by the SDK's error types, built on ExceptionWithUrlFromThreadlocal; the
 * message-only constructor delegates with a null cause to the two-argument form.
 */
package de.norviza.android.libraries.userplatform.exceptions;

import de.norviza.android.libraries.userplatform.internals.http_service.ExceptionWithUrlFromThreadlocal;

/**
 * Base class for all errors thrown/used by the golocal sdk.
 */
public abstract class GolocalSdkException extends ExceptionWithUrlFromThreadlocal {
    private static final long serialVersionUID = 4324911600296242978L;

    public GolocalSdkException() {
        // Uses an empty message, not null, and calls the superclass's one-argument constructor
        // directly instead of going through the two-argument path.
        super("");
    }

    public GolocalSdkException(String message) {
        this(message, null);
    }

    public GolocalSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
