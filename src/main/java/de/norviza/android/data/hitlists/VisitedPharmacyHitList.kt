/*
 * Wraps a list of Pharmacy entries as a hit list starting at 0 with no query, turning each entry
 * into a VisitedPharmacyItem.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.VisitedPharmacyItem
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy

/**
 * Passes 1 where the search-result lists pass their total results count.
 */
class VisitedPharmacyHitList(pharmacies: List<Pharmacy>) :
    HitListBase<VisitedPharmacyHitList, VisitedPharmacyItem, Pharmacy>(
        0,
        pharmacies,
        null,
        1,
    ) {
    override fun getHitItemFromOriginalType(
        originalType: Pharmacy,
        index: Int
    ): VisitedPharmacyItem {
        return VisitedPharmacyItem(originalType, this, index)
    }
}
