/*
 * Callback without arguments, fired when map movement begins.
 */
package de.velravik.android.api;

/** The map starts moving. */
public interface IwOnMapMotionStartListener {
    void onMapMotionStart();
}
