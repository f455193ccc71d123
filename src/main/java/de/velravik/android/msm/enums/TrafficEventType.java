/*
 * Names traffic event kinds, NEW 1, CHANGE 2 and DELETE 3, with no constant for 0.
 */
package de.velravik.android.msm.enums;

public enum TrafficEventType {
    NEW(1), CHANGE(2), DELETE(3);

    private final int intVal;

    TrafficEventType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * So getByInt(0) returns null.
     */
    public static TrafficEventType getByInt(int value) {
        for (TrafficEventType trafficEventType : TrafficEventType.values()) {
            if (value == trafficEventType.getIntVal())
                return trafficEventType;
        }
        return null;
    }
}
