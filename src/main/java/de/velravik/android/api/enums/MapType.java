package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum MapType {

    ROAD   (0),  // 2D road style map
    AIR    (1),  // 2D satellite images
    HYBRID (2),  // 2D satellite images with road style map overlay
    OBLIQUE(3),  // 3D oblique view
    /**
     * OVERLAY and VECTOR extend the visual styles listed above them; their numbers must stay as
     * they are.
     */
    OVERLAY(4),
    VECTOR (5);

    private final int intVal;

    MapType(final int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for values outside 0 to 5.
     */
    public static MapType getByInt(final int val) {
        for (final MapType e: values()) {
            if (val == e.getIntVal()) return e;
        }
        return null;
    }

}
