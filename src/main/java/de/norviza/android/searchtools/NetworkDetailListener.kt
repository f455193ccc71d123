/*
 * Handles a social-network search result. A non-empty list opens the detail view of its first
 * entry and is tracked as a detail page. An empty list opens the hit list view instead, and
 * failures are ignored.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.SocialNetworkSearchResult

class NetworkDetailListener(
    private val activity: NorviZaActivity
) : SearchResultListener<SocialNetworkSearchResult, SocialNetworkHitlist> {

    override fun onSearchResult(
        query: Query<SocialNetworkSearchResult, SocialNetworkHitlist>?,
        searchResult: SocialNetworkSearchResult?,
        hitlist: SocialNetworkHitlist?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        if (status == null && hitlist != null) {
            if (hitlist.subsetSize() > 0) {
                activity.showDetailItem(hitlist, 0)
                // Only this detail branch sends tracking; the empty-list branch sends none.
                Wipe.detailPage("Detailseite_WNT", Wipe.DetailTrackItem.createFromHititem(hitlist.getInSubset(0)), "details")
            } else {
                activity.showHitList(hitlist)
            }
        }
    }
}
