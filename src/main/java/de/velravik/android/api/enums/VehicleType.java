/*
 * Pairs each vehicle type with an integer code from 0 to 6 and resolves codes back to types.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum VehicleType {

	CAR      (0),
	TRUCK    (1),
	BUS      (2),
	TAXI     (3),
	PEDESTRIAN(4),
	BIKE     (5),
	MOTORBIKE(6);

	private final int intVal;

	VehicleType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * A code of 7 or more, or a negative code, returns null.
	 */
	public static VehicleType getByInt(final int val) {
		for (final VehicleType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
