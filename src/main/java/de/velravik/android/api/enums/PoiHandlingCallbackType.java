/*
 * Names the POI handling callback kinds by integer code and converts codes back to constants.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum PoiHandlingCallbackType {

	NEW            (0),  // new POI has been created
	UPDATE         (1),
	MIRROR_FAILED  (2),
	MIRROR_SUCCESS (3);

	private final int intVal;

	PoiHandlingCallbackType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Any code outside 0 to 3 returns null, which callers must handle.
	 */
	public static PoiHandlingCallbackType getByInt(final int val) {
		for (final PoiHandlingCallbackType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
