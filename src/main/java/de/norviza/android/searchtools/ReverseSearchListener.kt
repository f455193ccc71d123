/*
 * Handles the result of an inverted search. On failure or a missing list, resume handling goes to
 * DoubleClickAvoidance. Otherwise the list is tracked, content page views are reported to
 * AgofTracking and ZensusTracking, and the list is shown.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.InvertedSearchResult

/**
 * The listener's hit list type is nullable, which is why the null check below must run before the
 * list is used.
 */
internal class ReverseSearchListener(private val activity: NorviZaActivity)
    : SearchResultListener<InvertedSearchResult, SubscriberHitList?> {

    override fun onSearchResult(
        query: Query<InvertedSearchResult, SubscriberHitList?>?,
        result: InvertedSearchResult?,
        hitList: SubscriberHitList?,
        error: RemoteStatus?,
        exception: Exception?
    ) {
        if (error != null || hitList == null) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }

        Wipe.searchResult("Trefferliste_Verzeichnis", hitList)
        AgofTracking.onContentPageOpened()
        ZensusTracking.onContentPageOpened()
        activity.showHitList(hitList)
    }
}
