/*
 * Builds a ReverseGeoResult from a Waypoint by copying its address fields and converting its
 * position to WGS84. A null waypoint gives an empty result with noData set.
 */
package de.norviza.android.map

import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.HititemStringsTool
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint

class ReverseGeoResultFromMsm(wp: Waypoint?) : ReverseGeoResult {
    override var country = ""
    override var latitude //wgs84
        = 0.0
    override var longitude //wgs84
        = 0.0
    override var addressString: String? = ""
        get() {
            // The address is built from the address parts only while the stored text is empty, and
            // the built text is then kept. Later changes to city, zip, street or houseNo are not
            // reflected once it has text.
            if (!StringFormatTool.hasText(field)) {
                field = HititemStringsTool.getAddressString(
                    city,
                    zip, street, houseNo, false
                )
            }
            return field
        }
        private set
    var city: String = ""
    var district: String = ""
    var houseNo: String? = null
    var street: String? = null
    var zip: String? = null
    var noData = false
        private set

    override val cityPartText: String
        get() = HititemStringsTool.getCityPartText(city, district)

    override fun noData(): Boolean {
        return noData
    }

    override fun toString(): String {
        return "[wgs:$latitude,$longitude with native Waypoint]"
    }

    /**
     * This block comes after all property initializers, so it runs last and overwrites their
     * defaults in both branches.
     */
    init {
        if (wp == null) {
            noData = true
            city = ""
            district = ""
            zip = ""
            street = ""
            houseNo = ""
            country = ""
            latitude = 0.0
            longitude = 0.0
        } else {
            noData = false
            city = wp.city
            district = wp.district
            zip = wp.getZIP()
            street = wp.street
            houseNo = wp.houseNo
            country = wp.country
            // The waypoint's position is in internal coordinates. It is converted before latitude
            // and longitude are filled.
            val wgs84 = Projection.internalCoordinatesToWGS84(wp.position)
            latitude = wgs84.latitude //wgs84
            longitude = wgs84.longitude //wgs84
        }
    }
}
