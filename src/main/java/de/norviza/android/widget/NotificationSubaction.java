/*
 * Names the action buttons a push notification can carry and carries the chosen one from an intent
 * onward. Each constant holds the string resource for its button label. writeTo stores the
 * constant's name under the enum's class name, readFrom turns that name back into a constant, and
 * the copy methods move it, with the id of the notification to cancel, from an intent or bundle
 * into a bundle.
 */
package de.norviza.android.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import de.norviza.android.R;
import de.norviza.android.tools.Log;

public enum NotificationSubaction {
    cinemaDetails(R.string.subaction_cinema_details),
    cinemaMovies(R.string.subaction_cinema_movies),
    offsersCompanyDetails(R.string.subaction_offer_details),
    offersOtherOffers(R.string.subaction_offer_others),
    followupCamera(R.string.subaction_followup_camera),
    followupRate(R.string.subaction_followup_rate),
    fuelRoute(R.string.subaction_fuel_route),
    fuelOthers(R.string.subaction_fuel_others);

    /**
     * Key under which GCMBroadcastReceiver puts the displayed notification id on each button's
     * intent.
     */
    public final static String NOTIFICATION_ID_TO_CANCEL =
            NotificationSubaction.class.getName() + ".notificationIdToCancel";

    final @StringRes
    int text;

    NotificationSubaction(@StringRes int text) {
        this.text = text;
    }

    /**
     * Creates the target bundle only when something is copied, so a null bundle comes back null if
     * the intent holds neither value; blank names and negative ids, including the default of -1
     * for a missing id, are skipped, while id 0 is copied.
     */
    public static @Nullable
    Bundle copy(@Nullable Intent intent, @Nullable Bundle bundle) {
        if (intent != null) {
            final String key = NotificationSubaction.class.getName();
            final String value = intent.getStringExtra(key);
            if (value != null && !value.trim().isEmpty()) {
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putString(key, value);
            }
            final String key2 = NOTIFICATION_ID_TO_CANCEL;
            final int value2 = intent.getIntExtra(key2, -1);
            if (value2 >= 0) {
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putInt(key2, value2);
            }
        }
        return bundle;
    }

    /**
     * Follows the same rules as the intent variant, reading from a bundle instead.
     */
    public static @Nullable
    Bundle copy(@Nullable Bundle from, @Nullable Bundle to) {
        if (from != null) {
            final String key = NotificationSubaction.class.getName();
            final String value = from.getString(key);
            if (value != null && !value.trim().isEmpty()) {
                if (to == null)
                    to = new Bundle();
                to.putString(key, value);
            }
            final String key2 = NOTIFICATION_ID_TO_CANCEL;
            final int value2 = from.getInt(key2, -1);
            if (value2 >= 0) {
                if (to == null)
                    to = new Bundle();
                to.putInt(key2, value2);
            }
        }
        return to;
    }

    /**
     * The name is written rather than the ordinal, so readFrom can resolve it with valueOf.
     */
    public void writeTo(Bundle bundle) {
        bundle.putString(NotificationSubaction.class.getName(), name());
    }

    public void writeTo(Intent intent) {
        intent.putExtra(NotificationSubaction.class.getName(), name());
    }

    /**
     * An absent value returns null, and a name matching no constant is logged and also returns
     * null; the bundle must be non-null.
     */
    public static @Nullable
    NotificationSubaction readFrom(Bundle bundle) {
        String value = bundle.getString(NotificationSubaction.class.getName());
        if (value != null) {
            try {
                return valueOf(value);
            } catch (IllegalArgumentException e) {
                Log.e("Das Oertliche", "unkown value " + value + " for " + NotificationSubaction.class.getName());
            }
        }
        return null;
    }

    /**
     * Intent counterpart of readFrom with the same results; the intent must be non-null.
     */
    public static @Nullable
    NotificationSubaction readFrom(Intent intent) {
        String value = intent.getStringExtra(NotificationSubaction.class.getName());
        if (value != null) {
            try {
                return valueOf(value);
            } catch (IllegalArgumentException e) {
                Log.e("Das Oertliche", "unkown value " + value + " for " + NotificationSubaction.class.getName());
            }
        }
        return null;
    }
}
