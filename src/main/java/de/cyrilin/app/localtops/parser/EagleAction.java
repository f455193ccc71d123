package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.Logging;

import org.xml.sax.Attributes;

/**
 * DEFINED KEYS FOR FOLLOW UP ACTIONLIST
 */
public enum EagleAction {
    /*
     * The user wants to make an appointment for the subscriber. This key can have additional data in a following
     * tag 'followupaction'. Also the ready-key will be transferred when it's known.
     */
    AppointmentRequestStart,
    /**
     * Start and Done keys come in pairs; a Done key reports that the matching Start action has
     * finished.
     */
    AppointmentRequestDone,
    /*
     * The user wants to make an appointment for himself. This key will be part of the direct answer. Also the
     * ready-key will be transferred when it's known.
     */
    AppointmentStart,
    AppointmentDone,
    /*
     * A call to Subscriber or the own phone-Number will be initiated with the given data of current suscriber. The
     * relevant information will be part of the direct answer.
     */
    CallStart,
    CallDone,
    /*
     * A new mail with the possible publisher mails (News-Subscriptions) will be initiated with the given data of
     * the current subscriber to default mail application of current device.
     */
    EMailStart,
    EMailDone,
    /*
     * Uses the mobile APP feature to make a photo or choose and additional photo and uploads the photo to LocalTops
     * server for current subscriber/publisher (This image will be displayed in the broadcasts as diffentend color for
     * the dot).
     */
    FotoUploadStart,
    FotoUploadDone,
    /*
     * Uses native navigation in mobile APP to navigate to the subscribers address. The value (key-field) of this
     * tag will be
     * "lat,long".
     */
    NavigationStart,
    NavigationDone,
    /*
     * Shows a little gui to Rate the subscriber's publisher or if there's no publisher given to Rate the
     * subscriber
     * direct.
     */
    RatingStart,
    RatingDone,
    /**
     * RatingSaved is a third rating state with no Start/Done counterpart.
     */
    RatingSaved,
    ShareStart,
    ShareDone,
    /*
     * Have the user register for SMS and send a "UGC löschen N IOS" (with N being the subscriber's id), confirm the
     * result with a dialog.
     */
    UGCDeleteStart,
    /*
     * Have the user register for SMS and send a "UGC hinzufügen N IOS" (with N being the subscriber's id), confirm
     * the result with a dialog.
     */
    UGCNewStart,
    /*
     * Have the user register for SMS and send a "UGC verändern" (with N being the subscriber's id), confirm the
     * result with a dialog.
     */
    UGCUpdateStart,
    /*
     * Shows the URL given in the key-field in a popup-webview.
     */
    URL,
    LocalSearchDone,
    ContactSaveDone,
    AddToFavoritesDone,
    VideoStart,
    GalleryStart,
    /**
     * Constant names must match the attribute text exactly, case included, because lookup uses
     * valueOf.
     */
    ShowOnMapStart;

    /**
     * Gives null, and logs, for a missing or unknown attribute value; callers must handle null.
     */
    static EagleAction fromAttribute(Attributes attributes, String attributeName, String location) {
        String attribute = attributes.getValue(attributeName);
        try {
            return valueOf(attribute);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logging.error(EagleAction.class.getName(), "missing or wrong key " + (attribute == null ? "null" : "'" + attribute + "'") + " in " + location);
        }
        return null;
    }
}
