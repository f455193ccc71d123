package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * OLR connector status changes
 *
 */
@Keep
public enum OlrclientState {

	/**
	 * These two codes are the same as ApiError INTERNAL (-25) and NOT_INITIALIZED (-16); the other
	 * negative codes here do not match ApiError.
	 */
	ERROR_INTERNAL       (-25),  // an internal error has occurred
	ERROR_NOT_INITIALIZED(-16),  // affected module is not initialized
	ERROR_LOGIN          ( -1),  // login to OLR service failed
	ERROR_FILE_REQUEST   ( -2),  // updating OLR tile files failed
	ERROR_DATA_REQUEST   ( -3),  // updating OLR data failed
	ERROR_OLR_DECODING   ( -4),  // OLR decoding failed
	/**
	 * Negative values are failures and zero or above are progress states, so "value >= 0" tells
	 * success from failure.
	 */
	STARTED      (0),            // OLR client has been started
	LOGIN_OK     (1),            // OLR login has been performed
	/**
	 * The states are numbered in sequence: started, then login, then files, then data, then new
	 * data.
	 */
	FILE_REQUEST_OK(2),          // OLR files have been loaded
	DATA_REQUEST_OK(3),          // current OLR data has been fetched for the OLR files
	NEW_DATA     (4);            // newly decoded olr data is available

	private final int intVal;

	OlrclientState(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	public static OlrclientState getByInt(final int val) {
		for (final OlrclientState e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
