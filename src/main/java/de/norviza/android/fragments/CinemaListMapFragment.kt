/*
 * Shows the selected cinema in the map's detail preview. It looks up the item at the selected
 * index, builds a matching row view through the cinema adapter, binds it and then adds it to
 * detailLayout. Nothing is shown when hitlist is null or has no item at that index.
 */
package de.norviza.android.fragments

import android.view.View

import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.views.hitlist.CinemaAdapter
import de.norviza.android.views.hitlist.CinemaItemViewHolder
import de.cyrilin.localtops.client.model.Cinema

class CinemaListMapFragment : HitListMapFragment<CinemaHitList, CinemaItem, Cinema>() {

    override fun fillDetailPreview(layout: View?, selectedItem: Int) {
        if (hitlist == null) return
        (hitlist as CinemaHitList?)?.getByIndex(selectedItem)?.also { cinemaItem ->
            val adapter = CinemaAdapter(hitlist as CinemaHitList, false, "", null)

            adapter.onCreateViewHolder(detailLayout!!, adapter.getItemViewTypeAbsolute(selectedItem))
                    .also { holder ->
                        (holder as CinemaItemViewHolder).apply {
                            // The third argument is true only for the last item of the subset, for
                            // example index 4 when subsetSize() is 5.
                            bind(cinemaItem, false, selectedItem == (hitlist!! as CinemaHitList).subsetSize() - 1, false, "", null)
                            detailLayout?.addView(itemView)
                        }
                    }
        }
    }

    companion object {
        @JvmField
        val TAG: String = CinemaListMapFragment::class.java.simpleName
    }
}
