/*
 * Wraps fuel stations as a hit list starting at index 0 and turns each into a FuelStationItem. The
 * fuel type and sub-fuel types are kept alongside the list. A query that is not a Query reaches
 * the base as null.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitListBase
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType

class FuelStationHitList(list: List<FuelStation>, val fuelType: FuelType, val subFuelTypes: List<String>, lt: Query.QueryLt<*, FuelStationHitList>?) :
    HitListBase<FuelStationHitList, FuelStationItem, FuelStation>(0, list, lt as? Query<*, FuelStationHitList>) {
    override fun getHitItemFromOriginalType(t: FuelStation, i: Int): FuelStationItem {
        return FuelStationItem(t, this, i)
    }
}
