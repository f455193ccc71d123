package de.norviza.android.map

import de.mellalor.oetb_search.requests.support.GeoLocation
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapDataHelper {
    /**
     * Haversine distance on a sphere with the WGS84 equatorial radius. The result is truncated to
     * whole meters.
     */
    fun getMetersFromGeo(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
        val R = 6378137 // Earth's radius in meter
        val dLat = (lat2 - lat1) * Math.PI / 180.0f
        val dLng = (lng2 - lng1) * Math.PI / 180.0
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1 * Math.PI / 180.0) * cos(lat2 * Math.PI / 180.0) *
                sin(dLng / 2) * sin(dLng / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (R * c).toInt() // returns the distance in meters
    }

    fun isValid(location: GeoLocation): Boolean {
        return !(location.get_latitude() == ""
                || location.get_latitude() == "0.0"
                || location.get_longitude() == ""
                || location.get_longitude() == "0.0")
    }

    //distance is in meters. So lets make it whole km here, rounding up above half a km
    @JvmStatic
    fun getDistanceKm(distance: Int): Int {
        // Zero or negative distances give 0 km.
        if (distance <= 0) return 0
        var km = distance / 1000
        if (km == 0) return 1 //below 1 km always display 1 km and not 0
        // Exactly 500 m over does not round up. E.g. 1500 gives 1 and 1501 gives 2.
        if (distance % 1000 > 500) km += 1
        return km
    }

    /**
     * Rough bounding box with exclusive bounds, so border regions of neighbouring countries also
     * match.
     */
    fun isInGermany(lat: Double, lng: Double): Boolean {
        return (lat < 54.952 && lat > 47.234 && lng < 15.150 && lng > 5.753)
    }
}
