/*
 * Classifies the street kind at a crossway with int codes 0 to 6, NO_STREET_TYPE being 0.
 */
package de.velravik.android.msm.enums;

public enum CrosswayStreetType {
    NO_STREET_TYPE(0), HIGHWAY(1), HIGHWAY_EXIT_ENTRANCE(2), OTHER_ROADS(3), ROUNDABOUT(
            4), REACHED_DESTINATION(5), UTURN(6);

    private final int intVal;

    CrosswayStreetType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns the constant whose code equals value, or null for anything negative or past 6.
     */
    public static CrosswayStreetType getByInt(int value) {
        for (CrosswayStreetType crosswayStreetType : CrosswayStreetType.values()) {
            if (value == crosswayStreetType.getIntVal())
                return crosswayStreetType;
        }
        return null;
    }
}
