/*
 * Static JNI entry points that duplicate, hash, compare and release native integer handles.
 */
package de.velravik.android.api;

final class HandleUtils {

	public HandleUtils() {
	}

	public static native int duplicateHandle(int handle);

	public static native int getHash(int handle);

	public static native int hndRelease(int handle);

	public static native int isIdentical(int handle, int oh);

}
