/*
 * Starts an ATM search at the position a waypoint lookup returns, and uses those coordinates for
 * both the request and the tracking event. The place label comes from the constructor instead.
 * Paging, tracking and LocalTopsClient registration follow the same order as in the reverse-geo
 * ATM listener, without the refresh flag.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.AtmFilter
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplibWithWgs84
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.support.xml_objects.Atm
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hitlists.AtmHitList
import de.mellalor.oetb_search.results.AtmSearchResult

internal class AtmSearchWaypointListener(
    private val activity: NorviZaActivity,
    private val radius: Int,
    private val page: Int,
    private val where: String
) : WaypointListenerMaplibWithWgs84 {

    override fun onReturnData(result: ReverseGeoResult?) {
        // A null or empty lookup ends here: no search starts, nothing is tracked and the caller
        // gets no signal.
        if (result == null || result.noData()) {
            return
        }
        val version = ActivityBase.getAppVersion(activity)
        val atmKind = AtmFilter.getLastUsedAtmKind(activity)
        val atmSearch = RequestFactory.getAtmSearch(
            result.latitude.toString(),
            result.longitude.toString(),
            radius,
            atmKind,
            version
        )
        if (page > 0) {
            // Same paging rule as the reverse-geo variant: page 3 with 10 results per page starts
            // at index 30.
            atmSearch.set_start_index(page * atmSearch.get_max_results_count())
        }
        // where is the label given at construction, not one derived from result.
        val info = QueryClientInfo.builder().where(where).topicId("025").displayName(activity, R.string.poi_links_geldautomat)
        SearchCollection.startSimpleSearchNew<AtmSearchResult, AtmHitList, AtmItem, Atm>(atmSearch, info, activity)
        Wipe.topicSearch("geldautomaten", "025", WipeBase.LocationGeo(result.latitude, result.longitude))
        LocalTopsClient.setInterest(atmSearch)
    }
}
