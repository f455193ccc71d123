/*
 * Receives the detail search started for a follow-up message notification. On success it opens the
 * review editor for the rate subaction, or the photo upload screen for any other subaction, and
 * both screens get the first hit's reviews. It then records a tracking event named after the
 * message's action key and reports the follow-up action for the message id to the server. Errors
 * from that report go only to tracking, and the activity's progress UI is dismissed in every case.
 */
package de.norviza.android.activities

import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.GetMessagesList
import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.results.DetailSearchResult

/**
 * Opens the review or photo upload screen for a follow-up message and reports the action back.
 */
class `HomeActivity$startNotificationSearch$5$onReturnData$1$1$1`(
    @JvmField val `$subaction`: NotificationSubaction,
    @JvmField val `this$0`: HomeActivity,
    @JvmField val `$message`: Message,
    @JvmField val `$id`: Int,
    @JvmField val `$info`: LtCall.Outcome.SuccessNullable<GetMessagesList>
) : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {

    /**
     * Acts only when the search succeeded and returned a non-null first item; otherwise nothing
     * opens and the progress UI is dismissed.
     */
    override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, list: SubscriberDetailHitList?, status: RemoteStatus?, e: Exception?) {
        // The conditions are evaluated left to right, so getInSubset(0) is read only when there is
        // no status and the subset has at least one entry.
        if (status == null && list != null && list.subsetSize() != 0 && list.getInSubset(0) != null) {
            // Every subaction other than followupRate leads to the photo upload screen.
            if (`$subaction` == NotificationSubaction.followupRate) {
                WipeBase.action("Hinweis_Bewertung hinzuf\u00fcgen")
                // The cast requires the first hit to carry subscriber details; any other item type
                // throws ClassCastException.
                val item = list.getInSubset(0) as HitItem.WithSubscriberDetails
                ActivityHelper.startReviewEditActivity(`this$0`,
                    BundleHelper.getRatingsListBundle(item.detailReviews(), item, 0))
            } else {
                WipeBase.action("Hinweis_Foto hinzuf\u00fcgen")
                val item = list.getInSubset(0) as HitItem.WithSubscriberDetails
                ActivityHelper.startPhotoUploadActivity(`this$0`,
                    BundleHelper.getRatingsListBundle(item.detailReviews(), item, 0))
            }
            // The event is tracked only when the action and its key are both non-null; a key value
            // X yields the name FollowUp_Event_X_Click.
            if (`$message`.action != null) {
                val action = `$message`.action!!
                if (action.key != null) {
                    WipeBase.action(String.format("FollowUp_Event_%s_Click", `$message`.action!!.key!!.value))
                }
            }
            // Reports the action for the message id only after the screen has started; only a
            // failure is handled, by forwarding it to tracking.
            LocalTopsClient.setFollowUpMessageAction(`$id`, LtCall.ifFailure { info1 ->
                WipeHelper.handleLocalTopsErrorTracking(info1.exception, info1.httpStatus, "messagesIdActionGetAsync",
                    "id = {}", `$id`)
            })
            `this$0`.dismissProgressUI()
        } else {
            // Dismissed here too, so the progress UI does not stay up after a failed or empty
            // search.
            `this$0`.dismissProgressUI()
        }
    }
}
