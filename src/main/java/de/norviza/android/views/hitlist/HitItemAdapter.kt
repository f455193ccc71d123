/*
 * Feeds a RecyclerView with one hit list's current subset: an optional header row when the subset
 * does not start at the first hit, the hits themselves, an optional retargeting row at a
 * list-given index, and one footer. The footer either loads more hits or offers adding an entry.
 * onHitlistChanged caches the total count and retargeting index, which every other method reads.
 * getItemViewType tracks non-hit rows in currentOffset, while bindCustomViewHolder recomputes the
 * hit index from the header and retargeting rows.
 */
package de.norviza.android.views.hitlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.app.databinding.ListitemRetargetingBinding
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.localtops.LocalTopsClient
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.tools.RetargetingHelper

/**
 * Hits with a logo get view type 3, other hits 4 and the retargeting row 6; header and footer
 * types come from the base adapter.
 */
class HitItemAdapter(hitList: SubscriberHitList, val edContext: Conspicuity.ContextEnum) :
    AbstractHitListAdapter<SubscriberHitList, HitItem.WithSubscriber, Subscriber>(hitList) {

    var total = 0
    var idxRet = 0
    /**
     * Counts the non-hit rows up to the position last passed to getItemViewType and is reset at
     * position 0, so it holds only when positions are asked in ascending order.
     */
    var currentOffset = 0

    init {
        onHitlistChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        return when {
            // 3: hit with logo, 4: hit without logo
            i == 3 || i == 4 -> {
                val v = View.inflate(parent.context, R.layout.listitem_hitlist_normal, null)
                HitItemViewHolder(v, i)
            }
            // 6: retargeting
            i == 6 -> {
                val binding = ListitemRetargetingBinding.inflate(
                    LayoutInflater.from(parent.context), null as ViewGroup?, false
                )
                RetargetingViewHolder(binding)
            }
            else -> super.onCreateViewHolder(parent, i) as BaseViewHolder
        }
    }

    override fun onHitlistChanged() {
        total = hitList?.totalHitCount ?: 0
        idxRet = hitList?.retargetingIdx ?: 0
    }

    override fun getItemCount(): Int {

        val existsHeader = if (hitList!!.subsetStart > 0) 1 else 0

        // A negative retargeting index means there is no retargeting row.
        val existsFooterRetargeting = if (idxRet >= 0) 1 else 0

        // The extra 1 is the footer, present in both loading states.
        return hitList!!.subsetSize() + 1 + existsHeader + existsFooterRetargeting
    }

    override fun getItemViewType(i: Int): Int {
        if (i == 0) currentOffset = 0

        //header
        if (hitList!!.subsetStart > 0 && i == 0) {
            currentOffset = 1
            return VIEWTYPE_NEXT_HITS_2
        }

        // Counts the retargeting row only when it lies before position i, which moves the footer
        // one position further.
        val existsFooterRetargeting = if (idxRet in 0 until i) 1 else 0
        if (idxRet == i) {
            currentOffset++
            return 6
        }

        // Example: start 20, 10 of 50 hits loaded, retargeting at 5 gives 13 rows, with the header
        // at 0, retargeting at 5, footer at 1+10+1 = 12, and rows 6 to 11 showing subset hits 4 to
        // 9.
        if (hitList!!.subsetSize() < total) {
            //footer -> when more results can be loaded
            if (i == existsFooterRetargeting + hitList!!.subsetSize() + (if (hitList!!.subsetStart > 0) 1 else 0)) {
                currentOffset++
                return VIEWTYPE_NEXT_HITS
            }
        } else {
            //footer -> when all results are loaded
            if (i == existsFooterRetargeting + total) {
                currentOffset++
                return VIEWTYPE_ADD_ENTRY
            }
        }

        // Subtracts the header and retargeting rows counted so far to get the index within the
        // subset.
        val pos = i - currentOffset
        val hitItem = hitList?.getInSubset(pos)
        if (hitItem != null && hitItem.hasHitItemLogo()) {
            return 3
        }
        return 4
    }

    override fun bindViewHolderClickListener(holder: RecyclerView.ViewHolder, i: Int) {
        // Rows after the retargeting row pass one position less to the shared listener.
        if (idxRet in 0 until i) {
            (holder as? BaseViewHolder)?.bindClickListener(i - 1, itemClickListener)
        } else if (i == idxRet) {
            (holder as? BaseViewHolder)?.bindClickListener(i, object : AbstractHitListAdapter.ItemClickListener {
                // Clicks on the retargeting row go to RetargetingHelper with the list's current
                // retargeting instead of the shared listener.
                override fun onReturnData(clickedPosition: Int) {
                    val itemView = (holder as BaseViewHolder).itemView
                    val retargeting = hitList!!.currentRetargeting
                    RetargetingHelper.performActionForRetargeting(itemView, retargeting!!)
                }
            })
        } else {
            (holder as? BaseViewHolder)?.bindClickListener(i, itemClickListener)
        }
    }

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder) {
            is RetargetingViewHolder -> holder.bind(hitList!!.currentRetargeting)
            else -> {
                // Derives the subset index without currentOffset, so binding does not depend on
                // the order of getItemViewType calls.
                val pos = i - (if (hitList!!.subsetStart > 0) 1 else 0) - (if (idxRet in 0 until i) 1 else 0)

                val hitItem = hitList?.getInSubset(pos)

                if (hitItem != null) {
                    LocalTopsClient.isDirectoryHitFavourite(hitItem.recUID)
                }

                // True where the premium flag changes from the previous hit, e.g. premium at pos 2
                // and not at pos 3; false for pos 0.
                val isLastPremium =
                    (pos - 1 >= 0 && pos < hitList!!
                        .subsetSize()) && hitList!!
                        .getInSubset(
                            pos - 1
                        )!!.isPremium() !=
                            hitList!!
                                .getInSubset(
                                    pos
                                )!!.isPremium()

                (holder as HitItemViewHolder?)?.bind(
                    hitList!!.getInSubset(pos), isLastPremium, suppressDividers, edContext, false
                )
            }
        }
    }

    companion object
}
