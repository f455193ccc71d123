/*
 * Turns a movie's schedule list into one list row per day, each showing that day's start times as
 * underlined, clickable text. The init block walks the schedules once and merges each run of
 * adjacent same-day schedules into a DayForGui. getView then builds one row per day. A click on a
 * time maps back to its Schedule by counting the times on earlier days, then asks IntentTool to
 * add a calendar event. getItem and getItemId carry no data, so rows are identified only by
 * position.
 */
package de.norviza.android.views.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.DateTool
import de.norviza.android.tools.HititemStringsTool
import de.norviza.android.tools.IntentTool
import de.cyrilin.localtops.client.model.Movie
import de.cyrilin.localtops.client.model.Schedule
import de.cyrilin.localtops.tools.LtStringFormats

class MovieScheduleAdapter(val context: Context,
                           schedules: List<Schedule>?,
                           private val cinemaItem: CinemaItem?,
                           val movie: Movie?
) : BaseAdapter() {
	var schedules: List<Schedule> = mutableListOf()
		private set
	private var allDays: MutableList<DayForGui> = mutableListOf()
	private var firstLineHidden = false

	init {
		if (schedules != null) this.schedules = schedules
		val res = context.resources
		var day = DayForGui()
		val size = this.schedules.size
		for (i in this.schedules.indices) {
			val schedule = this.schedules[i]
			// Each pass compares this schedule with the next one. Example: Mon 10:00, Mon 14:00,
			// Tue 12:00. Pass 0 starts Monday with 10:00 and adds 14:00. Pass 1 sees Tuesday,
			// stores Monday and starts Tuesday with 12:00. Pass 2 has no next schedule and stores
			// Tuesday, giving 2 days. An empty list gives no days.
			val multipleEntries = size > i + 1
			val scheduleDate = LtStringFormats.convertStringToDate(schedule.startTime)
			if (i == 0) {
				day.dayName = HititemStringsTool.getDayName(scheduleDate, res, true)
				day.dayDate = HititemStringsTool.getDateString(scheduleDate, res)
				day.times.add(HititemStringsTool.getTimeString(scheduleDate, res))
			}
			if (multipleEntries) {
				val nextSchedule = this.schedules[i + 1]
				val nextDate = LtStringFormats.convertStringToDate(nextSchedule.startTime)
				if (StringFormatTool.isSameDay(scheduleDate, nextDate)) {
					day.times.add(HititemStringsTool.getTimeString(nextDate, res))
				} else {
					allDays.add(day)
					day = DayForGui()
					day.dayName = HititemStringsTool.getDayName(nextDate, res, true)
					day.dayDate = HititemStringsTool.getDateString(nextDate, res)
					day.times.add(HititemStringsTool.getTimeString(nextDate, res))
				}
			} else {
				allDays.add(day)
			}
		}
	}

	override fun getCount(): Int {
		return allDays.size
	}

	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return 0
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val dayForGui = allDays[position]
		val v = if (convertView == null) {
			View.inflate(parent.context, R.layout.cinema_view_movie_schedule, null) as RelativeLayout
		} else {
			convertView as RelativeLayout
		}
		val id = R.id.date_4
		val view = v.findViewById<TextView>(R.id.tv_day)
		view.text = dayForGui.dayName
		// The flag is shared by the whole adapter, so details_line is hidden only in the first row
		// view that this adapter binds.
		if (!firstLineHidden) {
			v.findViewById<View>(R.id.details_line).visibility = View.GONE
			firstLineHidden = true
		}
		// Iterating backwards keeps the lower child indices valid while tagged views are removed.
		for (c in v.childCount - 1 downTo 0) {
			if (v.getChildAt(c).tag == "scheduleTime") v.removeViewAt(c)
		}
		for (i in dayForGui.times.indices) {
			val tv = TextView(context)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
			tv.gravity = Gravity.END
			tv.setTextColor(context.getColor(R.color.accent_blue))
			val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
			// rule "BELOW" accepts previous txt view-id as target, hence: hack via "-1"
			if (i > 0) layoutParams.addRule(RelativeLayout.BELOW, id + i - 1)
			tv.layoutParams = layoutParams
			val density = context.resources.displayMetrics.density
			// Padding is given in dp and scaled by density; at density 2 this is 20 px top, 32 px
			// right and 10 px bottom.
			tv.setPadding(0, (10 * density).toInt(), (16 * density).toInt(), (5 * density).toInt())
			// Times get consecutive ids date_4 + i, so the next time view's BELOW rule can point
			// at this one and the times stack vertically.
			tv.id = id + i
			tv.tag = "scheduleTime"
			val text = dayForGui.times[i]
			val content = SpannableString(text)
			content.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
			tv.text = content
			tv.setOnClickListener {
				// Uses the schedule of the clicked time: earlier days' times plus this time's index.
				val entry = schedules[allDays.take(position).sumOf { it.times.size } + i].hall.toString()
				val movieTitle = movie?.title ?: ""
				val cinemaName = cinemaItem?.cinema?.name ?: ""
				// When the hall text contains the cinema name, the hall is left out of the event
				// title.
				val isOwnCenter = entry.contains(cinemaName)
				val title = movieTitle + " im " + cinemaName + " " + (if (isOwnCenter) "" else ("im $entry"))
				val address = (cinemaItem?.cinema?.street ?: "") + ", " + (cinemaItem?.cinema?.zip ?: "") +
				" " + (cinemaItem?.cinema?.city ?: "") + ", Deutschland"
				val day = dayForGui.dayDate + " " + dayForGui.times[i]
				val start = DateTool.convertTimeToMillis(day)
				// The event starts at the row's date plus the clicked time. The end also passes
				// the movie length, or 0 when the length is unknown.
				val end = DateTool.convertTimeToMillis(day, movie?.length?:0)
				if (IntentTool.insertEventToCalendar(context, title, start, end, address, movie?.content?: ""))
					WipeBase.action("Kalendereintrag für Spielzeit erstellen")
			}
			// Time views added earlier to a recycled row are removed before new ones are appended.
			v.addView(tv)
		}
		return v
	}


	/**
	 * One row's data: the day's display name and date string, plus its start times in schedule
	 * order.
	 */
	class DayForGui {
		var dayName: String? = null
		var dayDate: String? = null
		val times: MutableList<String> = ArrayList()
	}


}
