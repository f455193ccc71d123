/*
 * Names the four compass directions with codes 0 to 3, NORTH first, then EAST, SOUTH and WEST.
 */
package de.velravik.android.msm.enums;

public enum ObliqueDirection {
    NORTH(0), EAST(1), SOUTH(2), WEST(3);

    private final int intVal;

    ObliqueDirection(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 3 give null.
     */
    public static ObliqueDirection getByInt(int value) {
        for (ObliqueDirection obliqueDirection : ObliqueDirection.values()) {
            if (value == obliqueDirection.getIntVal())
                return obliqueDirection;
        }
        return null;
    }
}
