/*
 * Names kinds of GPS file sources, from unspecified to follow-me logs, with codes 0 to 5.
 */
package de.velravik.android.msm.enums;

public enum GpsFileType {
    FILE_TYPE_UNSPECIFIED(0), FILE_TYPE_SHAPE(1), FILE_TYPE_GPX_TRACK(2), FILE_TYPE_NMEA_LOG(
            3), REMOTE_LOGGING(4), FILE_TYPE_FOLLOW_ME_LOG(5);

    private final int intVal;

    GpsFileType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Unmatched codes, for example 6, return null rather than FILE_TYPE_UNSPECIFIED.
     */
    public static GpsFileType getByInt(int value) {
        for (GpsFileType gpsFileType : GpsFileType.values()) {
            if (value == gpsFileType.getIntVal())
                return gpsFileType;
        }
        return null;
    }
}
