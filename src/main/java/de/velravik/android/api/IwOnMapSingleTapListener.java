/*
 * Callback with the tapped point as two float view coordinates.
 */
package de.velravik.android.api;

/** A single tap on the map, in view coordinates. */
public interface IwOnMapSingleTapListener {
    void onMapSingleTap(float x, float y);
}
