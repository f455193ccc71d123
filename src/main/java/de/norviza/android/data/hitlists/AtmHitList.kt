/*
 * Turns ATM records into a hit list whose entries are AtmItem objects. A search result supplies
 * the records, its start index and its total count. A plain list starts at index 0 and passes no
 * total count.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hititems.HitListBase
import de.mellalor.oetb_search.results.AtmSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.Atm

class AtmHitList : HitListBase<AtmHitList, AtmItem, Atm> {
    constructor(result: AtmSearchResult, query: Query<AtmSearchResult, AtmHitList>?) : super(
        result.get_start_index(), result.get_atms()!!, query,
        result.get_total_results_count()
    )

    constructor(atms: MutableList<Atm>, query: Query<AtmSearchResult, AtmHitList>?) : super(
        0,
        atms,
        query
    )

    override fun getHitItemFromOriginalType(t: Atm, i: Int): AtmItem {
        return AtmItem(t, this, i)
    }
}
