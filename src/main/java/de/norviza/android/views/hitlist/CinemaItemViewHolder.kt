/*
 * Binds one cinema row in a hit list: name, address, distance, a notification bell, edit-mode
 * overlay and, optionally, a collapsible movie schedule loaded per cinema and movie. `bind` is
 * called on each (re)use of the holder, so every view it touches is set in each call. The fields
 * filled in `init` hold the child views it writes to. `scheduleKey` is the only state kept between
 * binds: it records which cinema and movie the schedule rows belong to, so rows are kept on
 * rebinding the same pair and an async response meant for another pair is dropped.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import de.norviza.android.R
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.views.OetbButton
import de.norviza.android.views.adapter.MovieScheduleAdapter
import de.cyrilin.localtops.client.model.GetSchedule
import de.cyrilin.localtops.client.model.Movie
import de.cyrilin.localtops.tools.LtCall

internal class CinemaItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val frameInfo: View
    private val frameOverlay: View
    private val name: TextView
    private val address: TextView
    private val distance: TextView
    private val llRegistered: View
    private var notificationsReg: ImageView
    private val divider: View
    private val extraInfoLayout: View
    private val scheduleButton: OetbButton
    private val scheduleLayout: LinearLayout
    private var scheduleKey: String? = null

    /**
     * `movieId` and `movie` are only read when `showSchedule` is true; the schedule request needs
     * `movieId` as a number string and the cinema's `ltId()`.
     */
    fun bind(citem: CinemaItem, editMode: Boolean, isLastItem: Boolean, showSchedule: Boolean, movieId: String?, movie: Movie?) {
        name.text = citem.name()
        address.text = citem.getAddress()
        distance.text = StringFormatTool.getDistanceText(citem.distanceMeters(), false)
        val cREG = citem.registration
        val ctx = notificationsReg.context
        // Filled bell only when the registration has push on, the system allows notifications and
        // the movie notification preference, which defaults to true, is on. A registration failing
        // any of the last three checks gets the crossed-out bell. No registration hides the icon.
        if (cREG != null && cREG.isPush &&
            NotificationManagerCompat.from(ctx).areNotificationsEnabled() &&
            PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.pref_notif_movie_key), true)
        ) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(
                AppCompatResources.getDrawable(ctx, R.drawable.ic_bell_blue)
            )
        } else if (cREG != null) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(
                AppCompatResources.getDrawable(ctx, R.drawable.ic_outline_notifications_off)
            )
        } else {
            notificationsReg.visibility = View.GONE
        }
        // INVISIBLE keeps the registration area's space, so the layout does not shift while the
        // overlay sits in front. `bringToFront` reorders the frames in their parent.
        if (editMode) {
            llRegistered.visibility = View.INVISIBLE
            frameOverlay.visibility = View.VISIBLE
            frameOverlay.bringToFront()
        } else {
            llRegistered.visibility = View.VISIBLE
            frameOverlay.visibility = View.GONE
            frameInfo.bringToFront()
        }
        // With a schedule, the divider's visibility is left as it is and only its margins are set
        // below.
        if (!showSchedule) {
            if (isLastItem) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }
        // Drops any click listener that an earlier bind of this reused holder may have set.
        extraInfoLayout.setOnClickListener(null)
        if (showSchedule) {
            (divider.layoutParams as RelativeLayout.LayoutParams).leftMargin = DeviceInfo.dpToPx(16)
            (divider.layoutParams as RelativeLayout.LayoutParams).rightMargin = DeviceInfo.dpToPx(16)
            // Each bind starts with the schedule collapsed. The button is shown again because an
            // earlier empty result may have hidden it.
            scheduleLayout.visibility = View.GONE
            extraInfoLayout.visibility = View.VISIBLE
            scheduleButton.visibility = View.VISIBLE
            scheduleButton.setOnClickListener {
                if (scheduleLayout.visibility == View.VISIBLE) {
                    scheduleLayout.visibility = View.GONE
                    scheduleButton.setText(R.string.show_schedule)
                    scheduleButton.setImage(R.drawable.arrow_down_blue)
                } else {
                    scheduleLayout.visibility = View.VISIBLE
                    scheduleButton.setText(R.string.hide_schedule)
                    scheduleButton.setImage(R.drawable.arrow_up_blue)
                }
            }
            // the schedule is loaded only once per cinema and movie shown in this view
            val key = "${citem.ltId()}/$movieId"
            // A new cinema or movie for this holder discards rows that belong to the previous
            // pair.
            if (key != scheduleKey) {
                scheduleKey = key
                scheduleLayout.removeAllViews()
            }
            // No rows means nothing is loaded yet or the last result was empty, so the schedule is
            // requested. A bind with rows already present for the same key issues no request.
            if (scheduleLayout.childCount == 0) {
                val id = Integer.valueOf(movieId)
                citem.ltId()?.let {
                    LocalTopsClient.listMovieSchedule(it.toInt(), id, LtCall.inAnyCaseNullable<GetSchedule> { info ->
                        if (scheduleKey != key) return@inAnyCaseNullable
                        // Two requests for the same key can both be in flight when bind runs again
                        // before the first answers. Clearing here keeps the rows from being added
                        // twice.
                        scheduleLayout.removeAllViews()
                        // The adapter gets `info.model?.data`, which may be null. Each of its
                        // `count` rows is built with `getView` and no view to reuse, then appended
                        // to the layout.
                        val adapter = MovieScheduleAdapter(scheduleLayout.context, info.model?.data, citem, movie)
                        for (i in 0 until adapter.count) {
                            scheduleLayout.addView(adapter.getView(i, null, scheduleLayout))
                        }
                        // An empty or failed result hides both the list and the button so no
                        // toggle is offered for nothing.
                        if (adapter.count == 0) {
                            scheduleLayout.visibility = View.GONE
                            scheduleButton.visibility = View.GONE
                        }
                    })
                }
            }
        }
    }

    init {
        frameInfo = itemView.findViewById(R.id.rl_frame_info)
        frameOverlay = itemView.findViewById(R.id.rl_frame_overlay)
        name = itemView.findViewById(R.id.tv_name)
        address = itemView.findViewById(R.id.tv_address)
        distance = itemView.findViewById(R.id.tv_distance)
        llRegistered = itemView.findViewById(R.id.ll_registered)
        notificationsReg = itemView.findViewById(R.id.iv_registered)
        divider = itemView.findViewById(R.id.view_divider)
        extraInfoLayout = itemView.findViewById(R.id.extra_info_layout)
        scheduleButton = itemView.findViewById(R.id.cinema_schedule_button)
        scheduleLayout = itemView.findViewById(R.id.cinema_schedule_layout)
        // The opening-times view in the shared item layout is hidden for cinemas.
        itemView.findViewById<View>(R.id.opening_times).visibility = View.GONE
        notificationsReg = itemView.findViewById<ImageView>(R.id.iv_registered)
    }
}
