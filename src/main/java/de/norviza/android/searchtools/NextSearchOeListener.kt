/*
 * Handles the result of loading another page for a hit list held since construction. The new page
 * is merged into that list and the activity shows both. An error or an empty page reports failure
 * to the activity instead.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

/**
 * Appends the next page of results to the hit list and shows it
 */
class NextSearchOeListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val list: L,
    private val forward: Boolean
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        resultList: L?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        if (status != null) {
            activity.onNextSearchFaild()
            return
        }
        // Once status is null, the new list is asserted non-null. An empty page counts as failure
        // and also clears the loading flag.
        if (resultList!!.subsetSize() == 0) {
            activity.onNextSearchFaild()
            DataLoadingStatus.clearLoading()
            return
        }
        Wipe.searchResult(Wipe.getHitlistTrackingString(query?.searchInfo), resultList)
        AgofTracking.onContentPageOpened()
        ZensusTracking.onContentPageOpened()
        // forward picks the side the page is added on. append is called on the held list, which is
        // then passed on as the merged result.
        list.append(resultList, forward)
        activity.showNextSearchResult(list, resultList)
        DataLoadingStatus.clearLoading()
    }
}
