/*
 * Shows the list produced by repeating the last search, after tracking it and firing the two
 * content-page hooks. Any failure is dropped, with no feedback and no double-click release.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

/**
 * Shows the hit list of the repeated last search
 */
internal class LastSearchForOeListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val newClientInfo: QueryClientInfo.Interface,
    private val activity: NorviZaActivity
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        searchResult: P?,
        list: L?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        if (status == null && list != null) {
            // The tracking label comes from newClientInfo given at construction, not from the
            // query, so it reflects the info supplied for the repeated search.
            Wipe.searchResult(Wipe.getHitlistTrackingString(newClientInfo), list)
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
            activity.showHitList(list)
        }
    }
}
