/*
 * Holds one POI category id, ID_USER_POI with code 1000000.
 */
package de.velravik.android.msm.enums;

public enum PoiCategoryId {
    ID_USER_POI(1000000);

    private final int intVal;

    PoiCategoryId(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Only 1000000 matches; every other int, 0 included, returns null.
     */
    public static PoiCategoryId getByInt(int value) {
        for (PoiCategoryId poiCategoryId : PoiCategoryId.values()) {
            if (value == poiCategoryId.getIntVal())
                return poiCategoryId;
        }
        return null;
    }
}
