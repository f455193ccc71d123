package de.norviza.android.interfaces

import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase

/**
 * Marker type carrying the hit list, item and third type parameters only.
 */
interface HitListUpdateable<L : HitListBase<L, I, C>?, I : HitItemBase<L, I, C>?, C>
