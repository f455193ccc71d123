/*
 * Names POI source kinds with codes 0 to 3, UNSPECIFIED being 0.
 */
package de.velravik.android.msm.enums;

public enum PoisourceType {
    UNSPECIFIED(0), VECTOR(1), MEMORY(2), DATASERVERDATASET(3);

    private final int intVal;

    PoisourceType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Unmatched codes return null, not UNSPECIFIED.
     */
    public static PoisourceType getByInt(int value) {
        for (PoisourceType poisourceType : PoisourceType.values()) {
            if (value == poisourceType.getIntVal())
                return poisourceType;
        }
        return null;
    }
}
