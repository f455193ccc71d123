/*
 * Receives the result of the company detail search started for an offer notification. A non-null
 * status is treated as failure and reopens the captured offers with their query as a detail list,
 * with a copy of the captured bundle as extras. Otherwise a returned list is shown directly with
 * no extras.
 */
package de.norviza.android.activities

import android.os.Bundle

import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchResultListener
import de.cyrilin.localtops.client.model.Offer
import de.mellalor.oetb_search.results.DetailSearchResult

/**
 * Opens the company details of an offer; falls back to the offer list if the detail search fails.
 */
class `HomeActivity$startNotificationSearch$2$onReturnData$1$1`(
    @JvmField val `this$0`: HomeActivity,
    @JvmField val `$messages`: List<Offer>,
    @JvmField val `$messageQuery`: Query.QueryLt<Void, LocalMessageHitList>,
    @JvmField val `$bundle`: Bundle
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, list: SubscriberDetailHitList?, status: RemoteStatus?, e: Exception?) {
        // Status is checked first, so any non-null status wins even if a list was also delivered;
        // when status and list are both null, no screen opens.
        if (status != null) {
            ActivityHelper.startDetailActivityForResult(`this$0`, LocalMessageHitList(`$messages`, `$messageQuery`), 0,
                NotificationSubaction.copy(`$bundle`, null))
        } else if (list != null) {
            ActivityHelper.startDetailActivityForResult(`this$0`, list, 0, null)
        }
    }
}
