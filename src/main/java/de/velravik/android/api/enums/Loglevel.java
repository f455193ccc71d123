package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum Loglevel {

	/**
	 * Higher values mean more verbose logging; the gaps between levels are part of the value
	 * mapping.
	 */
	FATAL_ERROR(1),      // fatal errors only
	ERROR(5),            // Something is not working properly, but there might be a chance to recover.
	WARNING(15),         // There is maybe something wrong with the program, but it is not major.
	API_CALLS(21),       // log each API call
	/**
	 * CB_INFO has the same value 21 as API_CALLS, so getByInt(21) always returns API_CALLS and
	 * never CB_INFO.
	 */
	CB_INFO(21),         // log callback calls from within the API
	CB_DETAILED_INFO(22);  // detailed logging within callbacks

	private final int intVal;

	Loglevel(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	public static Loglevel getByInt(final int val) {
		for (final Loglevel e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
