package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum DayNightMode {

    DAY_MODE               (0),  // show map in day mode
    NIGHT_MODE             (1),  // show map in night mode
    /**
     * Automatic switching is a separate third value, not a combination of the other two.
     */
    AUTOMATIC_DAY_NIGHT_MODE(2); // automatically switch between day and night mode

    private final int intVal;

    DayNightMode(final int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for any value outside 0 to 2; callers should not assume a default mode.
     */
    public static DayNightMode getByInt(final int val) {
        for (final DayNightMode e: values()) {
            if (val == e.getIntVal()) return e;
        }
        return null;
    }

}
