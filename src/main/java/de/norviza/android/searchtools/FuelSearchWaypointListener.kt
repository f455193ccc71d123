/*
 * Turns a reverse-geocoding answer into a fuel price search: it picks the search position, labels
 * the query builder with the city part, topic and display name, then starts the search.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult

class FuelSearchWaypointListener(
    private val lat: Double,
    private val lon: Double,
    private val clientInfo: QueryClientInfo.Builder,
    private val activity: NorviZaActivity,
) : GeocodeViaOetb.WaypointListenerOetb {
    override fun onReturnData(result: ReverseGeoResult?) {
        // Falls back to the constructor coordinates when no result arrived or the result reports
        // no data; otherwise the geocoded position is used.
        val info = if (result == null || result.noData()) {
            GeoLocationInfo(lat, lon, "")
        } else {
            GeoLocationInfo(result.latitude, result.longitude, "")
        }
        val cityPartText = result?.cityPartText ?: ""
        SearchCollectionLocalTops.startFuelSearch(
            info,
            null,
            null,
            null,
            clientInfo
                .where(cityPartText)
                .topicId("benzinpreise")
                .displayName(activity, R.string.gasoline_price),
            activity
        )
    }
}
