package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.HititemStringsTool

/**
 * Receives a reverse geocoded waypoint and starts a search with the CityPart associated with it (if found).
 * When waypoint is null actualCityPart string is empty.
 * Intended for
 * [PharmacySearch]
 *
 */
internal class PharmacyCityPartListener(
    private val lat: Double,
    private val lon: Double,
    private val useCurrentLocationOnRefresh: Boolean,
    private val radius: Int,
    private val activity: NorviZaActivity,
    private val clientInfo: QueryClientInfo.Builder
) : GeocodeViaOetb.WaypointListenerOetb {
    /**
     * Unlike the location listener, a null waypoint still starts the search; only the city part
     * text falls back to empty.
     */
    override fun onReturnData(waypoint: ReverseGeoResult?) {
        val actualCityPart =
            if (waypoint == null) ""
            else HititemStringsTool.getCityPartText(waypoint)
        // Always starts at page 0, since this listener is only built for a fresh search, never for
        // paging.
        SearchCollection.startPharSearch(
            lat,
            lon,
            actualCityPart,
            useCurrentLocationOnRefresh,
            radius,
            activity,
            0,
            clientInfo
        )
    }
}
