package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.Logging;

import org.xml.sax.Attributes;

/**
 * DEFINED KEYS FOR FOLLOW UP ACTIONLIST
 */
public enum FollowUpAction {
    /*
     * The user wants to make an appointment for the subscriber. This key can have additional data in a following
     * tag 'followupaction'. Also the ready-key will be transferred when it's known.
     */
    AppointmentStart,
    /*
     * A call to Subscriber or the own phone-Number will be initiated with the given data of current suscriber. The
     * relevant information will be part of the direct answer.
     */
    CallStart,
    /*
     * A new mail with the possible publisher mails (News-Subscriptions) will be initiated with the given data of
     * the current subscriber to default mail application of current device.
     */
    EMailStart,
    /*
     * Uses the mobile APP feature to make a photo or choose and additional photo and uploads the photo to LocalTops
     * server for current subscriber/publisher (This image will be displayed in the broadcasts as diffentend color for
     * the dot).
     */
    FotoUploadStart,
    /*
     * Uses native navigation in mobile APP to navigate to the subscribers address. The value (key-field) of this
     * tag will be
     * "lat,long".
     */
    NavigationStart,
    /*
     * Shows a little gui to Rate the subscriber's publisher or if there's no publisher given to Rate the
     * subscriber
     * direct.
     */
    RatingStart,
    /**
     * A narrower key set than EagleAction; names must match the XML attribute text exactly.
     */
    ShareStart,
    /*
     * Shows the URL given in the key-field in a popup-webview.
     */
    URL;

    /**
     * Gives null after logging when the attribute is missing or not one of these names.
     */
    static FollowUpAction fromAttribute(Attributes attributes, String attributeName, String location) {
        String attribute = attributes.getValue(attributeName);
        try {
            return valueOf(attribute);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logging.error(FollowUpAction.class.getName(), "missing or wrong key " + (attribute == null ? "null" : "'" + attribute + "'") + " in " + location);
        }
        return null;
    }
}
