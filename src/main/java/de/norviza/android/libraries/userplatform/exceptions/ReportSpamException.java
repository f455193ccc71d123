/*
 * Abstract parent of the reportSpam failures, a branch under GolocalSdkException separate from the
 * precondition errors; its message-only constructor passes a null cause.
 */
package de.norviza.android.libraries.userplatform.exceptions;

/**
 * Base class for exceptions thrown by reportSpam()
 */
public abstract class ReportSpamException extends GolocalSdkException {
    private static final long serialVersionUID = 6957022680618729697L;

    public ReportSpamException(String message) {
        this(message, null);
    }

    public ReportSpamException(String message, Throwable cause) {
        super(message, cause);
    }
}
