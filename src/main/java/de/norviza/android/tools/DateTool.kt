/*
 * Formats a Date as day.month.year hour:minute:second in German locale, and parses strings ending
 * in a literal "Uhr" into epoch milliseconds.
 */
package de.norviza.android.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTool {
    fun getStringFromDate(date: Date?): String {
        return if (date == null) "" else String.format(Locale.GERMANY, "%1\$td.%1\$tm.%1\$tY %1\$tH:%1\$tM:%1\$tS", date)
    }

    fun convertTimeToMillis(timeString: String, minutes: Int = 0): Long {
        val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm 'Uhr'", Locale.getDefault())
        val date = formatter.parse(timeString)
        // For example, minutes = 5 adds 300000 ms; input not matching the pattern makes parse
        // throw.
        return if (date != null) date.time + minutes * 60 * 1000 else 0
    }
}
