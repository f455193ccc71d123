/*
 * Chooses fastest (0) or shortest (1) routing; getByInt returns null for any other int, such as 2.
 */
package de.velravik.android.msm.enums;

public enum RoutingType {
    FASTEST_ROUTE(0), SHORTEST_ROUTE(1);

    private final int intVal;

    RoutingType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    public static RoutingType getByInt(int value) {
        for (RoutingType routingType : RoutingType.values()) {
            if (value == routingType.getIntVal())
                return routingType;
        }
        return null;
    }
}
