/*
 * On a successful map search, tracks the list under the label of the builder given at
 * construction, fires the two content-page tracking hooks and opens the map hit list view.
 * Failures are ignored.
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
 * Shows the result of a map search as map hit list
 */
class MapSearchForOeListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val searchInfo: QueryClientInfo.Builder,
    private val activity: NorviZaActivity
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        searchResult: P?,
        list: L?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        // With an error status or a missing list, nothing is shown and the double-click guard is
        // not released here.
        if (status == null && list != null) {
            Wipe.searchResult(Wipe.getHitlistTrackingString(searchInfo), list)
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
            activity.showMapSearchHitList(list, null)
        }
    }
}
