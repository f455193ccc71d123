/*
 * Names vignette types with codes starting at 1, not 0: NONE is 1 and GREEN is 4.
 */
package de.velravik.android.msm.enums;

public enum LezGermanVignetteType {
    NONE(1), RED(2), YELLOW(3), GREEN(4);

    private final int intVal;

    LezGermanVignetteType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * So getByInt(0) returns null, not NONE.
     */
    public static LezGermanVignetteType getByInt(int value) {
        for (LezGermanVignetteType lezGermanVignetteType : LezGermanVignetteType
                .values()) {
            if (value == lezGermanVignetteType.getIntVal())
                return lezGermanVignetteType;
        }
        return null;
    }
}
