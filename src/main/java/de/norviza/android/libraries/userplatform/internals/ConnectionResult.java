/*
 * Outcome flag carried by Result: OK on success, CONNECTION_ERROR for any failed call.
 */
package de.norviza.android.libraries.userplatform.internals;

public enum ConnectionResult {
    OK,
    CONNECTION_ERROR
}
