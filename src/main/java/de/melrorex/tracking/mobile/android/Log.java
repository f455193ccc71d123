/*
 * Provides one logger per class, with a single static log level shared by every instance. Each
 * logging method passes its Android priority to logMessage. logMessage first filters the priority
 * through isLoggable against that shared level, then formats the message.
 */
package de.melrorex.tracking.mobile.android;

/**
* Simple logging wrapper with a global log level, using the android log priorities.
*/
public final class Log {
	
	/**
	 * Shared by all instances and read through isLoggable; with the default ERROR, only ERROR and
	 * higher priorities pass.
	 */
	public static int level = android.util.Log.ERROR;

	public final String tag;
	
	public static Log forClass(Class<?> clazz) {
		// The tag is the class's canonical name, which is null for anonymous and local classes.
		return new Log(clazz.getCanonicalName());
	}
	
	public Log(String tag) {
		this.tag = tag;
	}

	/**
	 * Sets the log level
	 */
	public static synchronized void setLevel(int level) {
		Log.level = level;
	}
	
    /**
     * Uses Android's numeric priorities, where VERBOSE is lowest: with level ERROR, a DEBUG call
     * fails (ERROR > DEBUG) while an ERROR call passes.
     */
    public static synchronized boolean isLoggable(int priority) {
        return level <= priority;
    }

   
    public boolean isDebugEnabled() {
    	return isLoggable(android.util.Log.DEBUG);
    }
    
    public void debug(String message, Object ... args) {
    	logMessage(tag, android.util.Log.DEBUG, message, null, args);
    }
    
    public void debugWithException(String message, Exception exception, Object... args) {
        logMessage(tag, android.util.Log.DEBUG, message, exception, args);
    }
    
    public boolean isInfoEnabled() {
        return isLoggable(android.util.Log.INFO);
    }
    
    public void info(String message, Object ... args) {
        logMessage(tag, android.util.Log.INFO, message, null, args);
    }

    public void infoWithException(String message, Exception exception, Object... args) {
        logMessage(tag, android.util.Log.INFO, message, exception, args);
    }

    public void warn(String message, Object ... args) {
        logMessage(tag, android.util.Log.WARN, message, null, args);
    }
    
    public void warnWithException(String message, Exception exception, Object... args) {
        logMessage(tag, android.util.Log.WARN, message, exception, args);
    }

    public void verbose(String message, Object ... args) {
        logMessage(tag, android.util.Log.VERBOSE, message, null, args);
    }

    public void error(String message, Object ... args) {
        logMessage(tag, android.util.Log.ERROR, message, null, args);
    }
    
    public void errorWithException(String message, Exception exception, Object... args) {
        logMessage(tag, android.util.Log.ERROR, message, exception, args);
    }

    public static void logMessage(final String tag, final int priority, String format, final Exception e, final Object... args) {
        if (isLoggable(priority)) {
        	// the message is formatted and the level checked, nothing is written
        	if (args != null) {
        		// Formatting happens only for priorities that pass the level check, so a format
        		// string that does not match its arguments throws only when that priority is
        		// enabled.
        		String.format(format, args);
        	}
            switch (priority) {
				case android.util.Log.DEBUG :
				case android.util.Log.INFO :
				case android.util.Log.WARN  :
				case android.util.Log.VERBOSE  :
				case android.util.Log.ERROR  :
					break;
					
				// Any priority that passes the level check but is not one of the five above, such
				// as ASSERT, throws here.
				default:
					throw new UnsupportedOperationException("Unsupported log level for this operation");
					
			}
        }
    }
}
