/*
 * Wraps a pharmacy search result as a hit list whose entries are PharmacyItem objects. It hands
 * the result's start index, pharmacies, query and total result count to the base list.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.PharmacyItem
import de.mellalor.oetb_search.results.PharmacySearchResult
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy

class PharmacyHitList (result: PharmacySearchResult, query: Query<PharmacySearchResult, PharmacyHitList>?) :
    HitListBase<PharmacyHitList, PharmacyItem, Pharmacy>(
        result.get_start_index(), result.get_pharmacies(), query,
         result.get_total_results_count()) {

    override fun getHitItemFromOriginalType(t: Pharmacy, i: Int): PharmacyItem {
        return PharmacyItem(t, this, i)
    }

}
