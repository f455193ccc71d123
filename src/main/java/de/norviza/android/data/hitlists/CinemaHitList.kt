package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.HitListBase
import de.cyrilin.localtops.client.model.Cinema

class CinemaHitList (list: List<Cinema?>, lt: Query.QueryLt<Void?, CinemaHitList?>?) :
    HitListBase<CinemaHitList?, CinemaItem?, Cinema?>(0, list, if (lt is Query<*, *>) lt else null) {
    override fun getHitItemFromOriginalType(t: Cinema?, i: Int): CinemaItem? {
        return CinemaItem(t!!, this, i)
    }
}
