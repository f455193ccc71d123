/*
 * Logging facade whose methods all discard their arguments; LOG mirrors the BuildConfigAPI debug
 * flag but is read nowhere here.
 */
package de.velravik.android.api;

import de.velravik.config.BuildConfigAPI;

public class Log {

    public static boolean LOG = BuildConfigAPI.isDebug();

    public static void v (String tag, String info) {
    }

    public static void d (String tag, String info) {
    }

    public static void i (String tag, String info) {
    }

    public static void w (String tag, String info) {
    }

    public static void e (String tag, String info) {
    }

    public static void e (final String tag, final String msg, final Exception e)
    {
    }
}
