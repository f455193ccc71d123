/*
 * Receives the reverse-geocoding answer for a fixed coordinate and starts a cinema search there
 * with the default cinema radius, passing the activity and query builder through unchanged.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.tools.LocalTopsConfig

class CinemaSearchWaypointListener(
    private val lat: Double,
    private val lon: Double,
    private val activity: NorviZaActivity,
    private val clientArgs: QueryClientInfo.Builder,
) : GeocodeViaOetb.WaypointListenerOetb {
    override fun onReturnData(result: ReverseGeoResult?) {
        SearchCollectionLocalTops.startCinemaSearch(
            "",
            true,
            lat,
            lon,
            result?.let { HititemStringsTool.getCityPartText(it) }?: "",
            LocalTopsConfig.DEFAULT_RADIUS_CINEMA_METER,
            activity,
            clientArgs)
    }
}
