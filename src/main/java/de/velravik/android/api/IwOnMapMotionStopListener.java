/*
 * Callback without arguments, fired when map movement ends.
 */
package de.velravik.android.api;

/** The map stopped moving. */
public interface IwOnMapMotionStopListener {
    void onMapMotionStop();
}
