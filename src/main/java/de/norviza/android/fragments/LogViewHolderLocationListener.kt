/*
 * When a reverse-geocoded point arrives, runs an ATM search around it and opens a detail page for
 * the hit whose name best matches the logged subscriber of the view holder. The search result
 * drives the whole flow: a failed search, a missing subscriber name or no named hit each end in
 * the same "cannot be shown" dialog. Otherwise a one-item AtmHitList is built from the chosen ATM,
 * the detail activity is started through the fragment's activity, and the detail page view is
 * tracked.
 */
package de.norviza.android.fragments

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplibWithWgs84
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.requests.support.GeoLocation
import de.mellalor.oetb_search.results.AtmSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.Atm

import org.apache.commons.lang3.StringUtils

// Lokalisiert wurden wird die position für einen Geldautomatensuche
class LogViewHolderLocationListener(
    private val dasActivity: NorviZaActivity,
    private val holder: MyFavFragment.TabLog.LogAdapter.LogViewHolder,
    private val fragment: MyFavFragment
) : WaypointListenerMaplibWithWgs84 {
    override fun onReturnData(point: ReverseGeoResult?) {
        val search = AtmSearch()
        // A null point gives empty coordinate strings, so the search still starts and is left to
        // fail or return nothing.
        search.set_search_coordinates(
            GeoLocation(
                point?.run { latitude.toString() } ?: "",
                point?.run { longitude.toString() } ?: ""
            )
        )
        // Refreshes keep these fixed coordinates rather than the device location, and at most ten
        // hits are requested for the name match.
        search.setUseCurrentLocationOnRefresh(false)
        search.set_max_results_count(10)
        // The listener runs after the search finishes, so every step below depends on the returned
        // hit list.
        SearchActions.withProgress.startSearch(QueryClientInfo.empty, search, dasActivity, object : SearchResultListener<AtmSearchResult, AtmHitList> {
            override fun onSearchResult(query: Query<AtmSearchResult, AtmHitList>?, result: AtmSearchResult?, hitList: AtmHitList?, error: RemoteStatus?, e: Exception?) {
                if (error != null || hitList == null) {
                    SimpleDialogs.showSimpleDialog(dasActivity, R.string.my_contents, R.string.my_contents_detailspage_cannot_be_shown)
                    return
                }
                // The subscriber name from the holder's current data is the reference string that
                // every hit name is compared with.
                val atm = holder.data?.subscriber?.name
                if (atm == null) {
                    SimpleDialogs.showSimpleDialog(dasActivity, R.string.my_contents, R.string.my_contents_detailspage_cannot_be_shown)
                    return
                }
                val buletList = ArrayList<Atm>()
                // Starting at Int.MAX_VALUE means the first hit with a name is always taken, and a
                // later hit replaces it only with a strictly smaller distance, so on a tie the
                // earlier hit wins.
                var min = Int.MAX_VALUE
                var exactAtm: Atm? = null
                // pick the ATM whose name is closest to the logged subscriber name
                for (a in hitList) {
                    val raw = a.raw
                    // Hits without a name are skipped; if every hit lacks one, exactAtm stays null
                    // and the dialog below is shown.
                    val name = raw.get_name() ?: continue
                    // For example, with the subscriber name "Bank", the hit "Bonk" has distance 1
                    // and beats "Bank A" with distance 2.
                    val distance = StringUtils.getLevenshteinDistance(atm, name)
                    if (distance < min) {
                        exactAtm = raw
                        min = distance
                    }
                }
                if (exactAtm == null) {
                    SimpleDialogs.showSimpleDialog(dasActivity, R.string.my_contents, R.string.my_contents_detailspage_cannot_be_shown)
                    return
                }
                buletList.add(exactAtm)
                // The detail page expects a hit list, so the chosen ATM alone is wrapped with the
                // originating query, and index 0 below refers to it.
                val atmHitList = AtmHitList(buletList, query)
                // If the fragment is no longer attached to an activity, nothing is opened and
                // nothing is tracked.
                val activity = fragment.activity ?: return
                ActivityHelper.startDetailActivityForResult(activity, atmHitList, 0, null)
                Wipe.detailPage("Detailseite_Geldautomaten", Wipe.DetailTrackItem.createFromHititem(atmHitList.getInSubset(0)), "details")
            }
        })
    }
}
