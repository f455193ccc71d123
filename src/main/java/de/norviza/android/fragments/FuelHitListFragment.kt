/*
 * Fuel-station hit list with a filter and sort panel. Each list update creates the filter once,
 * from the hit list view. Later updates take the sort order from that filter, pass it the list,
 * and inflate its views into the filter container when the host is a NorviZaActivity.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.views.FuelSearchFilter
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.OrderByFuel

class FuelHitListFragment : HitListFragment<FuelStationHitList, FuelStationItem, FuelStation>() {

	private var filter: FuelSearchFilter? = null
	var order: OrderByFuel? = null
		private set

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Keeps this instance, along with its filter and order, across configuration changes.
		this.retainInstance = true
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun updateHitList(list: FuelStationHitList?, hasMorePages: Boolean) {
		super.updateHitList(list, hasMorePages)

		// If hitlistview is still null, filter stays null, so the next update takes this branch
		// again. Order still resets to DISTANCE.
		if (filter == null) {
			hitlistview?.let {
				filter = FuelSearchFilter(it)
			}
			order = OrderByFuel.DISTANCE
		} else {
			// From the second update on, order follows the filter's current sorting.
			order = filter?.sorting
		}

		// Skipped while no filter exists.
		filter?.setHitlist(list)
		val activity = activity
		// Filter views are inflated only inside a NorviZaActivity and only when the filter
		// container is in the layout.
		if ((activity is NorviZaActivity) && activity != null) {
			this.view?.findViewById<ViewGroup>(R.id.fragment_hitlist_localtops_filter)?.let {
				filter?.inflateForList(list, it, activity)
			}
		}
	}
}
