/*
 * Holds a latitude/longitude bounding box used as a hit area. The companion builds one from an
 * optional existing box, widens it with each usable waypoint position from the aggregator, then
 * converts the two corners from internal coordinates to WGS84. isFarFromCenterWgs84 then tells
 * whether a position lies outside the box's inner half on either axis.
 */
package de.norviza.android.map

import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.cyrilin.app.androidlog.Log
import kotlin.math.max
import kotlin.math.min

class HitArea(val minLon: Double, val maxLon: Double, val minLat: Double, val maxLat: Double) {

    override fun toString(): String =
        "[$minLat-$maxLat/$minLon-$maxLon]"

    /**
     * True when the point leaves the middle half of either span; with minLat 40 and maxLat 48 it
     * fires above 46 or below 42.
     */
    fun isFarFromCenterWgs84(p: Position): Boolean =
        (p.latitude > (3 * maxLat + minLat) / 4).or(
            p.latitude < (maxLat + 3 * minLat) / 4).or(
            p.longitude > (3 * maxLon + minLon) / 4).or(
            p.longitude < (maxLon + 3 * minLon) / 4)

    companion object {
        // The given area's bounds are the starting values and go through the same
        // internal-to-WGS84 conversion as the waypoints.
        fun createORnull(pois: CustomPoisAggregator, area: HitArea?): HitArea? {
            var minLon: Double
            var maxLon: Double
            var minLat: Double
            var maxLat: Double
            if (area != null) {
                minLon = area.minLon
                maxLon = area.maxLon
                minLat = area.minLat
                maxLat = area.maxLat
                }
            else {
                minLon = Double.MAX_VALUE
                maxLon = Double.MIN_VALUE
                minLat = Double.MAX_VALUE
                maxLat = Double.MIN_VALUE
            }
            pois.viewDefiningWaypointPositions().forEach {
                if (it == null) {
                    return@forEach
                }
                val aLat = it.latitude
                val aLon = it.longitude
                // positions with a 0 part are skipped
                if ((aLat != 0.0) && (aLon != 0.0)) {
                    minLat = min(aLat, minLat)
                    maxLat = max(aLat, maxLat)
                    minLon = min(aLon, minLon)
                    maxLon = max(aLon, maxLon)
                }
            }
            // minLat is still at its start value only when no area was given and no position was
            // counted.
            if (minLat == Double.MAX_VALUE) {
                Log.debug(OetbMap.TAG, "centerMutliplePois() no position data in list, don't change oetbMap view ")
                return null
            }
            val internalMin = Position(minLon, minLat)
            val wgs84Min = Projection.internalCoordinatesToWGS84(internalMin)
            val internalMax = Position(maxLon, maxLat)
            val wgs84Max = Projection.internalCoordinatesToWGS84(internalMax)
            return HitArea(wgs84Min.longitude, wgs84Max.longitude, wgs84Min.latitude, wgs84Max.latitude)
        }
    }
}
