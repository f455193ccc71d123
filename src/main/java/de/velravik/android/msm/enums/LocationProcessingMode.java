/*
 * Names location handling modes, STOP 0, CAR_ICON 1 and CENTER_MAP 2, so they can pass as ints.
 */
package de.velravik.android.msm.enums;

public enum LocationProcessingMode {
    STOP(0), CAR_ICON(1), CENTER_MAP(2);

    private final int intVal;

    LocationProcessingMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for codes other than 0, 1 or 2.
     */
    public static LocationProcessingMode getByInt(int value) {
        for (LocationProcessingMode locationProcessingMode : LocationProcessingMode
                .values()) {
            if (value == locationProcessingMode.getIntVal())
                return locationProcessingMode;
        }
        return null;
    }
}
