/*
 * Shows the current subset of a SocialNetworkHitlist in a RecyclerView. A hit list of any other
 * type is cast to null. getItemCount, getItemViewType and bindCustomViewHolder share one row
 * layout: an extra first row when subsetStart is above zero, then the subset rows, then one
 * trailing row. Row types NONE_LOGO and LOGO get a SocialNetworkItemViewHolder. Every other type
 * goes to the base adapter.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.SocialNetworkItem
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.mellalor.oetb_search.results.support.xml_objects.SocialNetwork

class SocialNetworkItemAdapter(hitList: HitListBase<*, *, *>?) :
    AbstractHitListAdapter<SocialNetworkHitlist, SocialNetworkItem, SocialNetwork>(
        hitList as? SocialNetworkHitlist?
    ) {
    override fun getItemCount(): Int {
        // Example: subsetSize 10 and subsetStart 20 give 10 + 1 + 1 = 12 rows. A null hit list
        // gives 1.
        return (hitList?.subsetSize() ?: 0) + 1 + (if ((hitList?.subsetStart ?: 0) > 0) 1 else 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == NONE_LOGO || viewType == LOGO) {
            val v = View.inflate(parent.context, R.layout.listitem_hitlist_socialnetwork, null)
            return SocialNetworkItemViewHolder(v)
        }
        return super.onCreateViewHolder(parent, viewType) as BaseViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        val headerOffset = if ((hitList?.subsetStart ?: 0) > 0) 1 else 0
        if (headerOffset > 0 && position == 0) {
            return VIEWTYPE_NEXT_HITS_2
        }
        val positionInSubset = position - headerOffset
        // This is checked before the subset-size test, so when both match the add-entry row wins.
        if (positionInSubset == hitList?.totalHitCount) {
            return VIEWTYPE_ADD_ENTRY
        }
        if (positionInSubset == hitList?.subsetSize()) {
            return VIEWTYPE_NEXT_HITS
        }
        return NONE_LOGO
    }

    override fun bindCustomViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val headerOffset = if ((hitList?.subsetStart ?: 0) > 0) 1 else 0
        val positionInSubset = position - headerOffset
        (viewHolder as SocialNetworkItemViewHolder?)?.bind(hitList?.getInSubset(positionInSubset))
    }

    companion object {
        @JvmField
        val LOGO = 3

        @JvmField
        val NONE_LOGO = 4
    }
}
