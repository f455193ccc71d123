/*
 * Forwards debug, warning and error messages to android.util.Log with the same tag and text, so
 * SDK code logs through one place.
 */
package de.evlavo.cdand.util;

import android.util.Log;

/**
 * Log facade of the SDK.
 */
public final class Logging {

	private Logging() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
