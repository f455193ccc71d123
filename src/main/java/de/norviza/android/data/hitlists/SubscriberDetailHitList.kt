/*
 * Wraps SubscriberDetails entries as a hit list starting at 0, turning each into a
 * HitItem.WithSubscriberDetails tied to this list and its position.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails

open class SubscriberDetailHitList(
    list: List<SubscriberDetails>,
    query: Query<SubscriberDetails, SubscriberDetailHitList>?
) : HitListBase<SubscriberDetailHitList, HitItem.WithSubscriberDetails, SubscriberDetails>(
    0,
    list,
    query
) {

    override fun getHitItemFromOriginalType(
        originalType: SubscriberDetails,
        index: Int
    ): HitItem.WithSubscriberDetails {
        return HitItem.WithSubscriberDetails(originalType, this, index)
    }

    /**
     * Narrows the base's query to this list's own query type with an unchecked cast, and declares
     * it non-null.
     */
    override val query: Query<SubscriberDetails, SubscriberDetailHitList>
        get() = super.query as Query<SubscriberDetails, SubscriberDetailHitList>

    /**
     * Adds nothing to its parent and differs only in its runtime type.
     */
    class Subhits(
        list: List<SubscriberDetails>,
        query: Query<SubscriberDetails, SubscriberDetailHitList>?
    ) : SubscriberDetailHitList(list, query)
}
