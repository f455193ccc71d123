/*
 * Maps each supported coordinate system to a fixed integer code and back.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum CoordinateSystem {

    WGS84   (1),
    MERCATOR(2);

    private final int intVal;

    CoordinateSystem(final int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Any code other than 1 or 2 returns null, so callers must check the result before using it.
     */
    public static CoordinateSystem getByInt(final int val) {
        for (final CoordinateSystem e: values()) {
            if (val == e.getIntVal()) return e;
        }
        return null;
    }

}
