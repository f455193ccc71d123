/*
 * After another page loads while a detail view is open, merges it into the held list and starts a
 * detail search for the same entry at its new index. An empty page shows a no-result toast, and
 * failures are ignored.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.tools.ToastTool
import de.mellalor.search_service.IResult

class NextSearchToDetailsOeListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val list: L?,
    private val forward: Boolean,
    private val detailIndex: Int
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        resultList: L?,
        status: RemoteStatus?,
        throwable: Exception?
    ) {
        if (status == null && resultList != null) {
            if (resultList.subsetSize() == 0) {
                ToastTool.showToast(R.string.msg_no_result, activity)
                return
            }

            list!!.append(resultList, forward)
            // Prepended results shift the index of the current entry
            val newIndex = if (forward) detailIndex else detailIndex + resultList.subsetSize()
            // Example: detailIndex 4 with 10 results added in front gives 14; with forward true it
            // stays 4.
            SearchCollection.startDetailSearch(list, newIndex, activity)
        }
    }
}
