/*
 * Wraps offers as a hit list of LocalMessageItem objects starting at index 0, built from one offer
 * or from many. A section header label set on the list is copied to every item. The label also
 * carries over when an item is rebuilt from an existing one. The Nonreloading subtype reports that
 * it cannot refresh.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.cyrilin.localtops.client.model.Offer

open class LocalMessageHitList : HitListBase<LocalMessageHitList, LocalMessageItem, Offer> {
    @JvmField
    var hitlistSectionHeaderLabel = ""

    class Nonreloading (list: List<Offer>, lt: Query.QueryLt<*, LocalMessageHitList>?)
        : LocalMessageHitList(list, lt) {
        override fun canRefresh(): Boolean {
            return false
        }
    }

    constructor(single: Offer, lt: Query.QueryLt<*, LocalMessageHitList>?)
            : super(0, listOf(single), lt as? Query<*, LocalMessageHitList>)

    constructor(list: List<Offer>, lt: Query.QueryLt<*, LocalMessageHitList>?)
            : super(0, list, lt as? Query<*, LocalMessageHitList>)

    /**
     * Stores the label and pushes it to every current item. It returns this so calls can chain,
     * and it needs a non-null list.
     */
    fun setHitlistSectionHeaderLabel(dt: String): LocalMessageHitList {
        hitlistSectionHeaderLabel = dt
        for (li in list!!)
            li.setHitlistSectionHeaderLabel(dt)
        return this
    }

    override fun getHitItemFromOriginalType(t: Offer, i: Int): LocalMessageItem {
        return LocalMessageItem(t, this, i)
    }

    override fun getHitItemFromOriginalHitItem(hi: LocalMessageItem, i: Int): LocalMessageItem {
        // The new item is built from the same raw offer and keeps the old item's header label.
        val lmi = getHitItemFromOriginalType(hi.raw, i)
        lmi.setHitlistSectionHeaderLabel(hi.hitlistSectionHeaderLabel)
        return lmi
    }

    /**
     * Counts the leading items that have record details and stops at the first that lacks them.
     * For details, details, none, details the result is 2. If all have details it is the size, and
     * with no list it is 0.
     */
    override val messageWithDetailCount: Int get() {
        if (list != null && list.size > 0) {
            for (i in 0..list.size - 1)
                if (!list.get(i).hasRecordDetails())
                    return i
        }
        return list?.size ?: 0
    }

    /**
     * True as soon as any item has a location, and false for an empty list.
     */
    fun canShowOnMap(): Boolean {
        for (lmi in this)
            if (lmi.hasLocation())
                return true
        return false
    }
}
