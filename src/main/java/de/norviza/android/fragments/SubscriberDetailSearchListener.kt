/*
 * Opens the detail page for the first entry of a subscriber detail search, or shows an error
 * dialog when the search gave nothing usable. The success path needs a non-null list with at least
 * one entry in its subset and a non-null result whose request kind is OK.
 */
package de.norviza.android.fragments

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo

internal class SubscriberDetailSearchListener(private val fragment: MyFavFragment) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, list: SubscriberDetailHitList?, status: RemoteStatus?, ex: Exception?) {
        // Any single failed check is enough for the dialog, for example a list with an empty
        // subset even when the result kind is OK.
        if (list == null || list.subsetSize() <= 0 || result == null || ResultInfo.ResultKind.OK != result.get_request_result()) {
            SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                R.string.my_contents, R.string.msg_cannot_load_hititem_data
                , R.string.ok, null)
            return
        }
        // Only the entry at index 0 is opened and tracked; with no activityBase nothing happens
        // and no dialog is shown.
        val activityBase: ActivityBase? = fragment.activityBase
        if (activityBase != null) {
            ActivityHelper.startDetailActivity(activityBase,
                BundleHelper.getDetailBundle(list, 0, null))
            Wipe.detailPage(
                "Detailseite_Verzeichnis"
                , Wipe.DetailTrackItem(list.getInSubset(0)), "details"
            )
        }
    }

}
