/*
 * Handles a tap on an entry in the user's own reviews or photos list. What happens depends on the
 * fragment's edit flag and on the class the listener was built for. In edit mode the tapped entry
 * is packed into a bundle, and the review-edit or photo-upload activity opens for it. Otherwise
 * the entry's creation time, or its edit time if there is none, decides whether a hint dialog
 * appears or the user tab handles the entry. The position passed to onReturnData is used directly
 * as an index into hitlist, so hitlist must match the adapter's current rows.
 */
package de.norviza.android.fragments

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.EEditMode
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.goupclient.model.ReviewResponse

class ContentHitItemClickListener<E>(
    private val fragment: MyFavFragment,
    private val itemType: Class<*>,
    private val hitlist: MutableList<E>
) : AbstractHitListAdapter.ItemClickListener {

    override fun onReturnData(action: Int) {
        val activity = fragment.activityBase as NorviZaActivity?
        val usr = fragment.usrPrfTab
        // The scroll position is saved before any branch, so it is recorded whichever activity or
        // dialog opens next.
        usr?.scrollView?.rememberPosition()
        if (fragment.edit) {
            if (ReviewResponse::class.java == itemType) {
                val review = hitlist[action] as ReviewResponse
                val bundle = BundleHelper.getExistingRatingBundle(review, EEditMode.EDIT_OR_DELETE)
                ActivityHelper.startReviewEditActivity(activity!!, bundle)
                WipeBase.action("Meine Inhalte_Eintrag bearbeiten")
                WipeBase.page("Meine Beiträge_Bearbeiten")
                WipeBase.setCustomPageAttribute("Meine Beiträge_Bearbeiten", "Meine Beiträge_bearbeiten_Bewertung")
            } else if (ImageResponse::class.java == itemType) {
                val review = hitlist[action] as ImageResponse
                val bundle = BundleHelper.getExistingPhotoUploadBundle(review, EEditMode.EDIT_OR_DELETE)
                ActivityHelper.startPhotoUploadActivity(activity!!, bundle)
                WipeBase.action("Meine Inhalte_Eintrag bearbeiten")
                WipeBase.page("Meine Beiträge_Bearbeiten")
                WipeBase.setCustomPageAttribute("Meine Beiträge_Bearbeiten", "Meine Beiträge_bearbeiten_Foto")
            }
        } else {
            // An item type that is neither review nor photo leaves timeEst null and messageId 0
            // when they reach the date check below.
            var timeEst: String? = null
            var messageId = 0
            if (ReviewResponse::class.java == itemType) {
                val review = hitlist[action] as ReviewResponse?
                val createTime = review!!.createts
                timeEst = if (StringFormatTool.hasText(createTime)) {
                    review.createts
                } else {
                    review.editts
                }
                WipeBase.action("Meine Inhalte_Bewertung anzeigen")
                messageId = R.string.msg_rating_is_maybe_not_visible
            } else if (ImageResponse::class.java == itemType) {
                val photo = hitlist[action] as ImageResponse
                timeEst = photo.createts
                if (!StringFormatTool.hasText(timeEst)) {
                    timeEst = photo.editts
                }
                WipeBase.action("Meine Inhalte_Fotos anzeigen")
                messageId = R.string.msg_photo_is_maybe_not_visible
            }
            val date = StringFormatTool.getDateFromUS(timeEst)
            val nowMS = System.currentTimeMillis()
            // Example: an entry stamped ten hours ago gives ten hours in milliseconds. If that is
            // below HOURS_48_IN_MILLIS, the dialog shows and UsrDialogListener gets the list and
            // index; otherwise the user tab handles the entry directly. A time that yields a null
            // date skips the dialog.
            if (date != null && nowMS - date.time < MyFavFragment.HOURS_48_IN_MILLIS) {
                SimpleDialogs.showOneChoiceDialog(activity,
                    R.string.infos, messageId
                    , R.string.ok, UsrDialogListener(fragment, hitlist, action)
                )
            } else if (usr != null) {
                usr.onListItemClicked(hitlist[action])
            }
        }
    }

}
