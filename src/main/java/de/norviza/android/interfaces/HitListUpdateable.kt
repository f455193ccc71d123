package de.norviza.android.interfaces

import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase

/**
 * A screen that shows a hit list and takes a new one in its place.
 */
interface HitListUpdateable<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> {
    fun updateHitList(newHitlist: L, replace: Boolean)
}
