/*
 * Wraps a list of Cinema records as a hit list starting at index 0 and turns each record into a
 * CinemaItem.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.HitListBase
import de.cyrilin.localtops.client.model.Cinema

class CinemaHitList (list: List<Cinema>, lt: Query.QueryLt<*, CinemaHitList>?) :
    HitListBase<CinemaHitList, CinemaItem, Cinema>(0, list, lt as? Query<*, CinemaHitList>) {
    override fun getHitItemFromOriginalType(t: Cinema, i: Int): CinemaItem {
        return CinemaItem(t, this, i)
    }
}
