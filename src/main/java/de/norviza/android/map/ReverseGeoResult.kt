/*
 * Describes an address lookup result: address text, city part, coordinates, country and a no-data
 * flag.
 */
package de.norviza.android.map

interface ReverseGeoResult {
    val addressString: String?
    val cityPartText: String?
    val latitude: Double
    val longitude: Double
    val country: String?
    fun noData(): Boolean
}
