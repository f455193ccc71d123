/*
 * Handles the result of a subscriber detail search. It either opens the first hit in the detail
 * activity and tracks that page, or shows a dialog saying the item data cannot be loaded.
 */
package de.norviza.android.fragments

import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo

class LogViewHolderResultListener(
    private val dasActivity: NorviZaActivity,
    private val activity: FragmentActivity
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
    override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, hitList: SubscriberDetailHitList?, error: RemoteStatus?, e: Exception?) {
        // && binds tighter than ||, so the result kind is checked only when a result object
        // exists. A null result with a non-empty hit list still opens the detail page.
        if (error != null || hitList == null || hitList.subsetSize() == 0
            || result != null && result.get_request_result() != ResultInfo.ResultKind.OK) {
            SimpleDialogs.showOneChoiceDialog(dasActivity, R.string.my_contents, R.string.msg_cannot_load_hititem_data, R.string.ok, null)
        } else {
            ActivityHelper.startDetailActivityForResult(activity, hitList, 0, null)
            Wipe.detailPage("Detailseite_Verzeichnis", Wipe.DetailTrackItem.createFromHititem(hitList.getInSubset(0)), "details")
        }
    }
}
