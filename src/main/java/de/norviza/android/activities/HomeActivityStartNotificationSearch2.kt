/*
 * Handles a push notification that points at an offer. When the favorites callback arrives,
 * onReturnData ignores that map and fetches the offer by the captured id and location. It then
 * opens either a company detail search or the offer detail screen, using the captured HomeActivity
 * as context for each screen it starts. Fetch errors are passed to tracking before the result is
 * examined, and the ongoing notification count is decremented each time the fetch callback runs.
 */
package de.norviza.android.activities

import android.os.Bundle

import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.fcm.NotificationsHelper
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.GetOffer
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.tools.LtCall

/**
 * Loads the offer referenced by a push notification and shows it.
 */
class `HomeActivity$startNotificationSearch$2`(
    @JvmField val `$loc`: GeoLocationInfo,
    @JvmField val `$id`: Int,
    @JvmField val `$subaction`: NotificationSubaction,
    @JvmField val `this$0`: HomeActivity,
    @JvmField val `$bundle`: Bundle
) : LocalTopsClient.MyFavResultListener {

    override fun onReturnData(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
        // The incoming map is not read; the offer is looked up by the captured id at the captured
        // latitude and longitude.
        LocalTopsClient.getOffer(`$loc`.lat, `$loc`.lon, `$id`, LtCall.inAnyCaseNullable<GetOffer> { info ->
            WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "offersDirectoryIdGetAsync",
                "PushId = {} Lat = {} Lon = {}", `$id`, `$loc`.lat, `$loc`.lon)
            // With no model nothing opens, but the notification count below is still decremented.
            if (info.model != null) {
                // The response carries at most one offer, so the list has zero or one entries; a
                // null data field gives an empty list.
                val offers: List<Offer> = info.model?.data?.let { listOf(it) } ?: emptyList()
                val messageQuery = Query.QueryLt<Void, LocalMessageHitList>(QueryClientInfo.empty)
                // The company detail search needs offers[0], so it runs only for this subaction
                // and a non-empty list; otherwise the offer list screen opens.
                if (`$subaction` == NotificationSubaction.offsersCompanyDetails && offers.isNotEmpty()) {
                    // The listener receives the offers and their query so it can show this same
                    // list if the detail search reports a status.
                    SearchCollection.startDetailSearchById(offers[0].record, `this$0`,
                        `HomeActivity$startNotificationSearch$2$onReturnData$1$1`(`this$0`, offers, messageQuery, `$bundle`))
                } else {
                    ActivityHelper.startDetailActivityForResult(`this$0`, LocalMessageHitList(offers, messageQuery), 0,
                        NotificationSubaction.copy(`$bundle`, null))
                }
            }
            // Runs after either branch and when the model is null; it is skipped only when
            // applicationContext is null.
            `this$0`.applicationContext?.let { NotificationsHelper.decrementOngoingNotificationCount(it) }
        })
    }
}
