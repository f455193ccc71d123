package de.velravik.android.api;

/**
 * Listener that NativeHelper keeps for exceptions of the native engine (addExceptionListener); nothing in
 * the Java code calls it, so it declares no method here.
 */
public interface ApiNativeExceptionListener {
}
