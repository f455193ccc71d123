package de.mellalor.oetb_search.results.support.xml_objects;

/**
 * Support enum for subscriber type
 */
public enum SubscriberType {
    UNDEFINED, AUTHORITY, BUSINESS, PRIVATE;
    /**
     * retrieves the {@code SubscriberType} from the string value
     * @param type_string possible values are private, business, authority
     * @return the requested {@code SubscriberType} or {@code SubscriberType.UNDEFINED}
     */
    public static SubscriberType forStringValue(final String type_string)
    {
        // The match ignores case, and a null argument gives UNDEFINED instead of throwing.
        if("private".equalsIgnoreCase(type_string))
            return SubscriberType.PRIVATE;
        if("business".equalsIgnoreCase(type_string))
            return SubscriberType.BUSINESS;
        if("authority".equalsIgnoreCase(type_string))
            return SubscriberType.AUTHORITY;
        return SubscriberType.UNDEFINED;
    }
}
