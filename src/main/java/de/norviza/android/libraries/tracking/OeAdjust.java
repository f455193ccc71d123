/*
 * Names the Adjust events the app tracks, each bound to its token; track() logs the constant and
 * sends its prebuilt AdjustEvent to Adjust.
 */
package de.norviza.android.libraries.tracking;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import de.cyrilin.app.androidlog.Log;

public enum OeAdjust {
    ADD_FAV_FUELSTATION("trhz8t"),
    FUEL_SELECTED      ("5fox5h"),
    UGC_RATING_DONE    ("tse8m9"),
    UGC_RATING_START   ("owzqnx"),
    ADD_FAV_DIRECTORY  ("d54d4l"),
    UGC_PICTURE_DONE   ("swj2od"),
    UGC_PICTURE_START  ("bbru3s"),
    ADD_FAV_CINEMA     ("rsc7nf"),
    CONTACT_DIRECTORY_BUSINESS("rgzz9j"),
    SEARCH_DIRECTORY_TOPIC ("5iwget"),
    SEARCH_DIRECTORY_TEXT ("xi9xt8"),
    CLEVER_DIALER_ACTIVATE ("j1n3v1")
    ;

    public static final String TAG = OeAdjust.class.getSimpleName();

    public final String          token;
    /**
     * Built once per constant when the enum is initialized, so every track() call for a constant
     * passes the same AdjustEvent object.
     */
    public final AdjustEvent     defaultEvent;

    OeAdjust(final String token) {
        this.token = token;
        defaultEvent = new AdjustEvent(token);
    }

    public void track() {
        Log.debug(TAG, "tracking adjust event", this);
        Adjust.trackEvent(defaultEvent);
    }

    @Override
    public String toString() {
        // Gives, for example, "OeAdjust.FUEL_SELECTED(5fox5h)", showing both the name and the
        // token in debug logs.
        return "OeAdjust." + name() + "(" + token + ")";
    }
}
