/*
 * Holds the views of one social-network hit row, looked up once when the holder is built. bind
 * fills the name, location and source text from a SocialNetworkItem. A null item leaves the
 * previous text in place.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.data.hititems.SocialNetworkItem

class SocialNetworkItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val divider: View = itemView.findViewById(R.id.divider)
    val name: TextView = itemView.findViewById(R.id.name)
    val city: TextView = itemView.findViewById(R.id.sn_location)
    val source: TextView = itemView.findViewById(R.id.sn_source)

    fun bind(it: SocialNetworkItem?) {
        if (it != null) {
            name.text = it.name()
            city.text = it.getCity()
            source.text = it.getSource()
        }
    }
}
