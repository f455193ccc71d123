/*
 * Adds nothing to Exception beyond the no-argument and message constructors, and its stack trace
 * is recorded where it is constructed.
 */
package de.cyrilin.localtops.earlydetection;

/**
 * Thrown nowhere: made only for the stack trace of the place that reports a conspicuity without a throwable.
 */
public class EarlyDetectionDummyException extends Exception {

    public EarlyDetectionDummyException() {
        super();
    }

    public EarlyDetectionDummyException(String message) {
        super(message);
    }
}
