/*
 * On success the whole detail list goes to the activity at index 0. An error status or missing
 * list is ignored, with no tracking and no double-click release.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.mellalor.oetb_search.results.DetailSearchResult

/**
 * Shows the first entry of the detail search result
 */
class DetailNiceIdSearchListener(
    private val activity: NorviZaActivity
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    override fun onSearchResult(
        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
        searchResult: DetailSearchResult?,
        list: SubscriberDetailHitList?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        // Both conditions must hold; otherwise the callback returns without any visible reaction.
        if (status == null && list != null) {
            activity.showDetailItem(list, 0)
        }
    }

}
