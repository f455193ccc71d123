/*
 * Opens the detail activity for the first hit of a detail search by id and records a detail-page
 * tracking event for that same hit. Failures are ignored.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.DetailSearchResult

class DetailSearchByIdResultListener(
    private val activity: NorviZaActivity
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    override fun onSearchResult(
        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
        searchResult: DetailSearchResult?,
        list: SubscriberDetailHitList?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        if (status == null && list != null) {
            // The activity is started for a result, at index 0 of the list.
            ActivityHelper.startDetailActivityForResult(activity, list, 0, null)
            // Tracking follows the launch and describes the entry at subset position 0 under a
            // fixed page name.
            Wipe.detailPage("Detailseite_Verzeichnis", Wipe.DetailTrackItem.createFromHititem(list.getInSubset(0)), "details")
        }
    }
}
