/*
 * Completes a detail load for one entry of an existing subscriber hit list. The first loaded
 * detail record is merged into that entry, a tracking event is sent and the detail view opens on
 * the original list at the same index.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.DetailSearchResult

/**
 * Adds the loaded details to the hit item and shows its detail page
 */
class HitItemDetailSearchListener(
    private val activity: NorviZaActivity,
    private val hitlist: SubscriberHitList,
    private val index: Int,
    private val hit: HitItem<*, *, *>
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    override fun onSearchResult(
        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
        searchResult: DetailSearchResult?,
        list: SubscriberDetailHitList?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        // An empty detail list counts as failure and takes the else branch.
        if (status == null && list != null && list.subsetSize() >= 1) {
            // The entry at index is cast to HitItem.WithSubscriber and the detail entry to
            // WithSubscriberDetails. Any other item type throws ClassCastException.
            val newHit = hitlist.getInSubset(index) as HitItem.WithSubscriber
            newHit.addDetailsInfo((list.getInSubset(0) as HitItem.WithSubscriberDetails).raw)
            // Tracking describes hit from the constructor, not the entry just updated.
            Wipe.detailPage(Wipe.getDetailTrackingString(hitlist), Wipe.DetailTrackItem.createFromHititem(hit), "details")
            activity.showDetailItem(hitlist, index)
        } else {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }
    }
}
