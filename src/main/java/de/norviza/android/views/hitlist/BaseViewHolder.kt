/*
 * Routes a hit-list row's clicks to an adapter callback with the index captured at bind time.
 */
package de.norviza.android.views.hitlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    fun bindClickListener(idx: Int, itemClickListener: AbstractHitListAdapter.ItemClickListener?) {
        // Passing null removes any listener set by an earlier bind.
        val listener = if (itemClickListener == null) null else View.OnClickListener { view: View? ->
            itemClickListener.onReturnData(idx)
        }
        itemView.setOnClickListener(listener)
    }
}
