/*
 * Names action types with consecutive codes from 65537 (USER_EVENT_MAX) through 65548.
 */
package de.velravik.android.msm.enums;

public enum FmrActionType {
    USER_EVENT_MAX(65537), COLLECT_START(65538), TRANSFER_START(65539), COLLECT_RIGHT(
            65540), COLLECT_LEFT(65541), COLLECT_BOTH(65542), COLLECT_UNKNOWN(
            65543), COLLECT(65544), START(65545), END(65546), INTERNAL_UNIQUE_ID(
            65547), INTERNAL_TRANSFER_CONTINUED(65548);

    private final int intVal;

    FmrActionType(int param) {
        intVal = param;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Linear scan; only 65537 through 65548 match, so getByInt(0) returns null and getByInt(65540)
     * returns COLLECT_RIGHT.
     */
    public static FmrActionType getByInt(int value) {
        for (FmrActionType fmrActionType : FmrActionType.values()) {
            if (value == fmrActionType.getIntVal())
                return fmrActionType;
        }
        return null;
    }
}
