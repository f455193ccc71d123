/*
 * Names rerouting modes, STANDARD 0, NO_REROUTING 1 and FULL_ROUTING 2, for conversion to and from
 * ints.
 */
package de.velravik.android.msm.enums;

public enum ReroutingMode {
    STANDARD(0), NO_REROUTING(1), FULL_ROUTING(2);

    private final int intVal;

    ReroutingMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Other codes return null.
     */
    public static ReroutingMode getByInt(int value) {
        for (ReroutingMode reroutingMode : ReroutingMode.values()) {
            if (value == reroutingMode.getIntVal())
                return reroutingMode;
        }
        return null;
    }
}
