/*
 * Gives each coordinate system, fixed-point variants included, a code from 0 to 6 for exchange as
 * a plain int.
 */
package de.velravik.android.msm.enums;

public enum CoordinateSystem {
    LCC_EUROPE(0), WGS84(1), MERCATOR(2), BING_PIXEL(3), MERCATOR_FIXED_POINT(
            4), LCC_EUROPE_FIXED_POINT(5), UTM32(6);

    private final int intVal;

    CoordinateSystem(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Scans values() in order; codes below 0 or above 6 return null.
     */
    public static CoordinateSystem getByInt(int value) {
        for (CoordinateSystem coordinateSystem : CoordinateSystem.values()) {
            if (value == coordinateSystem.getIntVal())
                return coordinateSystem;
        }
        return null;
    }
}
