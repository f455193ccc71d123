/*
 * Handles a local message search result: empty results are logged and toasted, others go to the
 * activity, and loading is cleared if progress was shown.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.tools.ToastTool
import de.norviza.android.tracking.Wipe

class LocalMessagesSearchCallback(
  private val activity: NorviZaActivity?,
  private val clientInfo: QueryClientInfo.Builder?,
) : LocalMessageSearchAction.LocalMesssageSearchListener {

  override fun onSearchResult(id: Int, list: LocalMessageHitList?) {
    // Only the newest search counts; a result whose id differs from the current search id is
    // ignored.
    if (SearchCollectionLocalTops.searchId != id) {
      return
    }
    if (list == null || list.subsetSize() == 0) {
      Wipe.searchResult("Trefferliste_Aktuelle Angebote", null)
      ToastTool.showToast(R.string.msg_no_result, false, activity)
    } else {
      activity?.showValidHitList(list)
    }
    if ((clientInfo as QueryClientInfo.Interface).isShowProgress) {
      DataLoadingStatus.clearLoading()
    }
  }
}
