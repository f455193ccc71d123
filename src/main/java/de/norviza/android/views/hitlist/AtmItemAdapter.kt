package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.R
import de.norviza.android.data.AtmFilter
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.oetb_search.results.support.xml_objects.Atm

class AtmItemAdapter(list: AtmHitList) :
    AbstractHitListAdapter<AtmHitList, AtmItem, Atm>(list) {

    /**
     * VIEWTYPE_EMPTY_4NAV becomes a blank view; other special types fall back to the base layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            VIEWTYPE_NORMAL -> AtmItemViewHolder(
                View.inflate(parent.context, R.layout.listitem_hitlist_atm, null)
            )
            VIEWTYPE_EMPTY_4NAV -> BaseViewHolder(View(parent.context))
            else -> super.onCreateViewHolder(parent, viewType) as BaseViewHolder
        }

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, positionInList: Int) {
        if (holder is AtmItemViewHolder) {
            holder.bind(hitList!!.getInSubset(positionInList - if (hitList!!.subsetStart > 0) 1 else 0))
        }
    }

    // the subset plus one extra row each when hits follow it or precede it
    override fun getItemCount(): Int = hitList?.let { list ->
        (if (list.subsetSize() < list.totalHitCount) 1 else 0) +
                (if (list.subsetStart > 0) 1 else 0) +
                list.subsetSize()
    } ?: 0

    /**
     * When hits precede the subset, row 0 is the header and the rows below count from the subset's
     * start (the list's click handler takes that row off too). When that index equals the total
     * hit count, a blank navigation row is used instead of the base mapping; a null list uses -1 so
     * no index matches.
     */
    override fun getItemViewType(index: Int) = with(hitList) {
        val header = if ((this?.subsetStart ?: 0) > 0) 1 else 0
        if (header > 0 && index == 0) VIEWTYPE_NEXT_HITS_2
        else if (index - header == (this?.totalHitCount ?: -1)) VIEWTYPE_EMPTY_4NAV
        else super.getItemViewType(index - header)
    }

    inner class AtmItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val cashGroup: TextView = itemView.findViewById(R.id.cash_group)
        val addressView: TextView = itemView.findViewById(R.id.hititemview_street_loc)
        val distanceView: TextView = itemView.findViewById(R.id.distance)
        val imageViewDel: ImageView = itemView.findViewById(R.id.atmitem_del)

        fun bind(item: AtmItem?) {
            // Throws if the subset has no item at this position, since bind requires a non-null
            // item.
            nameView.text = item!!.name()
            addressView.text = item.getAddress()
            StringFormatTool.getDistanceText(item.distanceMeters(), false).toString()
                .let { dist ->
                    if (StringFormatTool.hasText(dist)) {
                        distanceView.text = dist
                        distanceView.visibility = View.VISIBLE
                    } else distanceView.visibility = View.INVISIBLE
                }
            cashGroup.text = AtmFilter.getName(item.atmKind())
            // The delete icon follows the adapter's edit mode on every bind, so toggling it needs
            // the rows rebound.
            if(editMode)
                imageViewDel.visibility = View.VISIBLE
            else
                imageViewDel.visibility = View.GONE
        }
    }
}
