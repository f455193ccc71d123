/*
 * Names kinds of POI handling callbacks, new, update and mirror failure or success, with codes 0
 * to 3.
 */
package de.velravik.android.msm.enums;

public enum PoiHandlingCallbackType {
    NEW(0), UPDATE(1), MIRROR_FAILED(2), MIRROR_SUCCESS(3);

    private final int intVal;

    PoiHandlingCallbackType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Any code outside 0 to 3 returns null.
     */
    public static PoiHandlingCallbackType getByInt(int value) {
        for (PoiHandlingCallbackType poiHandlingCallbackType : PoiHandlingCallbackType
                .values()) {
            if (value == poiHandlingCallbackType.getIntVal())
                return poiHandlingCallbackType;
        }
        return null;
    }
}
