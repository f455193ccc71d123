/*
 * Pairs each route statistic with an integer code and resolves codes back to constants.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * Statistics values for calculated routes.
 *
 */
@Keep
public enum NavRouteStatistic {

    ROUTE_LENGTH_METERS (0),
    DRIVE_TIME_SECONDS(1),
    FUEL_CONSUMPTION_MILLILITERS(2),
    OFFBOARD_BOOL       (3);  // either 0 or 1

    private final int intVal;

    NavRouteStatistic(final int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns the constant whose code equals val; a code outside 0 to 3 gives null rather than an
     * exception.
     */
    public static NavRouteStatistic getByInt(final int val) {
        for (final NavRouteStatistic e: values()) {
            if (val == e.getIntVal()) return e;
        }
        return null;
    }

}
