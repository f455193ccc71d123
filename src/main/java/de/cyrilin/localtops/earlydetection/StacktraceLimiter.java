/*
 * Shortens a throwable's stack trace in place, then follows its cause chain, charging each kept
 * stack against a shared total so that later causes get less room. One shared instance is used
 * until reconfigure replaces it.
 */
package de.cyrilin.localtops.earlydetection;

import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * Truncates the stack traces of a throwable and its causes to a limit per stack and a limit in total.
 */
public class StacktraceLimiter {

    private static StacktraceLimiter instance = new StacktraceLimiter(500, 200);
    private final int limitTotal;
    private final int limitPerStack;

    public static StacktraceLimiter instance() {
        return instance;
    }

    public static void reconfigure(final int limitTotal, final int limitPer) {
        instance = new StacktraceLimiter(limitTotal, limitPer);
    }

    public StacktraceLimiter(final int limitTotal, final int limitPerStack) {
        this.limitTotal = limitTotal;
        this.limitPerStack = limitPerStack;
    }

    public void shortenStackTraces(final Throwable throwable) {
        shortenStackTraces(throwable, 0, new IdentityHashMap<>());
    }

    private void shortenStackTraces(final Throwable throwable, int usedTotal, final IdentityHashMap<Throwable, Boolean> alreadyLimitedSet) {
        if (throwable == null) return;
        // avoid infinite recursion on cyclic causes
        if (alreadyLimitedSet.put(throwable, true) == null) {// runs just once per Throwable
            // With limits 500 total and 200 per stack, once 450 frames are used the next stack
            // keeps min(200, 50) = 50; past the total it keeps 0.
            final int thisSizeLimit = Math.max(0, Math.min(limitPerStack, limitTotal - usedTotal));// the available space for this stack.
            final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            int size;
            if (stackTraceElements.length > thisSizeLimit) {
                // One extra slot holds a marker frame whose line number is the count of dropped
                // frames: 300 frames at limit 200 become 201, with the marker saying 100.
                final StackTraceElement[] limited = Arrays.copyOf(stackTraceElements, thisSizeLimit + 1);
                limited[thisSizeLimit] = new StackTraceElement(getClass().getName(), "truncated stacktrace", "removed lines", stackTraceElements.length - thisSizeLimit);
                throwable.setStackTrace(limited);

                size = limited.length;
            } else {
                size = stackTraceElements.length;
            }
            // The marker frame counts toward the total.
            usedTotal += size;
            shortenStackTraces(throwable.getCause(), usedTotal, alreadyLimitedSet);
        }
    }
}
