/*
 * Turns a LastAction's created string into epoch milliseconds for day grouping, and uses 0 when no
 * date comes back.
 */
package de.norviza.android.fragments

import de.cyrilin.localtops.client.model.LastAction
import de.cyrilin.localtops.tools.LtStringFormats

class LogDayGrouper : MyFavFragment.DayGroup.DayGrouper<LastAction>() {
    override fun getTimestamp(entry: LastAction): Long {
        return LtStringFormats.convertStringToDate(entry.created)?.time ?: 0
    }
}
