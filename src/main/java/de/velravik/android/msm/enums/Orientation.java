/*
 * Names device orientations with codes 1 to 4; there is no constant for 0.
 */
package de.velravik.android.msm.enums;

public enum Orientation {
    PORTRAIT(1), PORTRAIT_UPSIDEDOWN(2), LANDSCAPE_LEFT(3), LANDSCAPE_RIGHT(4);

    private final int intVal;

    Orientation(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * So getByInt(0) and getByInt(5) both return null.
     */
    public static Orientation getByInt(int value) {
        for (Orientation orientation : Orientation.values()) {
            if (value == orientation.getIntVal())
                return orientation;
        }
        return null;
    }
}
