/*
 * Wraps a list of Atm entries as a hit list starting at 0 with no query, turning each entry into a
 * VisitedAtmItem.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.VisitedAtmItem
import de.mellalor.oetb_search.results.support.xml_objects.Atm

class VisitedAtmHitList(atms: List<Atm>) : HitListBase<VisitedAtmHitList, VisitedAtmItem, Atm>(0, atms, null) {

    override fun getHitItemFromOriginalType(originalType: Atm, index: Int): VisitedAtmItem {
        return VisitedAtmItem(originalType, this, index)
    }
}
