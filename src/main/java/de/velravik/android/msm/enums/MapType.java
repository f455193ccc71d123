/*
 * Names map layer types with codes 0 to 5; getByInt maps a code back and returns null for any
 * other int.
 */
package de.velravik.android.msm.enums;

public enum MapType {
    ROAD(0), AIR(1), HYBRID(2), OBLIQUE(3), OVERLAY(4), VECTOR(5);

    private final int intVal;

    MapType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    public static MapType getByInt(int value) {
        for (MapType mapType : MapType.values()) {
            if (value == mapType.getIntVal())
                return mapType;
        }
        return null;
    }
}
