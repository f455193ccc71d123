/*
 * Turns a plain list of Record objects into a hit list starting at index 0, converting each entry
 * into a RecordRegistrationItem tied to this list and its position.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.cyrilin.localtops.client.model.Record

/**
 * The safe cast gives the base null when lt is null or is not also a Query.
 */
class RecordRegistrationHitList(
    list: List<Record>,
    lt: Query.QueryLt<*, RecordRegistrationHitList>?,
) : HitListBase<RecordRegistrationHitList, RecordRegistrationItem, Record>(
    0,
    list, lt as? Query<*, RecordRegistrationHitList>
) {
    override fun getHitItemFromOriginalType(
        item: Record,
        index: Int
    ): RecordRegistrationItem {
        return RecordRegistrationItem(item, this, index)
    }
}
