/*
 * Handles a plain search result: on an error or no data the resume handoff runs. Otherwise the
 * result is tracked and then either taken over by SpecialtyForSearchTerm or shown.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

internal class SimpleSearchListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val searchInfo: QueryClientInfo.Builder
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        data: L?,
        error: RemoteStatus?,
        exception: java.lang.Exception?
    ) {
        if (error != null || data == null) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }

        Wipe.searchResult(Wipe.getHitlistTrackingString(searchInfo), data)
        // When SpecialtyForSearchTerm returns true for the what term, the list is not shown and
        // resume is handed back as in the error case. Tracking has already run, so such results
        // are still counted.
        if (SpecialtyForSearchTerm.apply(activity, searchInfo.what, data, null)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }

        activity.showHitList(data)
    }
}
