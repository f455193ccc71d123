/*
 * Listener receiving a Waypoint; its nested OnAnyThread variant also carries the ListenOnAnyThread
 * marker.
 */
package de.norviza.android.map.mapviews;

import de.velravik.android.msm.Waypoint;

public interface WaypointListener extends DefaultOnGuiGeocodingResultListener<Waypoint> {
    interface OnAnyThread extends WaypointListener, ListenOnAnyThread {
    }
}
