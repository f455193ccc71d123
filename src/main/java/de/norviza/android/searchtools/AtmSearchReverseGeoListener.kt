/*
 * Starts an ATM search at a coordinate fixed at construction once a reverse-geocode lookup
 * returns. The lookup result only supplies the place label shown with the search. onReturnData
 * builds the request from the app version and the last used ATM kind, then applies the refresh
 * flag and the page offset. It hands the request to SearchCollection, sends a tracking event and
 * registers the request with LocalTopsClient.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.AtmFilter
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.HititemStringsTool
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.support.xml_objects.Atm
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hitlists.AtmHitList
import de.mellalor.oetb_search.results.AtmSearchResult

class AtmSearchReverseGeoListener(
    private val activity: NorviZaActivity,
    private val lat: Double,
    private val lon: Double,
    private val radius: Int,
    private val useCurrentLocationOnRefresh: Boolean,
    private val page: Int
) : GeocodeViaOetb.WaypointListenerOetb {

    /**
     * Runs even when result is null, so a failed lookup still searches, only with an empty place
     * label.
     */
    override fun onReturnData(result: ReverseGeoResult?) {
        val version = ActivityBase.getAppVersion(activity)
        val atmKind = AtmFilter.getLastUsedAtmKind(activity)
        val atmSearch = RequestFactory.getAtmSearch(lat.toString(), lon.toString(), radius, atmKind, version)
        atmSearch.setUseCurrentLocationOnRefresh(useCurrentLocationOnRefresh)
        if (page > 0) {
            // The page becomes a start index of page times the request's page size: with 20
            // results per page, page 2 starts at 40. Page 0 keeps the request's default start.
            atmSearch.set_start_index(page * atmSearch.get_max_results_count())
        }
        val what = if (result != null) HititemStringsTool.getCityPartText(result) else ""
        val info = QueryClientInfo.builder().where(what).topicId("025").displayName(activity, R.string.poi_links_geldautomat)
        SearchCollection.startSimpleSearchNew<AtmSearchResult, AtmHitList, AtmItem, Atm>(atmSearch, info, activity)
        Wipe.topicSearch("geldautomaten", "025", WipeBase.LocationGeo(lat, lon))
        LocalTopsClient.setInterest(atmSearch)
    }
}
