/*
 * Shows a successful social-network search result as a hit list, then tracks it under a fixed
 * label. An error status or missing list is ignored.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.SocialNetworkSearchResult

class NetworkHitlistListener(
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
            // The view opens before tracking, the reverse of the other hit-list listeners in this
            // package.
            activity.showHitList(hitlist)
            Wipe.searchResult("Trefferliste_WNT", hitlist)
        }
    }

}
