/*
 * Fills one review row of a hit list from a ReviewResponse: place name, rating stars, date and
 * review text. The adapter calls bind for each position with the edit-mode flag, a last-row flag
 * and its shared ImageDownloader. bind sets the texts, loads the star image, and toggles overlay,
 * arrow and divider visibility the same way the photo row does.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.goupclient.model.ReviewResponse

class GoUPReviewItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val frameInfo: View = itemView.findViewById(R.id.latest_review_info)
    val frameOverlay: View = itemView.findViewById(R.id.rl_frame_overlay)
    val arrow: View = itemView.findViewById(R.id.iv_arrow)

    val tvLocationName: TextView = itemView.findViewById(R.id.tv_review_location_name)
    val ivReviewStars: ImageView = itemView.findViewById(R.id.iv_review_stars)
    val tvDate: TextView = itemView.findViewById(R.id.tv_review_ts)
    val tvReviewText: TextView = itemView.findViewById(R.id.tv_review_text)
    val divider: View = itemView.findViewById(R.id.view_divider)


    fun bind(item: ReviewResponse, isEditMode: Boolean, isLast: Boolean, imageDL: ImageDownloader) {

        // A null location and a name that hasText rejects both lead to the fallback label.
        val locationText: String = (if(item.location != null) {
            item.location!!.name
        } else {
            ""
        }).let {
            if (StringFormatTool.hasText(it)) {
                it
            } else {
                "Unbekannte Location"
            }
        }
        tvLocationName.text = locationText

        // The star image URL comes from rating and source together and is loaded with no text
        // check, unlike the photo thumbnail; the callback writes into this holder's star view.
        imageDL.loadBitmap(RatingImages.getScoreUrl(item.rating, item.source)) { icon -> ivReviewStars.setImageBitmap(icon) }

        // fall back to the edit timestamp when no creation timestamp is set
        val dateString: String = (item.createts.takeIf { StringFormatTool.hasText(it) } ?: item.editts).let {
            if (StringFormatTool.hasText(it)) {
                StringFormatTool.formatDateFromUStoGerman(it)
            } else {
                ""
            }
        }
        tvDate.text = dateString

        tvReviewText.text = item.reviewtext

        // Edit mode puts the overlay on top and hides the arrow without freeing its space, while
        // normal mode removes the overlay entirely and raises the info frame.
        if (isEditMode) {
            //in Edit-Mode
            arrow.visibility = View.INVISIBLE
            frameOverlay.visibility = View.VISIBLE
            frameOverlay.bringToFront()
        } else {
            arrow.visibility = View.VISIBLE
            frameOverlay.visibility = View.GONE
            frameInfo.bringToFront()
        }

        // For three reviews, position 2 hides its divider while positions 0 and 1 keep it.
        divider.visibility = if (isLast) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
