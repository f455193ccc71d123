/*
 * Builds a fuel station's detail section in its init block by appending views to the given
 * ViewGroup in order: a station layout with a price grid and a time line, a spacer, then an
 * optional opening-times box with a second spacer. Each PriceBlock becomes one price tag, and the
 * tag for the filter fuel type is highlighted; a CLOSED station hides both prices and time.
 * Opening hours are split by FromToHelper into weekday groups and Other groups, converted into
 * DaysInterval and HoursInterval objects by the helper methods, and passed row by row to
 * DetailsView.addDay. The free-text opening times are used only when neither kind of group exists.
 */
package de.norviza.android.views.detailview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables

import de.norviza.android.R
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.tools.DeviceInfo
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.OpeningInformation
import de.cyrilin.localtops.client.model.OpeningStatus
import de.cyrilin.localtops.client.model.PriceBlock
import de.cyrilin.localtops.tools.FromToHelper
import de.cyrilin.localtops.tools.FromToHelper.FromToGroup
import de.cyrilin.localtops.tools.FromToHelper.FromToWeekday
import de.cyrilin.localtops.tools.FuelTypesTool
import de.mellalor.oetb_search.results.support.OpenStatus
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.DaysInterval
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.HoursInterval

import java.util.ArrayList

/**
 * All work happens in init; the constructor parameters are not stored as properties.
 */
class FuelStationItemDeco(item: FuelStation, area: ViewGroup, fuelType: FuelType, edContext: Conspicuity.ContextEnum, edDatasource: EDDatasource) {

    init {
        val context = area.context
        // Inflated without a parent and then added to area, so it comes before the spacer and the
        // opening box appended later.
        val cleverFuelLayout = View.inflate(context, R.layout.cleverfuel_layout_detail_station, null)

        val pricelist = cleverFuelLayout.findViewById<GridLayout>(R.id.fuel_prices_listview1)
        area.addView(cleverFuelLayout)
        val timeView = cleverFuelLayout.findViewById<TextView>(R.id.fuel_detail_time)
        // Small tablets get two price columns; otherwise the grid keeps the column count from its
        // layout.
        if (DeviceInfo.isSmallTablet(context)) {
            pricelist.columnCount = 2
        }
        // A station without opening information is not treated as closed; the opening-hours part
        // further down also checks for null.
        val openingInfo: OpeningInformation? = item.openingInformation
        if (openingInfo?.status == OpeningStatus.CLOSED) {
            // Only CLOSED hides the grid and the time line; OPEN, any other status and null fall
            // through to the price branch.
            pricelist.visibility = View.GONE
            timeView.visibility = View.GONE


        } else {
            // A null price list counts as empty; that hides the grid and leaves the time line with
            // its inflated text.
            val prices = item.prices ?: emptyList<PriceBlock>()
            if (prices.isEmpty()) {
                pricelist.visibility = View.GONE
            } else {
                val filterType = fuelType.type
                val inflater = LayoutInflater.from(context)

                prices.forEach {
                    val priceType = it.type
                    // This equality picks the highlighted tag, so at most the tags whose type
                    // equals the filter type get the blue style.
                    val isPriceOfFilterType: Boolean = filterType == priceType
                    // Inflated without attaching so it can be filled first; it is added to the
                    // grid at the end of the loop body.
                    val layout = inflater.inflate(R.layout.cleverfuel_layout_price_tag, null, false) as LinearLayout
                    // A block without a type still adds a tag to the grid, but its texts and
                    // background are left as inflated.
                    if (priceType != null) {
                        val fueltype = FuelTypesTool.getFuelByTypeName(priceType)
                        layout.findViewById<TextView>(R.id.fuel_price_type).text = fueltype.name
                        val price = FuelTypesTool.ParsedFuelPrice(it)
                        // Euro and cent are joined with a comma, and deciCent goes to a separate
                        // view; for example euro 1, cent 79 and deciCent 9 show "1,79" followed by
                        // "9".
                        val priceText = "${price.euro},${price.cent}"

                        layout.findViewById<TextView>(R.id.fuel_price_body).text = priceText
                        layout.findViewById<TextView>(R.id.fuel_price_end).text = price.deciCent

                        // Every typed tag first gets the white-blue background; the matching type
                        // then overrides it with the blue background and white price text.
                        layout.findViewById<View>(R.id.fuel_price_area).setBackgroundResource(R.drawable.white_blue_border_round_corners)
                        if (isPriceOfFilterType) {
                            layout.findViewById<TextView>(R.id.fuel_price_body).setTextColor(ContextCompat.getColor(context, R.color.white))
                            layout.findViewById<TextView>(R.id.fuel_price_end).setTextColor(ContextCompat.getColor(context, R.color.white))
                            layout.findViewById<View>(R.id.fuel_price_area).setBackgroundResource(R.drawable.blue_border_round_corners)
                        }
                    }
                    pricelist.addView(layout)

                }

                //---time
                val itemStatusTimeText = FuelStationItem.getTimeText(area.context.resources, item)
                // When the time text has content, it is prefixed with the price_valid_since string
                // and a space; otherwise the value from getTimeText is set unchanged.
                timeView.text = if (StringFormatTool.hasText(itemStatusTimeText)) {
                    (area.context.resources.getString(R.string.price_valid_since)
                            + " "
                            + itemStatusTimeText)
                } else {
                    itemStatusTimeText
                }
            }


        }

        // Inflating with area as root attaches the spacer directly, and it is added whether or not
        // prices were shown.
        View.inflate(area.context, R.layout.layout_detail_spacer, area)


        // opening info start
        val openingInformation = item.openingInformation
        if (openingInformation != null) {
            // convert for unified openinghours
            val openingTime = openingInformation.openingHours

            if (openingTime != null) {
                val groups = FromToHelper.mapAsFromToGroups(openingTime)
                // Null groups must be filtered out first, since Guava's ImmutableList.copyOf does
                // not accept null elements; the from value then splits weekday groups from Other
                // groups.
                val weekdays = ImmutableList.copyOf(Iterables.filter(groups) { it -> it != null && it.from != FromToWeekday.Other })
                val other = ImmutableList.copyOf(Iterables.filter(groups) { it -> it != null && it.from == FromToWeekday.Other })

                val hasweekdays = weekdays.isNotEmpty()
                val hasOtherdays = other.isNotEmpty()
                val hasText = StringFormatTool.hasText(item.openingTimes)

                // With no groups and no text, neither the box nor its trailing spacer is added.
                if (hasweekdays || hasOtherdays || hasText) {
                    // With area as root, inflate returns area itself, so the following lookups
                    // search all of area rather than only the new box.
                    val openingBox = View.inflate(context, R.layout.layout_detail_openingtime, area)
                    val openingList = openingBox.findViewById<ViewGroup>(R.id.details_opening_parent)
                    val statusView = openingList.findViewById<TextView>(R.id.details_openingtime_status)
                    // Only OPEN and CLOSED produce a status label; null or any other status hides
                    // it.
                    val status = item.openingInformation?.status
                    if (status === OpeningStatus.OPEN) {
                        statusView.setText(R.string.str_otinfo_detail_opening)
                        statusView.setTextColor(context.resources.getColor(R.color.oe_openingtime_opening))
                    } else {
                        if (status === OpeningStatus.CLOSED) {
                            statusView.setText(R.string.str_otinfo_detail_closed)
                            statusView.setTextColor(context.resources.getColor(R.color.oe_openingtime_closed))
                        } else {
                            statusView.visibility = View.GONE
                        }
                    }


                    if (hasweekdays) {
                        val daysIntervals = ArrayList<DaysInterval>()
                        // Stays true only if every weekday group has at most one hour range, and
                        // the same value goes to every weekday row, so one group with two ranges
                        // turns it false for all of them.
                        var allHaveSingleTimes = true
                        weekdays.forEach { weekday ->
                            val dayInterval = convertWeekdayToDaysInterval(weekday, edContext, edDatasource)
                            daysIntervals.add(dayInterval)
                            allHaveSingleTimes = allHaveSingleTimes and (dayInterval.get_hours_intervals().size <= 1)
                        }

                        daysIntervals.forEach { interval ->
                            DetailsView.addDay(context, interval, openingList, convertOpeningStatus(status), allHaveSingleTimes)
                        }
                    }

                    if (hasOtherdays) {
                        val daysIntervals = ArrayList<DaysInterval>()
                        // An Other group counts as single only if it converts into exactly one
                        // DaysInterval with at most one range; descriptions A then B give two
                        // intervals and set the flag false.
                        var allHaveSingleTimes = true
                        other.forEach { weekday ->
                            val dayInterval = convertOtherdayToDaysInterval(weekday, edContext, edDatasource)
                            // Each Other group can yield several intervals, and all of them are
                            // flattened into one list of rows.
                            daysIntervals.addAll(dayInterval)
                            allHaveSingleTimes = allHaveSingleTimes and (dayInterval.size == 1 && dayInterval[0].get_hours_intervals().size <= 1)
                        }

                        daysIntervals.forEach { interval ->
                            DetailsView.addDay(context, interval, openingList, convertOpeningStatus(status), allHaveSingleTimes)
                        }
                    }

                    // The free text is a fallback, shown only when no structured hours exist.
                    if (hasText && !hasweekdays && !hasOtherdays) {
                        // The element is added with an empty label, so the text alone describes
                        // the hours.
                        DetailsView.addTextElement(context, openingList, "", item.openingTimes)
                    }
                    // The second spacer is added only together with the opening box.
                    View.inflate(area.context, R.layout.layout_detail_spacer, area)
                }

            }
        }

    }


    /**
     * Maps one weekday group to a single DaysInterval from its start day to its end day, with one
     * HoursInterval per hour range; the hour text joins from and to with a dash, so values 6 and
     * 22 give "6-22".
     */
    fun convertWeekdayToDaysInterval(group: FromToGroup, ce: Conspicuity.ContextEnum, datasource: EDDatasource): DaysInterval {
        val dayInterval = DaysInterval()
        // The start or end day is null if mapDayEnum gets a value outside the seven weekday
        // constants.
        dayInterval.set_start_day(mapDayEnum(group.from))
        dayInterval.set_end_day(mapDayEnum(group.to))

        val hoursIntervals = ArrayList<HoursInterval>()
        group.hours.forEach {
            val hoursInterval = HoursInterval()
            hoursInterval.set_start_hour(it.from)
            hoursInterval.set_end_hour(it.to)
            hoursInterval.set_hour_text("${it.from}-${it.to}")
            hoursIntervals.add(hoursInterval)
        }

        dayInterval.set_hours_intervals(hoursIntervals)

        return dayInterval
    }

    /**
     * Maps the seven named FromToWeekday constants to DaysInterval.Day; any other value, such as
     * Other, gives null.
     */
    fun mapDayEnum(weekday: FromToWeekday): DaysInterval.Day? {
        when (weekday) {
            FromToWeekday.Montag -> {
                return DaysInterval.Day.MONDAY
            }
            FromToWeekday.Dienstag -> {
                return DaysInterval.Day.TUESDAY
            }
            FromToWeekday.Mittwoch -> {
                return DaysInterval.Day.WEDNESDAY
            }
            FromToWeekday.Donnerstag -> {
                return DaysInterval.Day.THURSDAY
            }
            FromToWeekday.Freitag -> {
                return DaysInterval.Day.FRIDAY
            }
            FromToWeekday.Samstag -> {
                return DaysInterval.Day.SATURDAY
            }
            FromToWeekday.Sonntag -> {
                return DaysInterval.Day.SUNDAY
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Starts a new DaysInterval at the first range and whenever a range's description differs from
     * the current interval's, so only adjacent ranges are merged: descriptions A, A, B, A give
     * three intervals with 2, 1 and 1 ranges. An empty hours list gives an empty result.
     */
    fun convertOtherdayToDaysInterval(group: FromToGroup, ce: Conspicuity.ContextEnum, datasource: EDDatasource): List<DaysInterval> {
        val result = ArrayList<DaysInterval>()

        var dayInterval: DaysInterval? = null
        var hoursIntervals: MutableList<HoursInterval>? = null
        var daysText: String

        // consecutive hours with the same description share one DaysInterval
        group.hours.forEach {
            daysText = Nullsafe.string(it.description)
            // hoursIntervals is null only before the first range, so dayInterval is always set by
            // the time the non-null assertion is evaluated.
            if (hoursIntervals == null || daysText != dayInterval!!.get_custom_days_text()) {


                dayInterval = DaysInterval()
                dayInterval!!.set_custom_days_text(daysText)

                hoursIntervals = ArrayList()
                dayInterval!!.set_hours_intervals(hoursIntervals)

                // The interval goes into the result as soon as it is created; the following ranges
                // are then added to the list it was given.
                result.add(dayInterval!!)
            }
            val hoursInterval = HoursInterval()
            hoursInterval.set_start_hour(it.from)
            hoursInterval.set_end_hour(it.to)
            hoursInterval.set_hour_text("${it.from}-${it.to}")
            // Each range is added to the list of the interval that is current at that moment.
            hoursIntervals!!.add(hoursInterval)

        }


        return result
    }

    /**
     * Null and any status other than OPEN or CLOSED map to UNKNOWN.
     */
    fun convertOpeningStatus(status: OpeningStatus?): OpenStatus {
        if (status == null) {
            return OpenStatus.UNKNOWN
        }
        when (status) {
            OpeningStatus.OPEN -> return OpenStatus.OPENED
            OpeningStatus.CLOSED -> return OpenStatus.CLOSED
            else -> {
            }
        }
        return OpenStatus.UNKNOWN
    }
}
