/*
 * Names the 3D view and two 2D orientations with codes 0 to 2 for conversion to and from ints.
 */
package de.velravik.android.msm.enums;

public enum MapPerspective {
    PERSPECTIVE_3D(0), PERSPECTIVE_2D_NORTHWARD(1), PERSPECTIVE_2D_DRIVING_DIRECTION(2);

    private final int intVal;

    MapPerspective(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 2 return null.
     */
    public static MapPerspective getByInt(int value) {
        for (MapPerspective mapPerspective : MapPerspective.values()) {
            if (value == mapPerspective.getIntVal())
                return mapPerspective;
        }
        return null;
    }
}
