package de.norviza.android.activities.tablet

import de.norviza.android.R
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchResultListener
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails

class PhotoUploadSearchResultListener(private val activity: PhotoUploadActivityTablet<*, *, *>)
    : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
    override fun onSearchResult(
            query: Query<DetailSearchResult, SubscriberDetailHitList>?,
            result: DetailSearchResult?,
            list: SubscriberDetailHitList?,
            status: RemoteStatus?,
            e: Exception?,
    ) {
        // Accepted either as a locally built list with items and no status or result, or as a
        // remote result marked OK.
        if ((status == null && list != null && list.subsetSize() != 0 && null == result)
                || result?.get_request_result() == ResultInfo.ResultKind.OK) {
            // Takes the first hit; a list item that is not a HitItem leaves hititem null, yet the
            // map is still initialised.
            // The list is a detail list, so the activity is typed to it for the assignment
            @Suppress("UNCHECKED_CAST")
            val detailActivity = activity as PhotoUploadActivityTablet<SubscriberDetailHitList, HitItem.WithSubscriberDetails, SubscriberDetails>
            detailActivity.hititem = list?.getByIndex(0)
            detailActivity.initMapFragment()
        } else {
            // Any other outcome, including an error status or an empty list, only shows a message
            // dialog.
            SimpleDialogs.showOneChoiceDialog(activity, R.string.my_contents,
                    R.string.msg_cannot_load_hititem_data, R.string.ok, null)
        }
    }
}
