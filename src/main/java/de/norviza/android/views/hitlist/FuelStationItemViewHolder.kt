/*
 * Binds one fuel-station row: name, address, distance, open/closed mark, a price badge and a
 * notification bell, plus an edit-mode overlay. `bind` picks the price by the given fuel type, or
 * the item's own choice when none is given. It splits the price into a main part and a trailing
 * digit part, and shows or hides the price views together. Colors and the badge style are set once
 * in `init`, since they are the same for every row.
 */
package de.norviza.android.views.hitlist

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import de.norviza.android.R
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.OpeningStatus
import de.cyrilin.localtops.tools.FuelTypesTool

internal class FuelStationItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val res: Resources = itemView.context.resources
    private val frameInfo: View
    private val frameOverlay: View
    private val address: TextView
    private val distance: TextView
    private val infoTime: TextView
    private val name: TextView
    private val llPricePane: View
    private val price: View
    private val divider: View
    private val type: TextView
    private val fuelPriceBody: TextView
    private val fuelPriceEnd: TextView
    private val colorOpen: Int
    private val colorClosed: Int
    private val openingMark: TextView
    private val llRegistered: View
    private val notificationsReg: ImageView

    /**
     * `fsitem.openingStatus` must be non-null; `!!` throws otherwise, here and in
     * `setOpeningTime`.
     */
    fun bind(fsitem: FuelStationItem, fuelType: FuelType?, fuelSubTypes: List<String>?, editMode: Boolean, isLastItem: Boolean) {
        address.text = fsitem.getAddress()
        name.text = fsitem.name()
        // A closed station shows no price or time. INVISIBLE keeps the space of the price, type
        // and time views, while the left pane is removed with GONE.
        if (fsitem.openingStatus!!.status === OpeningStatus.CLOSED) {
            price.visibility = View.INVISIBLE
            type.visibility = View.INVISIBLE
            infoTime.visibility = View.INVISIBLE
            llPricePane.visibility = View.GONE
        } else {
            // Every " Uhr" in the time text is removed, leaving the shorter form in the row.
            @Suppress("SpellCheckingInspection") val timeStr = FuelStationItem.getTimeText(res, fsitem.raw).replace(" Uhr", "")
            infoTime.text = timeStr
            // With no fuel type given, the item selects a price through the context. Otherwise the
            // price matches the given type and sub-types.
            val aboPrice = if (fuelType == null) fsitem.getFuelPrice(itemView.context, true) else fsitem.getFuelPrice(fuelType, fuelSubTypes)
            val typeStr: String
            val pe: String
            val pc: String
            if (aboPrice == null) {
                typeStr = ""
                pe = ""
                pc = ""
            } else {
                typeStr = FuelTypesTool.getFuelByTypeName(aboPrice.type).name
                val parsedPrice = FuelTypesTool.parsedFuelPrice(aboPrice)
                // Example: euro "1", cent "79", deciCent "9" give a body of "1,79" and an end of
                // "9".
                pe = parsedPrice.euro + "," + parsedPrice.cent
                pc = parsedPrice.deciCent
            }
            type.text = typeStr
            // No price leaves `pe` empty, which hides the price views just as a closed station
            // does.
            if (StringFormatTool.hasText(pe)) {
                fuelPriceBody.text = pe
                fuelPriceEnd.text = pc
                price.visibility = View.VISIBLE
                type.visibility = View.VISIBLE
                infoTime.visibility = View.VISIBLE
                llPricePane.visibility = View.VISIBLE
            } else {
                price.visibility = View.INVISIBLE
                type.visibility = View.INVISIBLE
                infoTime.visibility = View.INVISIBLE
                llPricePane.visibility = View.GONE
            }
        }
        val cReg = fsitem.registration
        val ctx = notificationsReg.context
        // Filled bell needs push on, system notifications allowed and the fuel notification
        // preference, which defaults to true. A registration failing any of these gets the
        // crossed-out bell. No registration hides the icon.
        if (cReg != null && cReg.isPush &&
                NotificationManagerCompat.from(ctx).areNotificationsEnabled() &&
                PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getBoolean(ctx.getString(R.string.pref_notif_fuel_key), true)) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(
                    AppCompatResources.getDrawable(ctx, R.drawable.ic_bell_blue))
        } else if (cReg != null) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(
                    AppCompatResources.getDrawable(ctx, R.drawable.ic_outline_notifications_off))
        } else {
            notificationsReg.visibility = View.GONE
        }
        setOpeningTime(openingMark, fsitem)
        distance.text = StringFormatTool.getDistanceText(fsitem.distanceMeters(), false)
        // INVISIBLE keeps the registration area's space while the overlay is brought in front of
        // the info frame.
        if (editMode) {
            llRegistered.visibility = View.INVISIBLE
            frameOverlay.visibility = View.VISIBLE
            frameOverlay.bringToFront()
        } else {
            llRegistered.visibility = View.VISIBLE
            frameOverlay.visibility = View.GONE
            frameInfo.bringToFront()
        }
        if (isLastItem) {
            divider.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
        }
    }

    private fun setOpeningTime(view: TextView, item: FuelStationItem) {
        // The mark is shown in the open or closed color for those states. Other enum values hide
        // it.
        when (item.openingStatus!!.status) {
            OpeningStatus.OPEN -> {
                view.setText(R.string.opened)
                view.setTextColor(colorOpen)
                view.visibility = View.VISIBLE
            }
            OpeningStatus.CLOSED -> {
                view.setText(R.string.closed)
                view.setTextColor(colorClosed)
                view.visibility = View.VISIBLE
            }
            // Shown with its text and color left as they were.
            OpeningStatus.UNKNOWN -> view.visibility = View.VISIBLE
            // without a status the mark is left as it is
            null -> {}
            else -> view.visibility = View.GONE
        }
    }

    init {
        llPricePane = itemView.findViewById(R.id.rl_left_panel)
        frameInfo = itemView.findViewById(R.id.rl_frame_info)
        frameOverlay = itemView.findViewById(R.id.rl_frame_overlay)
        address = itemView.findViewById(R.id.tv_address)
        distance = itemView.findViewById(R.id.tv_distance)
        infoTime = itemView.findViewById(R.id.fuel_info_time)
        name = itemView.findViewById(R.id.tv_name)
        price = itemView.findViewById(R.id.fuel_price_area)
        divider = itemView.findViewById(R.id.view_divider)
        type = itemView.findViewById(R.id.fuel_price_type)
        fuelPriceBody = itemView.findViewById(R.id.fuel_price_body)
        fuelPriceEnd = itemView.findViewById(R.id.fuel_price_end)
        // Both colors are resolved once, with no theme, and reused on every bind.
        colorOpen = res.getColor(R.color.oe_openingtime_opening, null)
        colorClosed = res.getColor(R.color.oe_openingtime_closed, null)
        openingMark = itemView.findViewById(R.id.opening_times)
        llRegistered = itemView.findViewById(R.id.ll_registered)
        notificationsReg = itemView.findViewById(R.id.iv_registered)

        // The badge background and white price text are the same for each row, so `bind` never
        // changes them.
        price.setBackgroundResource(R.drawable.blue_border_round_corners)
        val white = res.getColor(R.color.white, null)
        fuelPriceBody.setTextColor(white)
        fuelPriceEnd.setTextColor(white)
    }
}
