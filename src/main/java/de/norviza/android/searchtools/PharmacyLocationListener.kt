/*
 * Starts a pharmacy search around a position once the waypoint listener delivers it. The
 * waypoint's coordinates, the radius and the app version build the request, and the page number
 * becomes a start index. The client info gets the where term, a topic id and a display name; then
 * the search is started, tracked and registered with LocalTopsClient. A null waypoint starts
 * nothing.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplibWithWgs84
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.requests.PharmacySearch
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.data.hitlists.PharmacyHitList
import de.mellalor.oetb_search.results.PharmacySearchResult

class PharmacyLocationListener(
    private val activity: NorviZaActivity,
    private val radius: Int,
    private val page: Int,
    private val clientInfo: QueryClientInfo.Builder,
    private val where: String
) : WaypointListenerMaplibWithWgs84 {
    override fun onReturnData(waypoint: ReverseGeoResult?) {
        if (waypoint != null) {
            val search: PharmacySearch = RequestFactory.getPharmacySearch(
                waypoint.latitude.toString(),
                waypoint.longitude.toString(),
                radius,
                ActivityBase.getAppVersion(activity)
            )
            // Pages count from 0 and are scaled by the page size: with 20 results per page, page 2
            // starts at index 40. Page 0 keeps the request's default start.
            if (page > 0) search.set_start_index(page * search.get_max_results_count())
            val info = clientInfo.where(where).topicId("045")
                .displayName(activity, R.string.poi_links_notapotheke)
            SearchCollection.startSimpleSearchNew<PharmacySearchResult, PharmacyHitList, PharmacyItem, Pharmacy>(search, info, activity)
            // Tracking uses the waypoint's coordinates, which are the same ones sent in the
            // request.
            Wipe.topicSearch(
                "Notapotheken", "045",
                WipeBase.LocationGeo(waypoint.latitude, waypoint.longitude)
            )
            LocalTopsClient.setInterest(search)
        }
    }
}
