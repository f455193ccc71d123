/*
 * Receives a filtered search's result. On success it tracks the list, fires the two content-page
 * tracking hooks and shows the list through showValidHitList. On failure it only releases the
 * double-click guard.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

/**
 * Shows the hit list of the filtered search
 */
internal class FilteredSearchOeListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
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
            // The tracking label comes from the query's searchInfo; a null query passes null to
            // getHitlistTrackingString.
            Wipe.searchResult(Wipe.getHitlistTrackingString(query?.searchInfo), list)
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
            activity.showValidHitList(list)
        } else {
            // Also reached when status is null but the list is missing.
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }
    }
}
