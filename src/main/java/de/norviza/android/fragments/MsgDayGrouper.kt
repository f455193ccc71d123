/*
 * Turns a Message's created string into epoch milliseconds for day grouping, and uses 0 when no
 * date comes back.
 */
package de.norviza.android.fragments

import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.tools.LtStringFormats

class MsgDayGrouper : MyFavFragment.DayGroup.DayGrouper<Message>() {
    override fun getTimestamp(entry: Message): Long {
        return LtStringFormats.convertStringToDate(entry.created)?.time ?: 0
    }
}
