/*
 * Process-wide debug switch: it starts off, setDebugAll turns it on, and nothing in the class
 * turns it off again.
 */
package de.velravik.config;

/**
 * Build settings of the map SDK: whether its debug output (logging, statistics) is on. Off in a release;
 * the app turns it on in its debug builds (OetbMapInit).
 */
public final class BuildConfigAPI {
    private static boolean debug = false;

    private BuildConfigAPI() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugAll() {
        debug = true;
    }
}
