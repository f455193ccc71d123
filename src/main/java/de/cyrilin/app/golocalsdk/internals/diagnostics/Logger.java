/*
 * Filters Android logcat output against one static threshold. Each method logs only when the
 * current level's ordinal is at or below its own level's ordinal. Each message is prefixed with
 * the level label and the tag.
 */
package de.cyrilin.app.golocalsdk.internals.diagnostics;

import android.util.Log;

public final class Logger
{
    /**
     * The default admits only internal_error. Setting ERROR admits error and internal_error, and
     * setting INFO admits all four methods.
     */
    private static LogLevel _log_level = LogLevel.INTERNAL_ERROR;

    public static void info(String tag, String message)
    {
        if (_log_level.ordinal() <= LogLevel.INFO.ordinal())
        {
            Log.i(tag, "INFO: " + tag + ": " + message);
        }
    }

    public static void debug(String tag, String message)
    {
        if (_log_level.ordinal() <= LogLevel.DEBUG.ordinal())
        {
            Log.d(tag, "DEBUG: " + tag + ": " + message);
        }
    }

    public static void error(String tag, String message)
    {
        if (_log_level.ordinal() <= LogLevel.ERROR.ordinal())
        {
            Log.e(tag, "ERROR: " + tag + ": " + message);
        }
    }

    public static void internal_error(String tag, String message)
    {
        if (_log_level.ordinal() <= LogLevel.INTERNAL_ERROR.ordinal())
        {
            Log.e(tag, "INTERNAL ERROR: " + tag + ": " + message);
        }
    }

    public static void set_level(LogLevel level)
    {
        _log_level = level;
    }

    /**
     * The declaration order is the order the ordinal checks compare. INFO ranks below DEBUG here,
     * so a threshold of DEBUG hides info messages but still shows debug ones.
     */
    public enum LogLevel
    {
        INFO,
        DEBUG,
        ERROR,
        INTERNAL_ERROR
    }
}
