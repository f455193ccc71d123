/*
 * Shows local message hit list items as rows, each with a Glide-loaded thumbnail, name, headline,
 * validity text, distance, a delete icon in edit mode and an optional provider heading.
 * getItemViewType marks with 3 the positions where a heading should appear, and the view holder
 * reads its own itemViewType in bind to show or hide that heading. onCreateViewHolder stores the
 * parent's context in the adapter field before it builds the holder. The holder reads that field
 * both while it is constructed and in bind, so this order must be kept.
 */
package de.norviza.android.views.hitlist

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder

import de.norviza.android.R
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.Utils
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.Offer

/**
 * When noTitle is true, getItemViewType skips the heading check and always defers to the
 * superclass.
 */
class LocalMessageAdapter @JvmOverloads constructor(list: LocalMessageHitList, val noTitle: Boolean = false) :
    AbstractHitListAdapter<LocalMessageHitList, LocalMessageItem, Offer>(list) {
    /**
     * Stays null until the first onCreateViewHolder call, and the holders dereference it with !!.
     */
    var context: Context? = null

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LocalMessageItemViewHolder).bind(hitList!!.getInSubset(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        val view = View.inflate(parent.context, R.layout.listitem_local_message, null)
        return LocalMessageItemViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        val logItem = hitList!!.getInSubset(position)

        // section header where items without record details start, unless titles are disabled
        if(!noTitle) {
            // A null item at position - 1 is handled the same way as position 0.
            val cachedPrevious= if(position > 0) hitList!!.getInSubset(position-1) else null
            // The let block ends in an if with no else, so it yields Unit and never null; run
            // therefore executes only when there is no previous item. For example, position 0
            // without record details but with provider text gets 3, and position 5 without details
            // after a detailed position 4 also gets 3.
            cachedPrevious?.let {
                if(logItem != null && !logItem.hasRecordDetails() && it.hasRecordDetails()) {
                    return 3
                }
            } ?: run {
                // With no previous item, the current item must be non-null, or !! throws.
                if (!logItem!!.hasRecordDetails() && StringFormatTool.hasText(logItem.providerString)) {
                    return 3
                }
            }
        }
        return super.getItemViewType(position)
    }

    inner class LocalMessageItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val tvName: TextView = itemView.findViewById(R.id.name)
        val tvTitle: TextView = itemView.findViewById(R.id.subtitle)
        val tvDates: TextView = itemView.findViewById(R.id.valid_time)
        val tvDistance: TextView = itemView.findViewById(R.id.tv_distance_aa)

        init {
            // hidden but still taking up its space in the layout
            tvDistance.visibility = View.INVISIBLE
        }

        val imageViewDel: ImageView = itemView.findViewById(R.id.localmessageitem_del)
        val provider: TextView = itemView.findViewById(R.id.provider_title)
        /**
         * Computed once when the holder is created, so a later change in connection speed does not
         * affect recycled holders.
         */
        val quality = if (DeviceInfo.isConnectedFast(context!!)) 75 else 50

        fun bind(item: LocalMessageItem?) {
            ivImage.visibility = View.VISIBLE
            // Requests a 150 by 150 thumbnail at quality 75 on a fast connection, or 50 otherwise.
            val imageUrl = item!!.getThumbBitmapUrl(150, 150, quality)
            // Trimming drops every char up to the space char, so a URL made only of whitespace or
            // control chars hides the image instead of loading it.
            if (imageUrl != null && imageUrl.trim { it <= ' ' }.isNotEmpty()) {
                Glide.with(context!!).load(Utils.addHTTPSSuffixToURL(imageUrl)).fitCenter()
                        .placeholder(R.drawable.transparent).error(R.drawable.transparent).listener(object : RequestListener<Drawable?> {
                            // Runs on any load failure; the transparent error drawable is still
                            // applied after this.
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                                val cause = GlideSupport.glideExceptionToCauseOrSelf(e)
                                Log.debug("Glide", "failed:{}, {}", imageUrl, cause)
                                cause?.printStackTrace()

                                WipeBase.error(String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", "Offer image", cause?.message ?: "", imageUrl))
                                EarlyDetection.log(cause, Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.TREFFERLISTE, Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of(imageUrl, Conspicuity.InterfaceEnum.LOCAL_TOPS), "error loading LocalMessageItem image {}",
                                        Log.string { GsonBuilder().create().toJson(item) })

                                // Without an Activity the view stays visible, showing only the
                                // transparent error drawable.
                                if (context is Activity) (context as Activity).runOnUiThread { ivImage.visibility = View.GONE }

                                // Returning false lets Glide go on and set the error drawable on
                                // the target.
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // False keeps Glide's normal behaviour of placing the drawable
                                // into ivImage.
                                return false
                            }
                        }).into(ivImage)
            } else ivImage.visibility = View.GONE

            tvName.text = item.name()
            // The last argument is true for unread items.
            tvTitle.text = StringFormatTool.getStyledText(context, item.headline(), !item.isRead)
            tvDates.text = item.getValidText(context!!, false)
            val distance = StringFormatTool.getDistanceText(item.distanceMeters(), false)
            // An empty distance text hides the view fully, unlike the INVISIBLE state set in init.
            if (distance.isNotEmpty()) {
                tvDistance.text = distance
                tvDistance.visibility = View.VISIBLE
            } else tvDistance.visibility = View.GONE

            if (editMode) imageViewDel.visibility = View.VISIBLE
            else imageViewDel.visibility = View.GONE

            // The label is chosen in this order: provider text if the item has record details,
            // otherwise the section header label, otherwise a fixed string resource.
            if (itemViewType == 3) {
                provider.visibility = View.VISIBLE
                if (item.hasRecordDetails() && StringFormatTool.hasText(item.providerString)) {
                    provider.text = item.providerString
                } else if (StringFormatTool.hasText(item.hitlistSectionHeaderLabel)) {
                    provider.text = item.hitlistSectionHeaderLabel
                } else {
                    provider.setText(R.string.marktjagd_offers)
                }
            } else {
                provider.visibility = View.GONE
            }
        }
    }

    companion object
}
