/*
 * Unchecked exception that carries only a message, so callers need neither declare nor catch it.
 */
package de.melrorex.tracking.mobile.android.exception;

/**
 * Thrown when a tracked application has no tracker configuration (no @Tracked annotation).
 */
public class TrackerNotInitializedException extends RuntimeException {
    public TrackerNotInitializedException(String message) {
        super(message);
    }
}
