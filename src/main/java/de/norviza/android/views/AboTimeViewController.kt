/*
 * Manages a subscription's time window and weekday settings inside an inflated layout.
 * initViewsReferences must run first to inflate the layout and store the view references.
 * initViews then wires click handlers: one opens a weekday checklist dialog, the other a double
 * number picker, and both write their results back into the given favorite. updateView fills the
 * labels from a registration and installs the switch listener, which either fills in default times
 * or clears them. hasChangedAboTimeViewController is set to true whenever the user opens a dialog,
 * ticks a day or toggles the switch, so callers can tell whether anything was edited.
 */
package de.norviza.android.views

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.FilterOption
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.cyrilin.app.guihelper.views.RecyclerViewComplete
import de.cyrilin.localtops.tools.FromToHelper
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute

class AboTimeViewController {
    private var tvTimeFrom: TextView? = null
    private var tvTimeTo: TextView? = null

    private var timeFromArea: View? = null
    private var timeToArea: View? = null

    private var timeLimitSwitch: SwitchCompat? = null
    private var aboDayText: TextView? = null
    @get:JvmName("hasChangedAboTimeViewController")
    var hasChangedAboTimeViewController: Boolean = false

    private var listDayInfoSelected: MutableList<FromToHelper.DayInfo> = ArrayList()
    private var listFilterOptionSelected = ArrayList<FilterOption>()

    var aboDayView: RelativeLayout? = null

    private var timeLimitsEnabledListener: CompoundButton.OnCheckedChangeListener? = null


    /**
     * Splits on colons and keeps only the first two parts when there are more than two, so
     * "08:00:00" becomes "08:00". Null, empty and two-part values such as "08:00" are returned
     * unchanged.
     */
    fun removeSecondsFromTime(timeWithout: String?): String? {
        var time = timeWithout
        if (time != null && time != "") {
            val timeList = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (timeList.size > 2) {
                time = String.format("%s:%s", timeList[0], timeList[1])
            }
        }
        return time
    }

    /**
     * Inflates without a parent, so the caller must attach the returned view. This must run before
     * initViews and updateView; otherwise the view fields stay null and every safe call on them
     * silently does nothing.
     */
    fun initViewsReferences(inflater: LayoutInflater): View {
        val result = inflater.inflate(R.layout.view_abo_time_choose, null)
        timeFromArea = result.findViewById(R.id.item_abo_start_hour_area)
        timeToArea = result.findViewById(R.id.item_abo_end_hour_area)
        tvTimeFrom = result.findViewById(R.id.item_abo_start_hour)
        tvTimeTo = result.findViewById(R.id.item_abo_end_hour)
        timeLimitSwitch = result.findViewById(R.id.item_abo_time_limit_switch)
        aboDayText = result.findViewById(R.id.item_abo_day_text)
        aboDayView = result.findViewById(R.id.item_abo_day)
        return result
    }

    /**
     * No listeners are attached at all if either argument is null.
     */
    fun initViews(base: ActivityBase?, favorite: NorviZaFavorite?) {
        if (base == null || favorite == null) return

        aboDayView?.setOnClickListener {
            WipeBase.page("Auswahl Tage")
            hasChangedAboTimeViewController = true

            // The selection is rebuilt from the favorite each time the dialog opens, so the dialog
            // always starts from the favorite's current days.
            listDayInfoSelected.clear()
            listDayInfoSelected.addAll(favorite.getDaysToInfoList())

            // Builds one FilterOption per day, in the same order, so an item index in the dialog
            // matches the same index in listDayInfoSelected.
            listFilterOptionSelected = ArrayList()
            for (day in listDayInfoSelected) {
                val opt = FilterOption(SubscriberAttribute.NO_FILTER, day.name).apply {
                    isChecked = day.isChosen
                }
                listFilterOptionSelected.add(opt)
            }

            val dialogData = DialogData()
                .title(base.getString(R.string.days))
                .message(base.getString(R.string.days_info))
                .list(listFilterOptionSelected)
                .layoutIdListItem(R.layout.recycler_view_item_checkbox)
                .positiveButton(base.getString(R.string.ok))
                .negativeButton(base.getString(R.string.cancel))
                .dismissListAfterClick(false)
                .listItemClick(RecyclerViewComplete.ListItemClick { _, itemIndex, _ ->
                    hasChangedAboTimeViewController = true
                    // Flips both the displayed option and the DayInfo. The option is set from the
                    // negated old value before the DayInfo itself flips, which keeps the two lists
                    // in step.
                    val dayInfoTemp = listDayInfoSelected[itemIndex]
                    listFilterOptionSelected[itemIndex].isChecked = !dayInfoTemp.isChosen
                    dayInfoTemp.isChosen = !dayInfoTemp.isChosen
                })
                .listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                        if (favorite.sourceType == NorviZaFavorite.SourceEnum.FUEL_STATION) WipeBase.action(
                            "Abo Benzinpreise Tage ge\u00e4ndert"
                        )
                        else WipeBase.action("Abo Teilnehmer Tage ge\u00e4ndert")

                        // Only the OK button writes the selection into the favorite and refreshes
                        // the day label; cancel and dismiss do nothing.
                        favorite.setDays(listDayInfoSelected)
                        updateAboDays(favorite)
                    }

                    override fun onNegativeClicked() {
                    }

                    override fun onDismiss(dialogInterface: DialogInterface) {
                    }
                })
            CustomDialogFragment.show(base, dialogData)
        }

        // One listener serves both the start and end areas, because the picker edits both ends of
        // the window together.
        val timePickerListener = View.OnClickListener {
            WipeBase.page("Auswahl Start Zeitfenster")
            hasChangedAboTimeViewController = true
            val numberPicker = DialogDoubleNumberPicker()
            numberPicker.retainInstance = true // bei gedrehtem Smartphone
            numberPicker.setData(
                favorite.getFromHours(),
                favorite.getFromMinutes(),
                favorite.getToHours(),
                favorite.getToMinutes(),
                base.getString(R.string.time_limit)
            )
            // The four values come back in the order passed to setData: from hours, from minutes,
            // to hours, to minutes.
            numberPicker.setOnPickedListener { value: IntArray ->
                if (favorite.sourceType == NorviZaFavorite.SourceEnum.FUEL_STATION) WipeBase.action(
                    "Abo Benzinpreise Start Zeitfenster ge\u00e4ndert"
                )
                else WipeBase.action("Abo Teilnehmer Start Zeitfenster ge\u00e4ndert")

                favorite.setFrom(value[0], value[1])
                favorite.setTo(value[2], value[3])
                tvTimeFrom?.text = base.getString(R.string.time, favorite.from)
                tvTimeTo?.text = base.getString(R.string.time, favorite.to)
            }
            numberPicker.show(base.supportFragmentManager, DialogDoubleNumberPicker.TAG)
        }
        timeFromArea?.setOnClickListener(timePickerListener)
        timeToArea?.setOnClickListener(timePickerListener)
    }

    fun updateView(context: Context, registration: NorviZaFavorite) {
        // The old listener is detached first so that setting isChecked in updateTimeLimitsArea
        // below does not fire it and overwrite the registration's times.
        timeLimitSwitch?.setOnCheckedChangeListener(null)

        // The switch starts on when either time has text.
        updateTimeLimitsArea(
            StringFormatTool.hasText(registration.from) || StringFormatTool.hasText(registration.to)
        )
        timeLimitsEnabledListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            hasChangedAboTimeViewController = true
            if (isChecked) {
                // Turning the switch on copies the times from the default fuel-station
                // registration. It falls back to "08:00:00" and "20:00:00" when those are empty,
                // which the labels below show as 08:00 and 20:00.
                val favoDefault = LocalTopsStorage.getDefaultFuelStationRegistration(context)
                var defaultTimeFrom = favoDefault.pushFromTime
                if (!StringFormatTool.hasText(defaultTimeFrom)) {
                    defaultTimeFrom = "08:00:00"
                }
                registration.from = defaultTimeFrom
                var defaultTimeUntil = favoDefault.pushToTime
                if (!StringFormatTool.hasText(defaultTimeUntil)) {
                    defaultTimeUntil = "20:00:00"
                }
                registration.to = defaultTimeUntil
            } else {
                // Turning the switch off clears both times on the registration.
                registration.from = null
                registration.to = null
            }
            updateTimeLimitsArea(isChecked)

            tvTimeFrom?.text =
                context.getString(R.string.time, removeSecondsFromTime(registration.from))
            tvTimeTo?.text =
                context.getString(R.string.time, removeSecondsFromTime(registration.to))
        }
        // The listener is attached only after the initial switch state has been set, so only real
        // user toggles reach it.
        timeLimitSwitch?.setOnCheckedChangeListener(timeLimitsEnabledListener)

        tvTimeFrom?.text =
            context.getString(R.string.time, removeSecondsFromTime(registration.from))
        tvTimeTo?.text =
            context.getString(R.string.time, removeSecondsFromTime(registration.to))
        updateAboDays(registration)
    }


    fun updateTimeLimitsArea(timeLimitEnabled: Boolean) {
        timeLimitSwitch?.isChecked = timeLimitEnabled
        if (timeLimitEnabled) {
            timeFromArea?.visibility = View.VISIBLE
            timeToArea?.visibility = View.VISIBLE
        } else {
            timeFromArea?.visibility = View.GONE
            timeToArea?.visibility = View.GONE
        }
    }

    /**
     * The else branch returns false from the whole function. So the label is set and true returned
     * only for one of the listed single-day abbreviations or exactly "Sa, So". Any other text, or
     * null, returns false and lets updateAboDays fall back.
     */
    fun setOneDayText(fav: NorviZaFavorite): Boolean {
        val daysText = fav.getDaysText()
        if (daysText != null) {
            val result: String = when (daysText) {
                "Mo" -> "Jeden Montag"
                "Di" -> "Jeden Dienstag"
                "Mi" -> "Jeden Mittwoch"
                "Do" -> "Jeden Donnerstag"
                "Fr" -> "Jeden Freitag"
                "Sa" -> "Jeden Samstag"
                "So" -> "Jeden Sonntag"
                "Sa, So" -> "An Wochenenden"
                else -> return false
            }
            aboDayText?.text = result
            return true
        }
        return false
    }

    fun updateAboDays(fav: NorviZaFavorite) {
        // Cases are tried in order: all seven days, then Monday to Friday only, then a single day
        // or the weekend. Otherwise the raw days text is shown with each comma replaced by ". "
        // and a trailing period. For example, "Mo, Mi" becomes "Mo.  Mi.", with two spaces because
        // the original space after the comma is kept.
        if (fav.isMonday && fav.isTuesday && fav.isWednesday && fav.isThursday && fav.isFriday && fav.isSaturday && fav.isSunday) {
            aboDayText?.setText(R.string.daily)
        } else if (fav.isMonday && fav.isTuesday && fav.isWednesday && fav.isThursday && fav.isFriday && !fav.isSaturday && !fav.isSunday) {
            aboDayText?.setText(R.string.on_weekdays)
        } else if (!setOneDayText(fav)) {
            var daysText = fav.getDaysText()
            if (StringFormatTool.hasText(daysText)) daysText = daysText.replace(",", ". ") + "."
            aboDayText?.text = daysText
        }
    }

    /**
     * Times are cleared only when the switch exists and is off. If the views were never inflated,
     * the comparison with false fails and the registration is left as it is.
     */
    fun updateRegistration(registration: NorviZaFavorite) {
        if (timeLimitSwitch?.isChecked == false) {
            registration.from = null
            registration.to = null
        }
    }
}
