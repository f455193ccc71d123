/*
 * Phone hit-list screen that plugs in fuel-specific list and map fragments. When a valid list
 * arrives, it is cast to this activity's list type and passed to updateHitList with true, and any
 * selection on the map is cleared.
 */
package de.norviza.android.activities.smartphone

import android.content.Intent
import android.os.Bundle

import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.FuelHitListFragment
import de.norviza.android.fragments.FuelSearchMapFragment
import de.norviza.android.fragments.HitListFragment

class WithFiltersHitListActivityPhone<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> :
    HitListActivityPhone<L, I, C>() {
    @Suppress("UNCHECKED_CAST")
    override fun createFragment(): HitListFragment<L, I, C> {
        // The generic cast is unchecked because of type erasure, so a type mismatch only surfaces
        // later, where items are used.
        return FuelHitListFragment() as HitListFragment<L, I, C>
    }

    override fun createMapFragment(): FuelSearchMapFragment {
        return FuelSearchMapFragment()
    }

    public override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(
        newHitlist: LL
    ) {
        @Suppress("UNCHECKED_CAST")
        updateHitList(newHitlist as L, true)
        // mapFragment may be null, and then the unselect is skipped.
        mapFragment?.unselect()
    }

    companion object {
        fun start(context: ActivityBase, bundle: Bundle?) {
            val intent = Intent(context, WithFiltersHitListActivityPhone::class.java)
            // Extras are copied only when a bundle is given; otherwise the activity starts with
            // none.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
