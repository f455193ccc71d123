/*
 * Loads the native msm library on class load and exposes one native entry point.
 */
package de.velravik.android.api;

/**
 * Internal API function
 */
public final class Internal {

	static {
		System.loadLibrary("msm");
	}

    public static native int function1(int intArg, String stringArg);

}
