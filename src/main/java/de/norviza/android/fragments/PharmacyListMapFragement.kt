/*
 * Pharmacy hit-list map screen. Its detail preview shows the selected hit by creating a list
 * adapter view holder and binding that hit into it.
 */
package de.norviza.android.fragments

import android.view.View

import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.views.hitlist.PharmacyItemAdapter
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy

class PharmacyListMapFragement : HitListMapFragment<PharmacyHitList, PharmacyItem, Pharmacy>() {

    override fun fillDetailPreview(view: View?, position: Int) {
        val adapter = PharmacyItemAdapter(hitlist, false)
        val holder =
            adapter.onCreateViewHolder(detailLayout!!, adapter.getItemViewTypeAbsolute(position))
        val viewHolder = holder as PharmacyItemAdapter.PharmacyViewHolder
        detailLayout?.addView(viewHolder.itemView)
        viewHolder.bind(hitlist!!.getByIndex(position))
    }

    companion object {
        @JvmField
        val TAG: String = PharmacyListMapFragement::class.java.simpleName
    }
}
