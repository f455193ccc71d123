/*
 * Declares what user-content RecyclerView adapters must supply: a click listener, an edit-mode
 * switch and their own holder binding.
 */
package de.norviza.android.views.hitlist

import androidx.recyclerview.widget.RecyclerView

abstract class UserContentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun setItemClickListener(clickListener: AbstractHitListAdapter.ItemClickListener?)
    abstract fun setEditMode(editMode: Boolean)
    abstract fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
