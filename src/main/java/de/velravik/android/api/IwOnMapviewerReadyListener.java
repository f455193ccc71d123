/*
 * Signal after which callers may start using the view's Mapviewer.
 */
package de.velravik.android.api;

/** Called once the IwMapView's Mapviewer can take calls. */
public interface IwOnMapviewerReadyListener {
    void onMapviewerReady();
}
