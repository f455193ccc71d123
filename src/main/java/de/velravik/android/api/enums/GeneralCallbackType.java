/*
 * Names the kinds of general callback events by integer code and converts between each constant
 * and its code.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum GeneralCallbackType {

	NEW_MOST_PROBABLE_PATH         (0),
	ENTERING_UNLOCKED_DESTINATION_AREA (1),
	ENTERING_TUNNEL    (2),
	LEAVING_TUNNEL     (3),
	NEW_POI_SOURCE     (4),      // a POI source has just been created
	UPDATE_POI_SOURCE  (5),      // POIs were updated
	OLR_STATUS_UPDATE  (6),      // new OLR status event
	NEW_POST_AVAILABLE (7),
	START_REROUTING (8);

	private final int intVal;

	GeneralCallbackType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Scans values() in order: codes 0 to 8 each map to one constant, and anything else, such as 9
	 * or -1, yields null.
	 */
	public static GeneralCallbackType getByInt(final int val) {
		for (final GeneralCallbackType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
