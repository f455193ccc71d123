/*
 * Names routing modes, STANDARD 0 through REFERENCE_ROUTE 3, as ints for conversion.
 */
package de.velravik.android.msm.enums;

public enum RoutingMode {
    STANDARD(0), FOLLOW_ME(1), OPEN_LR(2), REFERENCE_ROUTE(3);

    private final int intVal;

    RoutingMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 3 return null.
     */
    public static RoutingMode getByInt(int value) {
        for (RoutingMode routingMode : RoutingMode.values()) {
            if (value == routingMode.getIntVal())
                return routingMode;
        }
        return null;
    }
}
