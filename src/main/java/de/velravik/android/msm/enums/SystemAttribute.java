/*
 * Names system attributes, map details and API paths, by int code from 0 to 13.
 */
package de.velravik.android.msm.enums;

public enum SystemAttribute {
    /**
     * Codes 5 and 6 are skipped: API_VERSION is 7, directly after
     * COUNTRY_SPECIFIC_GEOCODING_AVAILABLE at 4.
     */
    MAP_PROVIDER(0), MAP_RELEASE(1), TRUCK_DATA(2), MAP_VERSION(3), COUNTRY_SPECIFIC_GEOCODING_AVAILABLE(
            4), API_VERSION(7), API_RESOURCE_PATH(8), API_APPLICATION_PATH(9), API_OS_USER_DATA_PATH(
            10), API_TEMP_PATH(11), MAP_COUNTRY_GROUP(12), API_LANGUAGE_PATH(13);

    private final int intVal;

    SystemAttribute(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Hence getByInt(5) and getByInt(6) return null.
     */
    public static SystemAttribute getByInt(int value) {
        for (SystemAttribute systemAttribute : SystemAttribute.values()) {
            if (value == systemAttribute.getIntVal())
                return systemAttribute;
        }
        return null;
    }
}
