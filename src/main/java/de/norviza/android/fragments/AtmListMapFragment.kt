/*
 * Fills the map's detail preview for the selected ATM. It builds one row view through the ATM list
 * adapter, adds it to detailLayout and binds the hit at the selected index. It relies on hitlist
 * and detailLayout being set before fillDetailPreview runs.
 */
package de.norviza.android.fragments

import android.view.View

import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.views.hitlist.AtmItemAdapter
import de.mellalor.oetb_search.results.support.xml_objects.Atm

class AtmListMapFragment : HitListMapFragment<AtmHitList, AtmItem, Atm>() {

    override fun fillDetailPreview(layout: View?, selectedItem: Int) {
        val adapter = AtmItemAdapter(hitlist!!)

        // The view type comes from the absolute index, and the holder is cast to AtmItemViewHolder
        // before it is used.
        adapter.onCreateViewHolder(detailLayout!!, adapter.getItemViewTypeAbsolute(selectedItem))
                .also { holder ->
                    (holder as AtmItemAdapter.AtmItemViewHolder).let { holder ->
                        detailLayout?.addView(holder.itemView)
                        holder.bind(hitlist?.getByIndex(selectedItem))
                    }
                }
    }

    companion object {
        @JvmField
        val TAG: String = AtmListMapFragment::class.java.simpleName
    }
}
