/*
 * Callback without arguments, fired after a zoom.
 */
package de.velravik.android.api;

/** The map was zoomed. */
public interface IwOnMapZoomedListener {
    void onMapZoomed();
}
