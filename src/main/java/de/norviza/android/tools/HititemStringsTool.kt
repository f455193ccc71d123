/*
 * Turns pharmacies, reverse-geocoding results, hit items and dates into German display text. The
 * address helpers seed a StringBuilder with the street, or with a newline if there is none, and
 * add a zip and city part only when either has text. The date helpers first check for today,
 * tomorrow or yesterday through StringFormatTool, then fall back to formatted dates.
 * getContactText joins an item's fields into a shareable note. The object holds no state, and
 * every formatter is built anew on each call.
 */
package de.norviza.android.tools

import android.content.Context
import android.content.res.Resources
import de.norviza.android.R
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.norviza.android.libraries.utilities.StringFormatTool.isToday
import de.norviza.android.libraries.utilities.StringFormatTool.isTomorrow
import de.norviza.android.libraries.utilities.StringFormatTool.isYesterday
import de.norviza.android.map.ReverseGeoResult
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object HititemStringsTool {
    /**
     * Returns the complete address as message
     */
    fun getAddressText(pharmacy: Pharmacy): String {
        val streetAndHouseNumber = pharmacy.get_street_and_house_number()
        // A missing street leaves a newline that counts as non-empty, so zip "10115" and city
        // "Berlin" give "\n\n10115 Berlin"; street "Hauptstr. 1" gives "Hauptstr. 1\n10115
        // Berlin".
        val fullAddress: StringBuilder = if (streetAndHouseNumber == null) {
            StringBuilder("\n")
        } else {
            StringBuilder(streetAndHouseNumber)
        }
        if (hasText(pharmacy.get_zip_code()) || hasText(pharmacy.get_city())) {
            if (fullAddress.isNotEmpty()) {
                fullAddress.append('\n')
            }
            if (hasText(pharmacy.get_zip_code())) {
                fullAddress.append(pharmacy.get_zip_code()).append(' ')
            }
            if (hasText(pharmacy.get_city())) {
                fullAddress.append(pharmacy.get_city())
            }
        }
        return fullAddress.toString()
    }

    /**
     * The district is added only when the city has text: ("Köln", "Ehrenfeld") gives "Köln -
     * Ehrenfeld", while ("", "Ehrenfeld") gives an empty string.
     */
    fun getCityPartText(city: String, district: String): String {
        return ((if (hasText(city)) city else "") +
                if (hasText(district) && hasText(city)) " - $district" else "")
    }

    fun getCityPartText(wp: ReverseGeoResult): String {
        return wp.cityPartText ?: ""
    }

    fun getCityPartText(result: ReverseGeoCoordinatesSearchResult): String {
        val city = result.get_city()
        val district = result.get_district()
        return getCityPartText(city, district)
    }

    /**
     * Unlike getAddressText, this puts the city before the zip, and the house number is used only
     * when a street exists. Example: "Hauptstr.", "5", "Berlin", "10115" with forceBreak false
     * gives "Hauptstr. 5, Berlin 10115"; forceBreak true swaps the comma for a newline.
     */
    fun getAddressString(
        zipCode: String?,
        city: String?,
        street: String?,
        housenumber: String?,
        forceBreak: Boolean
    ): String {
        val fullAddress: StringBuilder
        if (street == null) {
            fullAddress = StringBuilder("\n")
        } else {
            fullAddress = StringBuilder(street)
            if (hasText(housenumber)) {
                fullAddress.append(' ')
                fullAddress.append(housenumber)
            }
        }
        if (hasText(city) || hasText(zipCode)) {
            if (fullAddress.isNotEmpty()) {
                if (forceBreak) {
                    fullAddress.append('\n')
                } else {
                    fullAddress.append(", ")
                }
            }
            if (hasText(city)) {
                fullAddress.append(city).append(' ')
            }
            if (hasText(zipCode)) {
                fullAddress.append(zipCode)
            }
        }
        return fullAddress.toString()
    }

    /**
     * Works like the forceBreak variant with forceBreak true, but takes street and number as one
     * string; the city still comes before the zip.
     */
    fun getAddressString(zipCode: String?, city: String?, streetHouseNumber: String?): String {
        val fullAddress: StringBuilder
        if (streetHouseNumber == null) {
            fullAddress = StringBuilder("\n")
        } else {
            fullAddress = StringBuilder(streetHouseNumber)
        }
        if (hasText(city) || hasText(zipCode)) {
            if (fullAddress.isNotEmpty()) {
                fullAddress.append('\n')
            }
            if (hasText(city)) {
                fullAddress.append(city).append(' ')
            }
            if (hasText(zipCode)) {
                fullAddress.append(zipCode)
            }
        }
        return fullAddress.toString()
    }

    @JvmStatic
    fun getPharmacyClosingText(closingTime: Date?): String {
        // Today and tomorrow show only the time; every other date, past or future, shows day,
        // month, year and time.
        val timeFormat: DateFormat = SimpleDateFormat("HH:mm", Locale.GERMANY)
        return when {
            closingTime == null -> ""
            isToday(closingTime) -> "bis heute ${timeFormat.format(closingTime)} Uhr"
            isTomorrow(closingTime) -> "bis morgen ${timeFormat.format(closingTime)} Uhr"
            else -> {
                // A null closingTime yields an empty string above and never reaches this branch.
                val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMANY)
                "${dateFormat.format(closingTime)} Uhr"
            }
        }
    }

    @JvmStatic
    fun getDayName(date: Date?, res: Resources, extendedWithDate: Boolean): String {
        val day: String
        val isSpecialDay: Boolean
        when {
            isToday(date) -> {
                day = res.getString(R.string.day_today)
                isSpecialDay = true
            }
            isTomorrow(date) -> {
                day = res.getString(R.string.day_tomorrow)
                isSpecialDay = true
            }
            isYesterday(date) -> {
                day = res.getString(R.string.day_yesterday)
                isSpecialDay = true
            }
            else -> {
                val calendar = Calendar.getInstance()
                calendar.time = date
                val dates: Array<String> = res.getStringArray(R.array.days)
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the days array
                // is read Sunday-first.
                val dayOfWeekIndex: Int = calendar.get(Calendar.DAY_OF_WEEK)
                day = if (dayOfWeekIndex in 1..7) dates[dayOfWeekIndex - 1] else ""
                isSpecialDay = false
            }
        }
        if (hasText(day)) {
            // Today, tomorrow and yesterday return just their name unless extendedWithDate is set;
            // other weekdays always get the date. The first letter is uppercased, so a name
            // "montag" becomes "Montag, " followed by dd.MM.yyyy.
            return if (!isSpecialDay || extendedWithDate) {
                val df: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
                "${day.first().uppercaseChar()}${day.substring(1)}, ${df.format(date)}"
            } else day
        }
        // Reached when the chosen name is empty, for example when the day index is out of range.
        return ""
    }

    @JvmStatic
    fun getDateString(date: Date?, res: Resources): String {
        val df: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
        // Like getTimeString, a null date yields an empty string.
        return if (date != null) df.format(date) else ""
    }

    @JvmStatic
    fun getTimeString(date: Date?, res: Resources): String {
        var timeStr = ""
        val df: DateFormat = SimpleDateFormat("HH:mm", Locale.GERMAN)
        if (date != null) {
            // The resource serves as a format pattern that receives the HH:mm text, so it must
            // hold one string placeholder.
            val timeStrFmt = res.getString(R.string.time)
            timeStr = String.format(timeStrFmt, df.format(date))
        }
        return timeStr
    }

    fun getContactText(item: HitItemBase<*, *, *>, context: Context): String {
        val contactText = StringBuilder(2048)
        // The footer shows today's date, not a date from the item, in the device locale, while the
        // other helpers use German.
        val sdf: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val dateString = sdf.format(Date())
        item.name()?.let { contactText.append(it); contactText.append('\n') }

        when {
            // A share URL wins; the nice URL is used only if no share URL has text and the item is
            // a HitItem.
            hasText(item.getShareUrl()) -> {
                contactText.append("URL: ")
                    .append(item.getShareUrl())
                    .append('\n')
            }
            item is HitItem<*, *, *> -> {
                if (hasText(item.getNiceUrl())) {
                    contactText.append("URL: ")
                        .append(item.getNiceUrl())
                        .append('\n')
                }
            }
        }
        if (hasText(item.getShareEmail())) {
            contactText.append("E-Mail: ")
                .append(item.getShareEmail())
                .append('\n')
        }
        // The check looks at the number field, but the whole phone object is appended, so its
        // string form is what gets printed.
        if (hasText(item.getSharePhone().number)) {
            contactText.append("Telefon: ").append(item.getSharePhone()).append('\n')
        }
        item.getAddress()?.let { contactText.append(it); contactText.append('\n') }
        // This footer always follows: the saved-by resource filled with today's date, then a fixed
        // site line.
        contactText.append(String.format(context.getString(R.string.contact_saved_by_oetb), dateString))
        contactText.append('\n').append("www.localdirectory.example").append('\n')

        return contactText.toString()
    }
}
