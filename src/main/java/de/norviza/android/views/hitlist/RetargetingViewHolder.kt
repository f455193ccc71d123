/*
 * Wraps a Retargeting in RetargetingUIData and hands it to the listitem_retargeting data binding.
 * A null argument throws at the non-null assertion.
 */
package de.norviza.android.views.hitlist

import de.norviza.android.app.databinding.ListitemRetargetingBinding
import de.norviza.android.tools.RetargetingUIData
import de.cyrilin.localtops.client.model.Retargeting

class RetargetingViewHolder(val vb: ListitemRetargetingBinding) : BaseViewHolder(vb.root) {
    fun bind(it: Retargeting?) {
        vb.setIt(RetargetingUIData(it!!))
    }
}
