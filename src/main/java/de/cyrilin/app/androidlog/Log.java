/*
 * Static logging facade: each call is gated on a shared level threshold, compared against the
 * android.util.Log priority constants, then the tag is shortened with limitTag and the message and
 * arguments go to LogSupport.formatMessage. The Lazy interfaces and the string and append helpers
 * let callers pass arguments whose text is built only while LogSupport formats them, so calls
 * below the threshold skip that work.
 */
package de.cyrilin.app.androidlog;

public class Log {
    /**
     * Threshold shared by every method; Android priorities rise from VERBOSE to ERROR, so a call
     * passes only when its priority is at least this value, and the INFO default skips verbose and
     * debug.
     */
    public static int logLevel = android.util.Log.INFO;

    public static void setLogLevel(int logLevel) {
        Log.logLevel = logLevel;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void verbose(String tag, String message, Object... args) {
        if (logLevel <= android.util.Log.VERBOSE) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void debug(String message, Object... args) {
        if (logLevel <= android.util.Log.DEBUG) {
            LogSupport.formatMessage(message, args);
        }
    }

    public static void debug(String tag, String message, Object... args) {
        if (logLevel <= android.util.Log.DEBUG) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void info(String message, Object... args) {
        if (logLevel <= android.util.Log.INFO) {
            LogSupport.formatMessage(message, args);
        }
    }

    public static void info(String tag, String message, Object... args) {
        if (logLevel <= android.util.Log.INFO) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void warn(String tag, String message, Object... args) {
        if (logLevel <= android.util.Log.WARN) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void error(String message, Object... args) {
        if (logLevel <= android.util.Log.ERROR) {
            LogSupport.formatMessage(message, args);
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (logLevel <= android.util.Log.ERROR) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void debug(String message, Throwable t, Object... args) {
        if (logLevel <= android.util.Log.DEBUG) {
            LogSupport.formatMessage(message, args);
        }
    }

    public static void debug(String tag, String message, Throwable t, Object... args) {
        if (logLevel <= android.util.Log.DEBUG) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void info(String tag, String message, Throwable t, Object... args) {
        if (logLevel <= android.util.Log.INFO) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void warn(String tag, String message, Throwable t, Object... args) {
        if (logLevel <= android.util.Log.WARN) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    public static void error(String tag, String message, Throwable t, Object... args) {
        if (logLevel <= android.util.Log.ERROR) {
            tag = limitTag(tag);
            LogSupport.formatMessage(message, args);
        }
    }

    /**
     * Returns "null" for a null tag, tags under 23 characters unchanged, and otherwise the first
     * 22 characters, so a 23-character tag loses its last character.
     */
    public static String limitTag(String tag) {
        if (tag == null)
            return "null";
        else if (tag.length() < 23) {
            return tag;
        }
        return tag.substring(0, 22);
    }


    /**
     * Supplies an argument's text on demand; LogSupport appends the returned string where the
     * placeholder was.
     */
    public interface LazyString extends Lazy {
        String string();
    }

    /**
     * Writes an argument's text straight into the message builder; an object implementing both
     * kinds is handled as this one.
     */
    public interface LazyAppend extends Lazy {
        void appendTo(StringBuilder sb);
    }

    public interface Lazy {

    }

    /**
     * Returns its argument unchanged, which gives a lambda the LazyString target type when passed
     * through the Object varargs, as in Log.string(() -> expensive()).
     */
    public static LazyString string(LazyString ls) {
        return ls;
    }

    public static LazyAppend append(LazyAppend la) {
        return la;
    }
}
