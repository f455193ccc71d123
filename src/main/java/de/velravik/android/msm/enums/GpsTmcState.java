/*
 * Names GPS/TMC states with codes 0 to 3, where 0 is OK.
 */
package de.velravik.android.msm.enums;

public enum GpsTmcState {
    OK(0), NOT_CONFIGURED(1), HARDWARE_ERROR(2), NODATA(3);

    private final int intVal;

    GpsTmcState(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes outside 0 to 3 return null rather than an error state.
     */
    public static GpsTmcState getByInt(int value) {
        for (GpsTmcState gpsTmcState : GpsTmcState.values()) {
            if (value == gpsTmcState.getIntVal())
                return gpsTmcState;
        }
        return null;
    }
}
