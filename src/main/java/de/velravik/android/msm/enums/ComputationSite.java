/*
 * Names computation sites with codes 0 to 3; BOTH's code 3 is the sum of ONBOARD's 1 and
 * OFFBOARD's 2.
 */
package de.velravik.android.msm.enums;

public enum ComputationSite {
    NONE(0), ONBOARD(1), OFFBOARD(2), BOTH(3);

    private final int intVal;

    ComputationSite(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Matches whole codes only; 4 yields null.
     */
    public static ComputationSite getByInt(int value) {
        for (ComputationSite computationSite : ComputationSite.values()) {
            if (value == computationSite.getIntVal())
                return computationSite;
        }
        return null;
    }
}
