/*
 * Carries one call's outcome in two immutable fields, and the no-argument constructor builds the
 * empty state that isEmpty detects.
 */
package de.norviza.android.libraries.userplatform;

/**
 * The outcome of a call: its result or its error. Both null marks "no outcome yet".
 */
public class ResultErrorPair<R, E> {
    public final R result;
    public final E error;

    public ResultErrorPair() {
        this(null, null);
    }

    public ResultErrorPair(R result, E error) {
        this.result = result;
        this.error = error;
    }

    public boolean isEmpty() {
        return result == null && error == null;
    }

    /**
     * Both fields may be set at once, so hasResult and hasError can both be true, and the caller
     * decides which one wins.
     */
    public boolean hasResult() {
        return result != null;
    }

    public boolean hasError() {
        return error != null;
    }
}
