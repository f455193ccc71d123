/*
 * Receives the result of a search and decides what the user sees: a successful list is tracked,
 * then either a term-specific form claims it or the plain hit list opens.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.mellalor.search_service.IResult
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.NormalSearchResult

/**
 * Shows the hit list of the search unless a special form handles the search term
 */
internal class BlrSearchListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val searchInfo: QueryClientInfo.Builder
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        searchResult: P?,
        list: L?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        // Success needs both no remote status and a list. An error status or a missing list both
        // take the else branch.
        if (status == null && list != null) {
            Wipe.searchResult(Wipe.getHitlistTrackingString(searchInfo), list)
            // Tracking runs before this check, so terms handled by a special form are still
            // counted. A true return skips the hit list.
            if (SpecialtyForSearchTerm.apply(activity, searchInfo.what, list, null)) {
                // Every path that shows no hit list calls delegateOnResumeToSupport, both here and
                // on failure.
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            } else {
                activity.showHitList(list)
            }
        } else {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }
    }
}
