/*
 * Names the modes for guiding back to a route, by next point, start point or nearby start point,
 * with codes 0 to 2.
 */
package de.velravik.android.msm.enums;

public enum RouteGuidanceToRouteMode {
    NEXT_POINT(0), START_POINT(1), NEARBY_START_POINT(2);

    private final int intVal;

    RouteGuidanceToRouteMode(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for any other code.
     */
    public static RouteGuidanceToRouteMode getByInt(int value) {
        for (RouteGuidanceToRouteMode routeGuidanceToRouteMode : RouteGuidanceToRouteMode
                .values()) {
            if (value == routeGuidanceToRouteMode.getIntVal())
                return routeGuidanceToRouteMode;
        }
        return null;
    }
}
