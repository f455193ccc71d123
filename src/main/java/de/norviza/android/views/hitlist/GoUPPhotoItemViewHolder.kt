/*
 * Fills one photo row of a hit list from an ImageResponse: place name, thumbnail, date and remark.
 * The adapter calls bind for each position and passes in the edit-mode flag, a last-row flag and
 * its shared ImageDownloader. bind sets the texts, starts the thumbnail load, and then sets the
 * overlay, arrow and divider visibility.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.goupclient.model.ImageResponse

class GoUPPhotoItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val frameInfo: View = itemView.findViewById(R.id.latest_photo_info)
    val frameOverlay: View = itemView.findViewById(R.id.rl_frame_overlay)
    val arrow: View = itemView.findViewById(R.id.iv_arrow)
    val tvLocationName: TextView = itemView.findViewById(R.id.tv_photo_location_name)
    val ivPhotoThumb: ImageView = itemView.findViewById(R.id.iv_photo_thumb)
    val tvDate: TextView = itemView.findViewById(R.id.tv_photo_ts)
    val tvPhotoText: TextView = itemView.findViewById(R.id.tv_photo_text)
    val divider: View = itemView.findViewById(R.id.view_divider)

    fun bind(item: ImageResponse, isEditMode: Boolean, isLast: Boolean, imageDL: ImageDownloader) {

        // Both a missing location and a name that hasText rejects end in the fallback label, so
        // the row never shows a blank place name.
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

        val photoUrl: String? = Nullsafe.firstOrNull(item.imageurls)
        // The load starts only for a non-null URL that hasText accepts, and its callback puts the
        // bitmap into this holder's ImageView.
        photoUrl?.let {
            if (StringFormatTool.hasText(it)) {
                imageDL.loadBitmap(it) { icon -> ivPhotoThumb.setImageBitmap(icon) }
            }
        }

        // fall back to the edit timestamp when no creation timestamp is set
        val dateString: String = (item.createts.takeIf { StringFormatTool.hasText(it) } ?: item.editts).let {
            // createts wins when hasText accepts it, otherwise editts is used; if both fail, the
            // date line stays empty instead of being formatted.
            if (StringFormatTool.hasText(it)) {
                StringFormatTool.formatDateFromUStoGerman(it)
            } else {
                ""
            }
        }
        tvDate.text = dateString

        tvPhotoText.text = item.remark

        // INVISIBLE keeps the arrow's space so the layout does not shift, and bringing the overlay
        // or the info frame to the front decides which one covers the other.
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

        // Only the final row drops its divider: with five items, position 4 gets GONE and
        // positions 0 to 3 stay VISIBLE.
        divider.visibility = if (isLast) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
