/*
 * Names route statistics with codes 0 to 3; each constant carries its unit in its name, as in
 * ROUTE_LENGTH_METERS, while the code itself is a bare index.
 */
package de.velravik.android.msm.enums;

public enum NavRouteStatistic {
    ROUTE_LENGTH_METERS(0), DRIVE_TIME_SECONDS(1), FUEL_CONSUMPTION_MILLILITERS(
            2), OFFBOARD_BOOL(3);

    private final int intVal;

    NavRouteStatistic(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Unknown codes, for example 4, return null.
     */
    public static NavRouteStatistic getByInt(int value) {
        for (NavRouteStatistic navRouteStatistic : NavRouteStatistic.values()) {
            if (value == navRouteStatistic.getIntVal())
                return navRouteStatistic;
        }
        return null;
    }
}
