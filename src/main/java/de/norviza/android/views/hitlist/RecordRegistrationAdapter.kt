package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.norviza.android.R
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.Utils
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.Record

/**
 * Adapter for the favourites list; each row shows one registered record with logo, rating,
 * address, unread count and notification state.
 */
class RecordRegistrationAdapter(hl: RecordRegistrationHitList) :
    AbstractHitListAdapter<RecordRegistrationHitList, RecordRegistrationItem, Record>(hl) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = View.inflate(parent.context, R.layout.favorite_list_item, null)
        return RecordRegistrationItemViewHolder(v)
    }

    override fun bindCustomViewHolder(viewHolder: RecyclerView.ViewHolder, rawPosition: Int) {
        // A null item at this position leaves the row unbound, so it keeps whatever the recycled
        // holder showed before.
        val item = hitList!!.getInSubset(rawPosition)
        if (item != null) {
            // The last row of the subset is flagged so bind can drop its divider.
            val isLast = rawPosition == hitList!!.subsetSize() - 1
            (viewHolder as RecordRegistrationItemViewHolder).bind(item, isLast)
        }
    }

    inner class RecordRegistrationItemViewHolder(itemView: View) :
        BaseViewHolder(itemView) {

        val frameInfo: View = itemView.findViewById(R.id.rl_frame_info)
        val frameOverlay: View = itemView.findViewById(R.id.rl_frame_overlay)
        val logoView: View = itemView.findViewById(R.id.logo_layout)
        val logo: ImageView = itemView.findViewById(R.id.item_logo)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val address: TextView = itemView.findViewById(R.id.tv_address)
        val count: TextView = itemView.findViewById(R.id.tv_message_count)
        val llRegistered: View = itemView.findViewById(R.id.ll_registered)
        val notificationsReg: ImageView = itemView.findViewById(R.id.iv_registered)
        val ratingBar: ImageView = itemView.findViewById(R.id.iv_ratingbar)
        val divider: View = itemView.findViewById(R.id.view_divider)

        /**
         * These views are only hidden, not removed, so they still take up their space in the
         * layout.
         */
        init {
            // distance and opening times are not shown in this list
            itemView.findViewById<View>(R.id.tv_distance).visibility = View.INVISIBLE
            itemView.findViewById<View>(R.id.opening_times).visibility = View.INVISIBLE
        }

        // fills the row with the favorite; isLast hides the divider
        fun bind(item: RecordRegistrationItem, isLast: Boolean) {
            if (StringFormatTool.hasText(item.logoUrl)) {
                // Loading is tied to logoView, so the request is cancelled with that view; a
                // failed download hides the whole logo block.
                Glide.with(logoView)
                    .load(Utils.addHTTPSSuffixToURL(item.logoUrl?.trim()))
                    .error(R.drawable.transparent)
                    .placeholder(R.drawable.transparent)
                    .listener(ImageHelper.getDownloadListener(item.logoUrl, "Favouritenliste Treffer Logo") { success ->
                        if (success == false) logoView.visibility = View.GONE
                    })
                    .into(logo)
                // Made visible again here because a recycled holder may have hidden it after an
                // earlier failed load.
                logoView.visibility = View.VISIBLE
            } else {
                // hide the logo if none is there
                logoView.visibility = View.GONE
            }
            name.text = item.name()
            // Hidden until the score image arrives; a missing rating, zero or a failed download
            // leaves it hidden.
            ratingBar.visibility = View.INVISIBLE
            // A null rating becomes 0.0 and is then treated as having no rating.
            val rating = Nullsafe.unbox(item.raw.rating, 0.0)
            if (rating > 0) {
                try {
                    val totalScoreUrl = RatingImages.getTotalScoreUrl(rating.toString())
                    // The callback runs after the download, possibly once the holder shows another
                    // item, so a late bitmap can land on a reused row.
                    ImageDownloader().loadBitmap(totalScoreUrl) { bitmap ->
                        if (bitmap != null) {
                            ratingBar.visibility = View.VISIBLE
                            ratingBar.setImageBitmap(bitmap)
                        }
                    }
                } catch (e: NumberFormatException) {
                    // A score string that cannot be parsed is only logged; the rating bar stays
                    // hidden.
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.FAVORITEN,
                        Conspicuity.CategoryEnum.INTERFACE, EDDatasource.from(item),
                        "Ratingscore is not a double! {}", rating.toString()
                    )
                }
            }
            address.text = item.getAddress()
            val number = item.unread
            // Zero or fewer unread messages hide the counter entirely.
            if (number > 0) {
                count.text = number.toString()
                count.visibility = View.VISIBLE
            } else {
                count.visibility = View.GONE
            }
            val registration = item.registration
            val context = notificationsReg.context
            // The blue bell needs all three: a push registration, notifications allowed for the
            // app, and the preference switched on (true when unset).
            if (registration != null
                && registration.isPush && NotificationManagerCompat.from(context)
                    .areNotificationsEnabled()
                && PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.pref_notif_fuel_key), true)
            ) {
                notificationsReg.visibility = View.VISIBLE
                notificationsReg.setImageDrawable(AppCompatResources
                    .getDrawable(context, R.drawable.ic_bell_blue)
                )
            } else if (registration != null) {
                notificationsReg.visibility = View.VISIBLE
                notificationsReg.setImageDrawable(AppCompatResources
                    .getDrawable(context, R.drawable.ic_outline_notifications_off)
                )
            } else {
                notificationsReg.visibility = View.GONE
            }
            // In edit mode the overlay is placed above the info frame; otherwise the info frame is
            // placed on top again.
            if (editMode) {
                llRegistered.visibility = View.INVISIBLE
                frameOverlay.visibility = View.VISIBLE
                frameOverlay.bringToFront()
            } else {
                llRegistered.visibility = View.VISIBLE
                frameOverlay.visibility = View.GONE
                frameInfo.bringToFront()
            }

            // suppressDividers hides the divider on every row, not only the last one.
            if (isLast || suppressDividers) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }
    }
}
