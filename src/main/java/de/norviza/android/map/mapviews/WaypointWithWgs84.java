/*
 * Pairs a map Waypoint with its position, converted from internal map coordinates to WGS84 once at
 * construction; a null waypoint gives a null position.
 */
package de.norviza.android.map.mapviews;

import de.velravik.android.api.Position;
import de.velravik.android.msm.Projection;
import de.velravik.android.msm.Waypoint;

public class WaypointWithWgs84 {
    public final Waypoint wp;
    public final Position wgs84;

    WaypointWithWgs84(Waypoint src) {
        wp = src;
        wgs84 = (src == null)? null : Projection.internalCoordinatesToWGS84(src.getPosition());
    }

    @Override
    public String toString() {
        return "[wgs:" + wgs84 + " with native Waypoint]";
    }
}
