/*
 * Gates Android log output behind one static threshold that every method reads; a message is
 * written only when its level's ordinal is at or above the threshold given to set_level.
 */
package de.mellalor.diagnostics;

import android.util.Log;

public final class Logger {
	/**
	 * Ordinals run INFO 0, DEBUG 1, ERROR 2, INTERNAL_ERROR 3, so set_level(DEBUG) drops info
	 * messages but keeps debug and both error kinds.
	 */
	public static enum LogLevel {INFO, DEBUG, ERROR, INTERNAL_ERROR};
	
	private static LogLevel _log_level = LogLevel.INFO;

	public static void info(String tag, String msg) {
		if(_log_level.ordinal() <= LogLevel.INFO.ordinal()) {
			Log.i(tag, "INFO: " + tag + ": " + msg);
		}
	}
	
	public static void debug(String tag, String msg) {
		if(_log_level.ordinal() <= LogLevel.DEBUG.ordinal()) {
			Log.d(tag, "DEBUG: " + tag + ": " + msg);
		}
	}
	
	public static void error(String tag, String msg) {
		if(_log_level.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(tag, "ERROR: " + tag + ": " + msg);
		}
	}

	public static void internal_error(String tag, String msg) {
		if(_log_level.ordinal() <= LogLevel.INTERNAL_ERROR.ordinal()) {
			Log.e(tag, "INTERNAL ERROR: " + tag + ": " + msg);
		}
	}

	public static void set_level(LogLevel level) {
		_log_level  = level;
	}
}
