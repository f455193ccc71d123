/*
 * Base RecyclerView adapter over a hit list's current subset: one row per subset item, with the
 * position just past the subset typed as a further-hits row. Subclasses supply item binding
 * through bindCustomViewHolder and can widen the count and type mapping. onBindViewHolder always
 * attaches the click listener before delegating, and assigning hitList fires onHitlistChanged.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.R
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import kotlin.math.min

abstract class AbstractHitListAdapter<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
    (hitList: L?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface ItemClickListener {
        fun onReturnData(index: Int)
    }

    var itemClickListener: ItemClickListener? = null

    /**
     * Every assignment, null included, calls onHitlistChanged after the field is stored.
     */
    open var hitList: L? = hitList
        set(value) {
            field = value
            onHitlistChanged()
        }

    open fun onHitlistChanged() {}

    var editMode = false
    var suppressDividers = false

    /**
     * A null list yields no rows.
     */
    override fun getItemCount() = hitList?.subsetSize() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEWTYPE_NEXT_HITS_2, VIEWTYPE_NEXT_HITS -> BaseViewHolder(
                View.inflate(parent.context, R.layout.view_hitlist_next_hits, null)
                    .also { v ->
                        val nh = v.findViewById<TextView>(R.id.further_hits)
                        val list = hitList!!
                        // Shows at most 25: with 120 total hits and 50 in the subset it reads 25,
                        // and with 60 and 50 it reads 10. Needs a non-null hitList.
                        val hiddenHits = min(list.totalHitCount - list.subsetSize(), 25)
                        nh.text = parent.context
                                .getString(R.string.hitlist_further_hits, hiddenHits)
                        nh.isClickable = false
                        nh.isFocusable = false
                    }
            )
            VIEWTYPE_ADD_ENTRY -> BaseViewHolder(
                View.inflate(parent.context, R.layout.layout_hitlist_add_entry, null)
            )
            else -> BaseViewHolder(View(parent.context))
        }

    override fun getItemViewType(index: Int): Int {
        val list = hitList!!
        return when (index) {
            // Only the index equal to subsetSize maps to the further-hits row; the base item count
            // stops just below it.
            list.subsetSize() -> VIEWTYPE_NEXT_HITS
            else -> VIEWTYPE_NORMAL
        }
    }

    /**
     * Converts an absolute index to a subset-relative one: with subsetStart 50, index 53 is typed
     * as row 3.
     */
    fun getItemViewTypeAbsolute(index: Int): Int = with(hitList!!) {
        getItemViewType(index - subsetStart)
    }

    /**
     * Returns null for any index outside 0 until subsetSize instead of throwing.
     */
    @Suppress("unused")
    fun getItem(index: Int): HitItemBase<*, *, *>? =
        if (index >= 0 && index < hitList!!.subsetSize()) hitList!!.getInSubset(index) else null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolderClickListener(holder, position)
        // Special rows get no custom binding; only other view types reach bindCustomViewHolder.
        when (holder.itemViewType) {
            VIEWTYPE_NEXT_HITS_2, VIEWTYPE_NEXT_HITS, VIEWTYPE_ADD_ENTRY -> {
            }
            else -> bindCustomViewHolder(holder, position)
        }
    }

    /**
     * Holders that are not a BaseViewHolder get no click listener.
     */
    open fun bindViewHolderClickListener(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as? BaseViewHolder)?.bindClickListener(position, itemClickListener)
    }

    abstract fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, positionInList: Int)

    companion object {
        const val VIEWTYPE_NORMAL = 0
        const val VIEWTYPE_NEXT_HITS = 1
        const val VIEWTYPE_ADD_ENTRY = 2
        const val VIEWTYPE_EMPTY_4NAV = 4
        const val VIEWTYPE_NEXT_HITS_2 = 5
    }
}
