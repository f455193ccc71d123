/*
 * Callback with the new map centre as two int coordinates.
 */
package de.velravik.android.api;

/** The map centre moved, in internal coordinates. */
public interface IwOnMapCenterChangedListener {
    void onMapCenterChange(int x, int y);
}
