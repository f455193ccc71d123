/*
 * Fills one row of a hit list from a HitItem. bind sets the texts, logo, rating, distance,
 * reservation buttons, certificate badge and notification bell, then calls setOpeningTime for the
 * opening-time mark. The views are looked up once, in the property initializers, and reused for
 * every item. Each bind must therefore set every conditional view's visibility both ways, or a
 * recycled row keeps the state of its previous item. A null item hides the info layout and title
 * and returns early, and the item's raw payload is expected to be a Subscriber.
 */
package de.norviza.android.views.hitlist

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import de.norviza.android.R
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.Utils
import de.norviza.android.views.RatingBarView
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.OpenStatus
import de.mellalor.oetb_search.results.support.Transaction
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber

class HitItemViewHolder(itemView: View, viewType: Int) : BaseViewHolder(
    itemView) {

    val divider: View = itemView.findViewById(R.id.divider)
    val logoView: View = itemView.findViewById(R.id.logo_layout)
    val logo: ImageView = itemView.findViewById(R.id.hititem_logo)
    val mmSigil: ImageView = itemView.findViewById(R.id.rating_mm_image)
    val bell: ImageView = itemView.findViewById(R.id.hititemview_bell)
    val nameView: TextView = itemView.findViewById(R.id.name)
    val addressView: TextView = itemView.findViewById(R.id.hititemview_street_loc)
    val distanceView: TextView = itemView.findViewById(R.id.distance)
    val titleText: TextView = itemView.findViewById(R.id.hititem_type_text)
    val spacer: View = itemView.findViewById(R.id.spacer)
    val tableReservation: TextView = itemView.findViewById(R.id.hititemview_table_reservation)
    val roomReservation: View = itemView.findViewById(R.id.hititemview_room_reservation)
    val docReservation: View = itemView.findViewById(R.id.hititemview_doc_reservation)
    val ratingBg: RelativeLayout = itemView.findViewById(R.id.view_rating_bg)
    val hititemInfoLayout: RelativeLayout = itemView.findViewById(R.id.hititem_info_layout)
    val appointmentReservation: TextView = itemView.findViewById(R.id.hititemview_appointment_reservation)
    val offerRequest: TextView = itemView.findViewById(R.id.hititemview_offer_reqeust)
    val showSpeisekarte: TextView = itemView.findViewById(R.id.hititemview_show_speisekarte)
    val currentOffer: View = itemView.findViewById(R.id.hititemview_current_offer)

    val context: Context = itemView.context
    val itemLayout: View = itemView
    /**
     * Resolves the same view id as bell, so the registration checks at the end of bind set this
     * view's final visibility and icon, overriding what showBell set earlier.
     */
    val notificationsReg: ImageView = itemView.findViewById(R.id.hititemview_bell)

    fun bind(
        hitItem: HitItem<*, *, *>?, showTitle: Boolean, hideDivider: Boolean,
        edContext: Conspicuity.ContextEnum?, showBell: Boolean,
    ) {
        // The title string is parsed as HTML and stored as spannable text, so markup inside the
        // resource renders styled.
        if (showTitle) {
            titleText.setText(Html.fromHtml(context.resources.getString(getTitleText(hitItem))),
                TextView.BufferType.SPANNABLE)
            titleText.visibility = View.VISIBLE
        } else titleText.visibility = View.GONE
        // With no item the title ends up hidden even when showTitle asked for it, because this
        // runs after the branch above; getTitleText already falls back to standard_hits for null.
        if (hitItem == null) {
            hititemInfoLayout.visibility = View.GONE
            titleText.visibility = View.GONE
            return
        }
        nameView.text = StringFormatTool.getStyledText(context, hitItem.name(), hitItem.isTitleBold())
        addressView.text = hitItem.getAddress()

        val subscriberReviewsScore = hitItem.subscriberReviewsScore
        RatingBarView(context, ratingBg).showRatingBar(hitItem, edContext)
        // The spacer shows only when there is no positive subscriber score and no web-only rating;
        // for example, a score of 0 without a web rating gives VISIBLE.
        if (subscriberReviewsScore > 0 || hitItem.hasOnlyWebRating()) spacer.visibility =
            View.GONE
        else spacer.visibility = View.VISIBLE
        val distanceText = StringFormatTool.getDistanceText(hitItem.distanceMeters(), false) as String
        if (StringFormatTool.hasText(distanceText)) {
            distanceView.text = distanceText
            distanceView.visibility = View.VISIBLE
            // spacer2 may be absent from the inflated layout, hence the null check below; the
            // bottom info margin is only changed when the spacer exists.
            val spc = itemView.findViewById<View>(
                R.id.spacer2)
            val bottomInfo: RelativeLayout = itemView.findViewById(
                R.id.hititemview_bottom_info)
            val rlp: RelativeLayout.LayoutParams = bottomInfo.layoutParams as RelativeLayout.LayoutParams
            if (spc != null) if (hitItem.isPrivate) {
                spc.visibility = View.GONE
                // Private hits drop the second spacer and pull the bottom info up by 8dp,
                // converted to pixels; other hits restore a zero margin, so a recycled row does
                // not keep the shift.
                rlp.topMargin = DeviceInfo.dpToPx(context,
                    -8)
            } else {
                spc.visibility = View.VISIBLE
                rlp.topMargin = 0
            }
        } else if (hitItem.isPrivate) distanceView.visibility =
            View.GONE
        else distanceView.visibility = View.INVISIBLE
        // The cast requires raw to be a Subscriber; any other payload throws ClassCastException
        // here.
        val subscriber = hitItem.raw as Subscriber
        val transactions = subscriber.get_transactions().get_transactions()
        // Reset first, then shown when any transaction has the SPEISEKARTE type; the loop stops at
        // the first match.
        showSpeisekarte.visibility = View.GONE
        for (t in transactions) {
            if (t.get_type() === Transaction.TransactionType.SPEISEKARTE) {
                showSpeisekarte.visibility = View.VISIBLE
                break
            }
        }
        if (hitItem.messageCount > 0) currentOffer.visibility = View.VISIBLE else currentOffer.visibility =
            View.GONE
        // The logo URL goes through Utils.addHTTPSSuffixToURL before loading, and a transparent
        // drawable serves as both placeholder and error image.
        if (StringFormatTool.hasText(hitItem.hitItemLogoUrl())) {
            Glide.with(logoView)
                .load(Utils.addHTTPSSuffixToURL(hitItem.hitItemLogoUrl()))
                .error(R.drawable.transparent)
                .placeholder(R.drawable.transparent)
                .listener(ImageHelper.getDownloadListener(hitItem.hitItemLogoUrl(),
                    "Trefferliste Treffer Logo"))
                .into(logo)
            logoView.visibility = View.VISIBLE
        } else logoView.visibility = View.GONE
        if (showBell) bell.visibility = View.VISIBLE else bell.visibility = View.INVISIBLE
        val detailTransactions = hitItem.detailTransactions
        for (t in detailTransactions.get_transactions()) {
            t.get_type().toString()
        }

        // get transactions
        var hasTable_Res = false
        var hasRoom = false
        var hasAppointment = false
        var hasOffer = false
        var docApps = false
        for (t in hitItem.transactions.get_transactions()) {
            // Stops early once table, room, appointment and offer are all found; docApps is not
            // part of this check, so a DOXTER entry after that point is not seen.
            if (hasTable_Res && hasRoom && hasAppointment && hasOffer) break
            when (t.get_type()) {
                Transaction.TransactionType.BOOK_A_TABLE, Transaction.TransactionType.RESMIO -> {
                    hasTable_Res = true
                    tableReservation.setText(R.string.book_table)
                }

                // Room types only set the flag; roomReservation gets no text.
                Transaction.TransactionType.HRS, Transaction.TransactionType.BOOKING -> hasRoom = true
                Transaction.TransactionType.DOXTER -> {
                    hasAppointment = true
                    docApps = true
                    appointmentReservation.setText(R.string.book_appointment)
                }

                Transaction.TransactionType.AGENDIZE -> {
                    hasAppointment = true
                    appointmentReservation.setText(R.string.book_appointment)
                }

                Transaction.TransactionType.CAT_TABLE -> {
                    hasTable_Res = true
                    tableReservation.setText(R.string.book_table2)
                }

                Transaction.TransactionType.CAT_APPOINTMENT -> {
                    hasAppointment = true
                    appointmentReservation.setText(R.string.book_appointment2)
                }

                Transaction.TransactionType.OFFER -> {
                    hasOffer = true
                    offerRequest.setText(R.string.book_offer_request)
                }
                else -> {}
            }
        }
        if (hasTable_Res) tableReservation.visibility = View.VISIBLE else tableReservation.visibility =
            View.GONE
        if (hasRoom) roomReservation.visibility = View.VISIBLE else roomReservation.visibility =
            View.GONE
        // Any DOXTER entry switches the appointment slot to the doctor view. For [AGENDIZE,
        // DOXTER], docReservation is VISIBLE and appointmentReservation GONE; for [AGENDIZE] alone
        // it is the reverse.
        if (hasAppointment) {
            docReservation.visibility = if (docApps) View.VISIBLE else View.GONE
            appointmentReservation.visibility = if (docApps) View.GONE else View.VISIBLE
        } else {
            docReservation.visibility = View.GONE
            appointmentReservation.visibility = View.GONE
        }
        // The badge is reset, then shown only if a certificate's name equals "Meinungsmeister"
        // exactly, case-sensitive.
        mmSigil.visibility = View.GONE
        for (c in hitItem.certificates()) {
            val name = c.get_name()
            if ("Meinungsmeister" == name) {
                mmSigil.visibility = View.VISIBLE
                break
            }
        }

        offerRequest.visibility = if (hasOffer) View.VISIBLE else View.GONE
        divider.visibility = if (hideDivider) View.GONE else View.VISIBLE
        // The notification and preference lookups below use the bell view's own context.
        @Suppress("NAME_SHADOWING") val context = notificationsReg.context
        val registration = hitItem.registration
        // The blue bell needs a push registration, app notifications enabled and the preference
        // on, which counts as true when unset. Any other registration shows the notifications-off
        // icon, and no registration hides the view.
        if (registration != null && registration.isPush && NotificationManagerCompat.from(
                context).areNotificationsEnabled() && PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean(context.getString(R.string.pref_notif_movie_key), true)
        ) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(AppCompatResources.getDrawable(context,
                R.drawable.ic_bell_blue))
        } else if (registration != null) {
            notificationsReg.visibility = View.VISIBLE
            notificationsReg.setImageDrawable(AppCompatResources.getDrawable(context,
                R.drawable.ic_outline_notifications_off))
        } else {
            notificationsReg.visibility = View.GONE
        }
        // The opening-time mark is set last and is only reached for non-null items.
        setOpeningTime(hitItem)
    }

    /**
     * Shows the open or closed text in its colour only when the item has opening times and is not
     * private. Otherwise, and for UNKNOWN, the mark becomes INVISIBLE and keeps its space, while
     * any other status leaves it as a prior bind set it.
     */
    fun setOpeningTime(hitItem: HitItem<*, *, *>) {
        val openingTimeMark: TextView = itemLayout.findViewById(R.id.openingtime_mark)
        if (hitItem.hasOpeningTime() && !hitItem.isPrivate) {
            when (hitItem.openStatus()) {
                OpenStatus.OPENED -> {
                    openingTimeMark.setText(R.string.str_otinfo_hitlist_open)
                    openingTimeMark.setTextColor(context.resources.getColor(R.color.oe_openingtime_opening))
                    openingTimeMark.visibility = View.VISIBLE
                }

                OpenStatus.CLOSED -> {
                    openingTimeMark.setText(R.string.str_otinfo_hitlist_closed)
                    openingTimeMark.setTextColor(context.resources.getColor(R.color.oe_openingtime_closed))
                    openingTimeMark.visibility = View.VISIBLE
                }

                OpenStatus.UNKNOWN -> openingTimeMark.visibility = View.INVISIBLE
                else -> {}
            }
        } else openingTimeMark.visibility = View.INVISIBLE
    }

    /**
     * Returns a string resource id, not text; null and non-premium items get standard_hits.
     */
    fun getTitleText(hitItem: HitItem<*, *, *>?): Int {
        return if (hitItem != null && hitItem.isPremium()) R.string.premium_hits_anzeigen else R.string.standard_hits
    }
}
