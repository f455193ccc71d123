/*
 * Names day, night and automatic display modes with codes 0, 1 and 2 for conversion to and from
 * ints.
 */
package de.velravik.android.msm.enums;

public enum DayNightMode {
    DAY_MODE(0), NIGHT_MODE(1), AUTOMATIC_DAY_NIGHT_MODE(2);

    private final int intVal;

    DayNightMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Any other code gives null.
     */
    public static DayNightMode getByInt(int value) {
        for (DayNightMode dayNightMode : DayNightMode.values()) {
            if (value == dayNightMode.getIntVal())
                return dayNightMode;
        }
        return null;
    }
}
