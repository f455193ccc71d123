/*
 * Listener receiving a WaypointWithWgs84; its nested OnAnyThread variant also carries the
 * ListenOnAnyThread marker.
 */
package de.norviza.android.map.mapviews;

public interface WaypointWithWgs84Listener extends DefaultOnGuiGeocodingResultListener<WaypointWithWgs84> {
    interface OnAnyThread extends WaypointWithWgs84Listener, ListenOnAnyThread {
    }
}
