/*
 * Wraps another RecyclerView adapter and adds an optional header before and an optional footer
 * after its rows. Positions are shifted by headerCount in both directions, and special view types
 * tell header and footer apart from wrapped rows. Header and footer holders carry no wrapped
 * holder, so only wrapped rows are bound. The footer can be removed once through removeFooter,
 * which also notifies the RecyclerView.
 */
package de.norviza.android.views.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScrollableHeaderAdapterWrapper<WVH : RecyclerView.ViewHolder>(
    val wrappedAdapter: RecyclerView.Adapter<WVH>,
    val header: ViewCreator?,
    val headerViewType: Int,
    val footer: ViewCreator?,
    val footerViewType: Int
) : RecyclerView.Adapter<RecyclerViewScrollableHeaderAdapterWrapper.WrapperViewHolder<WVH>>() {

    /**
     * Uses -1 and -2 as header and footer view types. These must not equal any type the wrapped
     * adapter returns, or wrapped rows would be created as header or footer.
     */
    constructor(
        wrappedAdapter: RecyclerView.Adapter<WVH>,
        header: ViewCreator?,
        footer: ViewCreator?
    ) : this(wrappedAdapter, header, -1, footer, -2)

    val headerCount = if (header == null) 0 else 1

    /**
     * Mutable only so removeFooter can drop it; nothing sets it back to 1.
     */
    private var footerCount = if (footer != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WrapperViewHolder<WVH> {
        // A matching type with a null creator falls through to the wrapped adapter.
        if (viewType == headerViewType && header != null) {
            return WrapperViewHolder(header.create(parent))
        }else if (viewType == footerViewType && footer != null) {
            return WrapperViewHolder(footer.create(parent))
        }else{
            return WrapperViewHolder( wrappedAdapter.onCreateViewHolder(parent, viewType))
        }
    }

    override fun onBindViewHolder(holder: WrapperViewHolder<WVH>, position: Int) {
        if (holder.wrappedViewHolder != null){
            // With a header, adapter position 3 maps to wrapped position 2.
            wrappedAdapter.onBindViewHolder(holder.wrappedViewHolder, position - headerCount)
        }
    }

    override fun getItemCount(): Int {
        // Five wrapped items with header and footer give 7.
        return wrappedAdapter.itemCount + headerCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < headerCount)
            headerViewType
        else if (position - headerCount < wrappedAdapter.itemCount)
            wrappedAdapter.getItemViewType(position - headerCount)
        else
            footerViewType
    }

    fun removeFooter(): Boolean {
        if (footerCount < 1){
            return false
        }
        footerCount = 0
        // The footer sat right after the wrapped rows, e.g. 5 + 1 = 6. The count is cleared first,
        // so getItemCount already reflects the removal when the RecyclerView asks.
        notifyItemRemoved(wrappedAdapter.itemCount + headerCount)
        return true
    }

    class WrapperViewHolder<WVH : RecyclerView.ViewHolder> : RecyclerView.ViewHolder {
        val wrappedViewHolder: WVH?

        // Header or footer view without a wrapped holder
        constructor(view: View?) : super(view!!) {
            wrappedViewHolder = null
        }

        /**
         * The wrapper reuses the wrapped holder's itemView, so both holders refer to the same row
         * view.
         */
        constructor(wrappedViewHolder: WVH?) : super(wrappedViewHolder!!.itemView) {
            this.wrappedViewHolder = wrappedViewHolder
        }
    }

    interface ViewCreator {
        fun create(parent: ViewGroup): View
    }
}
