/*
 * Names special licence kinds, FOLLOW_ME 0 through REFROUTE 4, for conversion to and from ints.
 */
package de.velravik.android.msm.enums;

public enum SpecialLicence {
    FOLLOW_ME(0), VIA_POINTS(1), TTS(2), OPENLR(3), REFROUTE(4);

    private final int intVal;

    SpecialLicence(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 4 return null.
     */
    public static SpecialLicence getByInt(int value) {
        for (SpecialLicence specialLicence : SpecialLicence.values()) {
            if (value == specialLicence.getIntVal())
                return specialLicence;
        }
        return null;
    }
}
