/*
 * Lists filters on subscriber attributes; each maps to and from an int by declaration position, so
 * reordering constants changes those numbers.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

public enum SubscriberAttribute {
    NO_FILTER,
    ONLY_WITH_PHOTO,
    ONLY_WITH_VIDEO,
    ONLY_WITH_RATING,
    ONLY_WITH_OPENING_HOURS,
    ONLY_WITH_TRANSACTION;

    public int getValue() {
        return ordinal();
    }

    public static SubscriberAttribute forValue(int value) {
        // A value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return SubscriberAttribute.values()[value];
    }
}
