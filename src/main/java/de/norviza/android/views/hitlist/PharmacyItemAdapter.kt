/*
 * Adapts a PharmacyHitList to a RecyclerView by choosing a view holder for each position.
 * Positions that hold hits get a PharmacyViewHolder, which shows name, address, distance, closing
 * time and a delete icon that appears only in edit mode. The position equal to totalHitCount is
 * given a bare empty view, and every other view type is left to the base adapter. Binding goes
 * through bindCustomViewHolder, which takes the item from the hit list's subset and binds only
 * pharmacy rows.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.R
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.HititemStringsTool
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy

class PharmacyItemAdapter : AbstractHitListAdapter<PharmacyHitList, PharmacyItem, Pharmacy> {
    constructor(hitList: PharmacyHitList?) : super(hitList)
    /**
     * editMode is set after the super call and read again on every bind, so it decides whether
     * each row shows the delete icon.
     */
    constructor(hitList: PharmacyHitList?, editMode: Boolean) : super(hitList) {
        this.editMode = editMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        when (viewType) {
            VIEWTYPE_NORMAL -> {
                holder = PharmacyViewHolder(
                        View.inflate(parent.context, R.layout.listitem_hitlist_pharma, null))
            }
            // An empty plain View with nothing to bind; bindCustomViewHolder ignores it.
            VIEWTYPE_EMPTY_4NAV -> {
                holder = BaseViewHolder(View(parent.context))
            }
            else -> {
                // Any other view type is built by the base adapter and cast to BaseViewHolder.
                holder = super.onCreateViewHolder(parent, viewType) as BaseViewHolder
            }
        }
        return holder
    }

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PharmacyViewHolder) {
            holder.bind(hitList?.getInSubset(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With totalHitCount 10, position 10, one past the last hit, gets the empty view. A null
        // hit list compares against -1, which no valid position matches.
        return if (position == hitList?.totalHitCount ?: -1) {
            VIEWTYPE_EMPTY_4NAV
        } else {
            super.getItemViewType(position)
        }
    }

    inner class PharmacyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        @JvmField val nameView: TextView
        @JvmField val addressView: TextView
        @JvmField val distanceView: TextView
        @JvmField val imageViewDel: ImageView
        @JvmField val openingTill: TextView

        fun bind(item: PharmacyItem?) {
            // The item must not be null, or the !! throws; because of that, the null check in
            // setOpeningTill only matters for direct calls.
            nameView.text = item!!.name()
            addressView.text = item.getAddress()
            // An empty distance text makes the view INVISIBLE, which keeps its space so the row
            // layout does not shift.
            val distanceStringOrEmpty = StringFormatTool.getDistanceText(item.distanceMeters(), false).toString()
            if (StringFormatTool.hasText(distanceStringOrEmpty)) {
                distanceView.text = distanceStringOrEmpty
                distanceView.visibility = View.VISIBLE
            } else {
                distanceView.visibility = View.INVISIBLE
            }
            if (editMode) {
                imageViewDel.visibility = View.VISIBLE
            } else {
                imageViewDel.visibility = View.GONE
            }
            setOpeningTill(item)
        }

        fun setOpeningTill(item: PharmacyItem?) {
            if (item != null) {
                val openTimeDate = item.closingTime()
                // Without a closing time the text is cleared, so a recycled row does not keep a
                // previous pharmacy's value.
                if (openTimeDate != null) {
                    // The localized pattern gets the closing text from HititemStringsTool as its
                    // single argument.
                    openingTill
                            .text = String.format(
                            openingTill.context.getString(R.string.pharma_open_till),
                            HititemStringsTool.getPharmacyClosingText(openTimeDate))
                } else {
                    openingTill.text = ""
                }
            }
        }

        init {
            nameView = itemView.findViewById<View>(R.id.name) as TextView
            addressView = itemView.findViewById<View>(R.id.hititemview_street_loc) as TextView
            distanceView = itemView.findViewById<View>(R.id.distance) as TextView
            imageViewDel = itemView.findViewById<View>(R.id.item_del) as ImageView
            openingTill = itemView.findViewById<View>(R.id.opening_till) as TextView
        }
    }
}
