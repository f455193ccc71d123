/*
 * Names compass handling modes with int codes 0 to 2; getIntVal gives the code and getByInt maps
 * it back.
 */
package de.velravik.android.msm.enums;

public enum CompassProcessingMode {
    NONE(0), SHOW_HEADING_INDICATOR(1), ROTATE_MAP(2);

    private final int intVal;

    CompassProcessingMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for any code outside 0 to 2, for example 3.
     */
    public static CompassProcessingMode getByInt(int value) {
        for (CompassProcessingMode compassProcessingMode : CompassProcessingMode
                .values()) {
            if (value == compassProcessingMode.getIntVal())
                return compassProcessingMode;
        }
        return null;
    }
}
