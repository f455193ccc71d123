/*
 * Shows a RecyclerView list of fixed header views followed by a flat list that mixes group headers
 * and entries. Entries of collapsible groups appear only while their group is expanded. Positions
 * below fixedHead.size map to the fixed views, and every later position p maps to
 * cOrGroupWrapper[p - fixedHead.size]; the view-type, bind, insert, remove and header-click code
 * all use that offset. replaceData rebuilds the flat list from the group map and keeps each
 * collapsible group's expanded state. ViewGroupHolder expands or collapses a group by splicing its
 * entries into or out of the shared list.
 */
package de.norviza.android.views.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.R

abstract class GroupsAdapter<G: Any?, C> constructor(
    mapEntries: Iterable<Map.Entry<G, List<C>?>>,
    val activity: FragmentActivity) :
    RecyclerView.Adapter<GroupsAdapter.BindingViewHolder<Any?>>()
{
    /**
     * Flat backing list of GroupWrapper headers and C entries in display order. It is declared
     * before the init block so it exists when replaceData runs.
     */
    val cOrGroupWrapper: MutableList<Any?> = ArrayList()
    val fixedHead: List<View> = getFixedHeadViews()

    init {
        replaceData(mapEntries)
    }
    abstract fun getGroupText(group: G): String
    abstract fun createEntryHolder(group: ViewGroup, activity: FragmentActivity): BindingViewHolder<C>
    abstract fun alwaysOpen(group: G): Boolean
    abstract fun getFixedHeadViews(): List<View>
    val groupLayout: Int get() = R.layout.listitem_followup_collapsetitle

    abstract class BindingViewHolder<C>(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: C)
    }

    /**
     * Inserts item before the entry that is currently number i, counting only entries present in
     * the flat list. Example: with [header, a, b] and i = 1, a raises the count to 1, so the item
     * lands at index 2, giving [header, a, item, b]. If i is never reached within the original
     * size, nothing is inserted. The header's entries list is left unchanged.
     */
    fun insert(item: C, i: Int) {
        val size = cOrGroupWrapper.size
        var entryIndex = 0
        for (index in 0 until size) {
            if (entryIndex == i) {
                cOrGroupWrapper.add(index, item)
                notifyItemInserted(fixedHead.size + index)
            }
            // only entries count towards the target position, group headers are skipped
            if (cOrGroupWrapper[index] !is GroupWrapper<*>) entryIndex++
        }
    }

    /**
     * Only entries currently in the flat list can be removed. Entries of a collapsed group give
     * index -1, so the call does nothing.
     */
    fun remove(item: C) {
        val index = cOrGroupWrapper.indexOf(item)
        if (index >= 0) {
            cOrGroupWrapper.removeAt(index)
            // The closest header before the removed position owns the entry, so its entries list
            // drops the item too and a later collapse or expand stays in step.
            val header = cOrGroupWrapper.subList(0, index).lastOrNull { it is GroupWrapper<*> } as GroupWrapper<C>?
            if (header != null) header.entries = header.entries?.minus(item)
            notifyItemRemoved(index + fixedHead.size)
        }
    }

    @SuppressLint("UseSparseArrays")
    fun replaceData(mapEntries: Iterable<Map.Entry<G, List<C>?>>) {
        val oldExpandedGroups = HashMap<G, GroupWrapper<C>>()
        // Collapsible headers from the previous data are remembered by group key so their expanded
        // flag survives the rebuild.
        for (gOrC in cOrGroupWrapper) if (gOrC is GroupWrapper<*>) if (gOrC.expandable) {
            oldExpandedGroups[gOrC.group] = gOrC as GroupWrapper<C>
        }
        cOrGroupWrapper.clear()
        for ((group, cList) in mapEntries) {
            // Always-open groups get a non-expandable header with an empty entries list, followed
            // by all of their entries inline; a null list fails at cList!!.
            if (alwaysOpen(group)) {
                cOrGroupWrapper.add(GroupWrapper<C>(group, ArrayList(), false))
                cOrGroupWrapper.addAll(cList!!)
            } else {
                val oldGroup = oldExpandedGroups[group]
                // A group not seen before, or one that was collapsed, starts collapsed and
                // contributes only its header.
                val isExpanded = oldGroup != null && oldGroup.expanded
                cOrGroupWrapper.add(GroupWrapper(group, cList, true, isExpanded))
                if (isExpanded) cOrGroupWrapper.addAll(cList!!)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        if (position < fixedHead.size) return VIEW_TYPE_FIXED
        return when (cOrGroupWrapper[position - fixedHead.size]) {
            is GroupWrapper<*> -> VIEW_TYPE_GROUP
            else -> VIEW_TYPE_ENTRY
        }
    }

    /**
     * Unknown view types fall back to an empty fixed holder. The cast lets one bind call serve all
     * three row kinds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<Any?> =
        when (viewType) {
            VIEW_TYPE_FIXED -> FixedViewHolder(parent)
            VIEW_TYPE_GROUP -> ViewGroupHolder(parent, activity, groupLayout)
            VIEW_TYPE_ENTRY -> createEntryHolder(parent, activity)
            else -> FixedViewHolder(parent)
        } as BindingViewHolder<Any?>

    override fun onBindViewHolder(holder: BindingViewHolder<Any?>, position: Int) {
        val itemIndex = position - fixedHead.size
        holder.bind(if (position < fixedHead.size) fixedHead[position] else cOrGroupWrapper[itemIndex])
    }

    override fun getItemCount(): Int = fixedHead.size + cOrGroupWrapper.size

    /* INNER CLASSES */
    inner class GroupWrapper<C>(
        val group: G,
        var entries: List<C>?,
        val expandable: Boolean,
        var expanded: Boolean = !expandable)

    inner class ViewGroupHolder(group: ViewGroup?, activity: FragmentActivity, @LayoutRes layout: Int): BindingViewHolder<GroupWrapper<C>>(activity.layoutInflater.inflate(layout, group,false)) {
        private val text: TextView = itemView.findViewById(R.id.log_top_headline)
        private val arrows: FrameLayout = itemView.findViewById(R.id.log_arrows)
        private val downArrow: View = arrows.findViewById(R.id.log_down_arrow)
        private val upArrow: View = arrows.findViewById(R.id.log_up_arrow)
        var data: GroupWrapper<C>? = null

        fun displayUpArrow() {
            upArrow.visibility = View.VISIBLE
            downArrow.visibility = View.INVISIBLE
        }
        fun displayDownArrow() {
            downArrow.visibility = View.VISIBLE
            upArrow.visibility = View.INVISIBLE
        }

        override fun bind(data: GroupWrapper<C>) {
            this.data = data
            text.text = getGroupText(data.group)
            if (!data.expandable || data.entries.isNullOrEmpty()) {
                arrows.visibility = View.GONE
            } else {
                arrows.visibility = View.VISIBLE
                if (data.expanded) {
                    displayUpArrow()
                } else {
                    displayDownArrow()
                }
            }
        }

        init {
            itemView.setOnClickListener {
                val data = data
                val entries = data?.entries
                if (data == null || !data.expandable || entries.isNullOrEmpty()) return@setOnClickListener
                val fixedHeaderSize = fixedHead.size
                // The position is taken before the list changes; the entries occupy the adapter
                // positions directly after the header.
                val groupPosition = fixedHeaderSize + cOrGroupWrapper.indexOf(data)
                val first = groupPosition + 1
                if (data.expanded) {
                    data.expanded = false
                    // Collapsing removes every element equal to one of the group's entries and
                    // announces one contiguous range of entries.size items below the header.
                    cOrGroupWrapper.removeAll(entries)
                    notifyItemRangeRemoved(first, entries.size)
                    displayDownArrow()
                } else {
                    data.expanded = true
                    cOrGroupWrapper.addAll(cOrGroupWrapper.indexOf(data) + 1, entries)
                    notifyItemRangeInserted(first, entries.size)
                    displayUpArrow()
                }
            }
        }
    }

    inner class FixedViewHolder(group: ViewGroup?):
        View.OnClickListener,
        BindingViewHolder<View>(FrameLayout(activity)) {
        private val frame: FrameLayout = itemView as FrameLayout
        override fun onClick(v: View) {}
        /**
         * A View can have only one parent, so the fixed view is detached from any earlier holder's
         * frame before it is added to this one.
         */
        override fun bind(data: View) {
            val parent = data.parent
            if (parent is ViewGroup) parent.removeView(data)
            frame.removeAllViews()
            frame.addView(data)
        }
    }

    companion object {
        /* Types */
        const val VIEW_TYPE_GROUP = -1
        const val VIEW_TYPE_ENTRY = -2
        const val VIEW_TYPE_FIXED = -3
    }

}
