/*
 * Each call builds a fresh adapter over the hitlist and creates a view holder of the type for that
 * position. It then appends the holder's view to detailLayout and binds the item at that position.
 */
package de.norviza.android.fragments

import android.view.View

import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.views.hitlist.LocalMessageAdapter
import de.cyrilin.localtops.client.model.Offer

/**
 * Displays local message hitlist items on a map, with a detail preview of the selected item.
 */
class LocalMessageListMapFragment : HitListMapFragment<LocalMessageHitList, LocalMessageItem, Offer>() {

    override fun fillDetailPreview(view: View?, position: Int) {
        // Throws if hitlist is null, and the view holder below also needs detailLayout to be
        // non-null.
        val adapter = LocalMessageAdapter(hitlist!!, false)
        val itemViewType = adapter.getItemViewTypeAbsolute(position)
        val holder = adapter.onCreateViewHolder(detailLayout!!, itemViewType) as LocalMessageAdapter.LocalMessageItemViewHolder

        detailLayout?.addView(holder.itemView)
        // A null result from getByIndex is passed to bind as is.
        holder.bind(hitlist?.getByIndex(position) as LocalMessageItem?)
    }
}
