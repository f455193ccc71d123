/*
 * Collects everything at construction, so each object is a fixed snapshot. toJson then writes the
 * fields with Gson under their one-letter names and skips null ones.
 */
package de.cyrilin.localtops.earlydetection;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The customData of a reported conspicuity, as JSON: the throwable, the app's recent contexts, the client version,
 * the extra context and the stack trace from the reported frame on (with the causes).
 */
public class EarlyDetectionCustomDataJson {
    /** the throwable: class and message */
    final String m;
    /** the recent configuration contexts, oldest first */
    final List<String> h;
    /** the client version */
    final String v;
    /** the caller's extra context */
    final String c;
    /** the stack trace from the reported frame on, then each cause's */
    final List<String> s = new ArrayList<>();

    public EarlyDetectionCustomDataJson(Throwable trace, int stackIndex, String extraContext, String detailedVersion, List<String> history) {
        this.m = String.valueOf(trace);
        this.h = history;
        this.v = detailedVersion;
        this.c = extraContext;
        StackTraceElement[] frames = trace.getStackTrace();
        // Frames before stackIndex are dropped. A negative index keeps them all, and an index at
        // or past the end keeps none of the throwable's own frames.
        for (int i = Math.max(0, stackIndex); i < frames.length; i++) {
            s.add(frames[i].toString());
        }
        // Stops at a cause that is the throwable itself. It also stops taking causes once 1000
        // lines are collected, which ends a chain that loops. The limit is checked per cause, so
        // one cause's frames can push the list past 1000.
        for (Throwable cause = trace.getCause(); cause != null && cause != trace && s.size() < 1000; cause = cause.getCause()) {
            s.add("Caused by: " + cause);
            for (StackTraceElement frame : cause.getStackTrace()) {
                s.add(frame.toString());
            }
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
