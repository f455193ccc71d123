/*
 * Fills a data-bound list row with an item and sets whether its bottom divider shows.
 */
package de.norviza.android.views.hitlist

import android.view.View

import de.norviza.android.app.databinding.LogecoListitemBinding
import de.norviza.android.data.hititems.LogecoItem

class LogecoItemViewHolder(val binding:LogecoListitemBinding): BaseViewHolder(binding.root) {
    fun bind(item: LogecoItem?, skipBottomDivider: Boolean) {
        binding.setIt(item)
        // INVISIBLE keeps the divider's space in the layout.
        binding.divider.visibility = if (skipBottomDivider) View.INVISIBLE else View.VISIBLE
    }
}
