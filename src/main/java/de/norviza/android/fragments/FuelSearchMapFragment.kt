/*
 * Fuel-station variant of the hit-list map screen, with its own layout resource, a filter panel
 * and a fuel-station preview row. After the base class creates the view, the filter is inflated
 * into the fuel_search_filter box for the current hitlist, with sorting hidden. Each later
 * showHitList call refreshes that filter view after the base class has shown the list.
 * fillDetailPreview renders the station at a position with the list adapter's own view holder, so
 * the preview matches a list row.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.map.CustomPoisAggregator
import de.norviza.android.views.FuelSearchFilter
import de.norviza.android.views.hitlist.FuelStationAdapter
import de.norviza.android.views.hitlist.FuelStationItemViewHolder
import de.cyrilin.localtops.client.model.FuelStation

class FuelSearchMapFragment : HitListMapFragment<FuelStationHitList, FuelStationItem, FuelStation>() {
    /**
     * One filter instance serves the fragment's whole life. It is inflated in onViewCreated and
     * updated in showHitList.
     */
    private val filter: FuelSearchFilter = FuelSearchFilter(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // A retained instance keeps fields such as filter across configuration changes.
        setRetainInstance(true)
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filterBox: ViewGroup? = view.findViewById(R.id.fuel_search_filter)
        if (filterBox != null) {
            val context: FragmentActivity? = getActivity()
            // The filter needs a NorviZaActivity. Under any other host the filter box stays
            // uninflated.
            val norviZaActivity: NorviZaActivity? =
                if (context is NorviZaActivity) context else null
            if (norviZaActivity != null) {
                filter.inflateForList(hitlist, filterBox, norviZaActivity)
                // The filter is inflated for list use, but its sorting control stays hidden on the
                // map.
                filter.hideSorting()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showHitList(
        hitlist: FuelStationHitList,
        keepPosition: Boolean,
        highlightable: CustomPoisAggregator.Highlightable?
    ) {
        super.showHitList(hitlist, keepPosition, highlightable)
        // The filter view is updated only while a host activity is attached.
        val activity: ActivityBase? = activityBase
        if (activity != null) {
            filter.updateFilterView(activity)
        }
    }

    override fun fillDetailPreview(previewView: View?, position: Int) {
        // Each call builds a new adapter over the current hitlist. detailLayout must be non-null,
        // because the !! on it throws otherwise.
        val adapter: FuelStationAdapter = FuelStationAdapter(hitlist, true)
        val detailLayout: RelativeLayout? = detailLayout
        val holder: FuelStationItemViewHolder =
            adapter.onCreateViewHolder(detailLayout!!, adapter.getItemViewTypeAbsolute(position)) as FuelStationItemViewHolder
        detailLayout.addView(holder.itemView)
        val currentHitlist: FuelStationHitList? = hitlist
        if (currentHitlist != null) {
            val item: FuelStationItem? = currentHitlist.getByIndex(position)
            if (item != null) {
                // last is true only for the final item of the subset, for example position 4 when
                // subsetSize is 5.
                val last: Boolean = position == hitlist!!.subsetSize() - 1
                holder.bind(item, null, null, false, last)
            }
        }
    }

    /**
     * Layout that the base class inflates for this screen.
     */
    override val layoutResource: Int
        get() = R.layout.fragment_fuel_search_map

    companion object {
        /**
         * Topic id strings: a plain one and a transparent variant.
         */
        const val topicid_transparent: String = "benzinpreise_transparent"
        const val topicid: String = "benzinpreise"
    }
}
