/*
 * Ties each sensor channel to an integer code starting at 1 and resolves codes back to channels.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * Sensor channels
 *
 */
@Keep
public enum Sensor {

	ACCEL(1),  // accelerometer
	GYRO (2),   // gyroscope
	GROT (3);   // gyroscope along z-axis

	private final int intVal;

	Sensor(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Code 0 matches no channel and returns null.
	 */
	public static Sensor getByInt(final int val) {
		for (final Sensor e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
