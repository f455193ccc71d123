package de.norviza.android.fragments

import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.tools.LtStringFormats

class MsgDayGrouper : MyFavFragment.DayGroup.DayGrouper<Message>() {
    override fun getTimestamp(entry: Message): Long {
        val tmp = LtStringFormats.convertStringToDate(entry.created)
        return tmp?.time ?: 0
    }
}
