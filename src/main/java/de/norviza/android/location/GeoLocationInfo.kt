/*
 * Holds a geographic position with a display address, an optional detailed address, accuracy,
 * altitude and a country name, and can be serialized. The full constructor normalises the country
 * so that null, "D" or any casing of "de" becomes "Deutschland". The shorter constructors route
 * through it and fill accuracy and altitude with -1. isInGermany compares against that normalised
 * name, and writeToTextViews uses it to pick one of three texts. Equality and hashing consider
 * only latitude, longitude and altitude.
 */
package de.norviza.android.location

import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import java.io.Serializable

class GeoLocationInfo : Serializable {
    @JvmField val lat: Double
    @JvmField val lon: Double
    @JvmField var address = ""
    @JvmField var accurarcy: Float
    @JvmField var altitude: Double
    var detailedAddress = ""
        private set
    var country = "Deutschland"
        private set

    /**
     * Copies every field directly, so the country is taken as already normalised and is not
     * checked again.
     */
    constructor(loc: GeoLocationInfo) {
        lat = loc.lat
        lon = loc.lon
        address = loc.address
        detailedAddress = loc.detailedAddress
        accurarcy = loc.accurarcy
        altitude = loc.altitude
        country = loc.country
    }

    constructor(lat: Double, lon: Double, address: String) : this(
        lat = lat,
        lon = lon,
        address = address,
        accurarcy = -1f,
        altitude = -1.0,
        country = "Deutschland",
        detailedAddress = ""
    )

    constructor(
        lat: Double,
        lon: Double,
        address: String,
        accurarcy: Float,
        altitude: Double,
        country: String?,
        detailedAddress: String
    ) {
        this.lat = lat
        this.lon = lon
        this.address = address
        this.accurarcy = accurarcy
        this.altitude = altitude
        // Only the exact "D" is compared case-sensitively, while "DE", "De" and "de" all pass the
        // ignoreCase check. Any other name, such as "Germany", is kept as given and then fails
        // isInGermany.
        if (country == null || country == "D" || country.equals(
                "de",
                ignoreCase = true
            )
        ) {
            this.country = "Deutschland"
        } else {
            this.country = country
        }
        this.detailedAddress = detailedAddress
    }

    constructor(lat: Double, lon: Double, address: String, country: String?, detailedAddress: String) : this(
        lat,
        lon,
        address,
        -1f,
        -1.0,
        country,
        detailedAddress
    )

    /**
     * Outside Germany only the generic foreign texts are shown, even if an address exists. Inside
     * Germany the address is shown if it has text, and otherwise the country name.
     */
    fun writeToTextViews(locationDescription: TextView, locationValue: TextView) {
        if (!isInGermany()) {
            locationDescription.setText(R.string.showing_result_for_forgeign)
            locationValue.setText(R.string.foreign_country)
        } else if (StringFormatTool.hasText(address)) {
            locationDescription.setText(R.string.showing_result_for)
            locationValue.text = address
        } else {
            locationDescription.setText(R.string.showing_result_for_country)
            locationValue.text = country
        }
    }

    fun isInGermany(): Boolean {
        return "Deutschland" == country
    }

    /**
     * Address, country, detailed address and accuracy are ignored, so two infos at the same point
     * with different addresses are equal. Double.compareTo treats NaN as equal to NaN and 0.0 as
     * different from -0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as GeoLocationInfo
        return that.lat.compareTo(lat) == 0 && that.lon.compareTo(lon) == 0 && that.altitude.compareTo(
            altitude
        ) == 0
    }

    /**
     * Folds each double's 64 bits into 32 by xoring the halves and combines them with factor 31.
     * It uses the same three fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        temp = java.lang.Double.doubleToLongBits(lat)
        result = (temp xor (temp ushr 32)).toInt()
        temp = java.lang.Double.doubleToLongBits(lon)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        temp = java.lang.Double.doubleToLongBits(altitude)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "GeoLocationInfo{" +
                lat + " " + lon +
                " " + country +
                " '" + address + "'" +
                " altitude=" + altitude +
                " '" + detailedAddress + "'" +
                " accurarcy=" + accurarcy +
                '}'
    }

    companion object {
        private const val serialVersionUID = 5399534236019040920L
    }
}
