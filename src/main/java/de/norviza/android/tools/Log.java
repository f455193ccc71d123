/*
 * Forwards short log calls straight to android.util.Log, one level each, with no filtering or
 * formatting of its own, and w and warn write the same warning entry.
 */
package de.norviza.android.tools;

/**
 * The log of the app's older classes: android.util.Log's calls d, i, w (also as warn) and e.
 */
public final class Log {
    /**
     * Private, so the class only serves its static methods.
     */
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /**
     * The throwable's stack trace is appended to the error entry.
     */
    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
