/*
 * Maps vehicle subtypes to the codes 0 and 1 and back.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * Fine grained vehicle classification
 *
 */
@Keep
public enum VehicleSubType {

	EMPTY       (0),
	FOREST_TRACK(1);

	private final int intVal;

	VehicleSubType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * EMPTY is the constant for code 0; any other unmatched code returns null.
	 */
	public static VehicleSubType getByInt(final int val) {
		for (final VehicleSubType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
