/*
 * Represents a response's numeric request status as an enum, with fromInteger turning a raw code
 * into its constant.
 */
package de.cyrilin.app.localtops.parser;

import java.io.Serializable;

public class Status implements Serializable {
    /*
     * <code>-1</code> fail
     * <code>0</code> success
     * <code>1</code> account already exists
     * <code>2</code> required values are missing
     * <code>3</code> token for requested device was not found
     * <code>99</code> searchCanceled
     */
    public enum StatusCode {
        ERROR(-1),
        OK(0),
        ALREADY_EXISTS(1),
        MISSING_VALUE(2),
        TOKEN_NOT_FOUND(3),
        /**
         * 98 has no case in fromInteger, so a raw 98 comes back as ERROR, not TIMEOUT.
         */
        TIMEOUT(98),
        SEARCH_CANCELED(99);

        /**
         * getValue returns the number given to each constant, e.g. SEARCH_CANCELED yields 99.
         */
        private final int value;

        StatusCode(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Any code without a case, such as 5, maps to ERROR, the same as -1.
     */
    public static StatusCode fromInteger(final int requestStatus) {
        switch (requestStatus) {
            case -1:
                return StatusCode.ERROR;
            case 0:
                return StatusCode.OK;
            case 1:
                return StatusCode.ALREADY_EXISTS;
            case 2:
                return StatusCode.MISSING_VALUE;
            case 3:
                return StatusCode.TOKEN_NOT_FOUND;
            case 99:
                return StatusCode.SEARCH_CANCELED;
        }
        return StatusCode.ERROR;
    }
}
