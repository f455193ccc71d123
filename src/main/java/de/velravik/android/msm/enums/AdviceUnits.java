/*
 * Pairs each advice unit with a fixed int code (METERS 0, MILES 1); getByInt scans values() for a
 * match and returns null for any other int, such as 2.
 */
package de.velravik.android.msm.enums;

public enum AdviceUnits {
    METERS(0), MILES(1);

    private final int intVal;

    AdviceUnits(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    public static AdviceUnits getByInt(int value) {
        for (AdviceUnits adviceUnits : AdviceUnits.values()) {
            if (value == adviceUnits.getIntVal())
                return adviceUnits;
        }
        return null;
    }
}
