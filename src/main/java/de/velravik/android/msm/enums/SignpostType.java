/*
 * Names signpost kinds with codes 0 to 2, NO_SIGNPOST being 0.
 */
package de.velravik.android.msm.enums;

public enum SignpostType {
    NO_SIGNPOST(0), HIGHWAY(1), INTERSTATE(2);

    private final int intVal;

    SignpostType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns null for any other code, not NO_SIGNPOST.
     */
    public static SignpostType getByInt(int value) {
        for (SignpostType signpostType : SignpostType.values()) {
            if (value == signpostType.getIntVal())
                return signpostType;
        }
        return null;
    }
}
