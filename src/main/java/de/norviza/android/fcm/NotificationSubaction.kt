/*
 * Defines the secondary actions a notification can offer, each tied to a string resource for its
 * button label. It moves the chosen action and an optional notification id to cancel between
 * Intent extras and Bundles. writeTo stores the constant's name under the class name as key. The
 * copy overloads carry that name and the id into a target Bundle, and create one only when there
 * is something to copy. readFrom turns the stored name back into a constant.
 */
package de.norviza.android.fcm

import android.content.Intent
import android.os.Bundle
import de.norviza.android.R
import de.cyrilin.app.androidlog.Log

enum class  NotificationSubaction(val text:Int) {
    cinemaDetails( R.string.subaction_cinema_details),
    cinemaMovies( R.string.subaction_cinema_movies),

    offsersCompanyDetails(R.string.subaction_offer_details),
    offersOtherOffers(R.string.subaction_offer_others),

    followupCamera(R.string.subaction_followup_camera),
    followupRate(R.string.subaction_followup_rate),

    fuelRoute(R.string.subaction_fuel_route),
    fuelOthers(R.string.subaction_fuel_others);

    fun writeTo(to: Intent) {
        to.putExtra(NotificationSubaction::class.java.getName(), this.name);
    }


    companion object {
        /**
         * generateNotification puts the posted notification's id under this key on each
         * subaction's intent. The key shares the class-name prefix with the subaction key.
         */
        val NOTIFICATION_ID_TO_CANCEL = NotificationSubaction::class.java.getName() + ".notificationIdToCancel";
        fun copy(from: Intent?, to: Bundle?): Bundle? {
            var to = to
            if (from != null) {
                val name = NotificationSubaction::class.java.getName()
                val subactionName = from.getStringExtra(name)
                // Blank names are skipped; the trim treats every char up to and including space as
                // whitespace.
                if (subactionName?.trim { it <= ' ' }
                        ?.isNotEmpty() == true) {
                    // The target is created lazily, so when the source holds nothing to copy, a
                    // null target stays null and null is returned.
                    if (to == null) {
                        to = Bundle()
                    }
                    to.putString(name, subactionName)
                }

                // -1 marks a missing id; any non-negative id, including 0, is copied.
                val notificationIdToCancel = from.getIntExtra(NOTIFICATION_ID_TO_CANCEL, -1)
                if (notificationIdToCancel >= 0) {
                    if (to == null) {
                        to = Bundle()
                    }
                    to.putInt(NOTIFICATION_ID_TO_CANCEL, notificationIdToCancel)
                }

            }
            return to
        }


        /**
         * Same rules as the Intent overload, reading from a Bundle instead of Intent extras.
         */
        fun copy(from: Bundle?, to: Bundle?): Bundle? {
            var to = to
            if (from != null) {
                val name = NotificationSubaction::class.java.getName()
                val subactionName = from.getString(name)
                if (subactionName?.trim { it <= ' ' }
                        ?.isNotEmpty() == true) {
                    if (to == null) {
                        to = Bundle()
                    }
                    to.putString(name, subactionName)
                }

                val notificationIdToCancel = from.getInt(NOTIFICATION_ID_TO_CANCEL, -1)
                if (notificationIdToCancel >= 0) {
                    if (to == null) {
                        to = Bundle()
                    }
                    to.putInt(NOTIFICATION_ID_TO_CANCEL, notificationIdToCancel)
                }

            }
            return to
        }

        fun readFrom(from: Bundle): NotificationSubaction? {
            val notificationAction = from.getString(NotificationSubaction::class.java.getName());
            if (notificationAction != null) {
                try {
                    // valueOf needs the exact constant name as written by writeTo; an unknown name
                    // is logged and the method falls through to null.
                    return NotificationSubaction.valueOf(notificationAction);
                } catch (e: IllegalArgumentException) {
                    Log.error("Das Oertliche", "unkown value {} for {}", notificationAction, NotificationSubaction::class.java.getName());
                }
            }
            return null;
        }
    }

}
