/*
 * Feeds fuel-station hit-list rows to a RecyclerView. The adapter takes a uniform fuel type and
 * sub-types from the hit list, or none when `showAboPrice` is set, and passes them to each
 * `FuelStationItemViewHolder.bind`. They are recomputed whenever the hit list is replaced and once
 * at construction.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType

class FuelStationAdapter(
    mHitList: FuelStationHitList?, private val showAboPrice: Boolean = false
) : AbstractHitListAdapter<FuelStationHitList, FuelStationItem, FuelStation>(mHitList) {
    private var uniformFuelType: FuelType? = null
    private var subFuelTypes: List<String>? = null

    private fun updateUniformFuelType(hitList: FuelStationHitList?) {
        // With `showAboPrice` both values stay null, so the holder falls back to the item's own
        // price selection.
        uniformFuelType = if (showAboPrice || hitList == null) null  else hitList.fuelType
        subFuelTypes = if (showAboPrice || hitList == null) null  else hitList.subFuelTypes
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflated without a parent, so the row's layout params come from the RecyclerView.
        val v = View.inflate(parent.context, R.layout.cleverfuel_listitem_fuel_station_fav, null)
        return FuelStationItemViewHolder(v)
    }

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hitList = hitList
        if (hitList == null) {
            return
        }
        // "Last" counts within the subset: with `subsetSize()` 5, position 4 hides its divider.
        // `suppressDividers` hides it for every row.
        val last = position == hitList.subsetSize() - 1
        val item = hitList.getInSubset(position)
        if (item != null) {
            (holder as? FuelStationItemViewHolder)?.bind(item, uniformFuelType, subFuelTypes, editMode, last || suppressDividers)
        }
    }

    override var hitList: FuelStationHitList?
        get() = super.hitList
        set(value) {
            // The fuel type and sub-types are derived again from the list just stored.
            super.hitList = value
            updateUniformFuelType(hitList)
        }

    init {
        updateUniformFuelType(mHitList)
    }
}
