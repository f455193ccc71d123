/*
 * Names log levels with ascending codes; API_CALLS and CB_INFO share code 21.
 */
package de.velravik.android.msm.enums;

public enum Loglevel {
    FATAL_ERROR(1), ERROR(5), WARNING(15), API_CALLS(21), CB_INFO(21), CB_DETAILED_INFO(
            22);

    private final int intVal;

    Loglevel(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns the first match in declaration order, so getByInt(21) always gives API_CALLS, never
     * CB_INFO.
     */
    public static Loglevel getByInt(int value) {
        for (Loglevel loglevel : Loglevel.values()) {
            if (value == loglevel.getIntVal())
                return loglevel;
        }
        return null;
    }
}
