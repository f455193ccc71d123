/*
 * Names route color slots, fill and border for day and night, with codes 0 to 3.
 */
package de.velravik.android.msm.enums;

public enum RouteColor {
    DAY_COLOR(0), NIGHT_COLOR(1), DAY_BORDER_COLOR(2), NIGHT_BORDER_COLOR(3);

    private final int intVal;

    RouteColor(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 3 return null.
     */
    public static RouteColor getByInt(int value) {
        for (RouteColor routeColor : RouteColor.values()) {
            if (value == routeColor.getIntVal())
                return routeColor;
        }
        return null;
    }
}
