package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum ComputationSite {

	NONE    ( 0),  // no computation
	ONBOARD (1),   // compute on the device
	OFFBOARD( 2),  // offload to server
	/**
	 * BOTH is 3, the value of ONBOARD and OFFBOARD together.
	 */
	BOTH (3);      // use onboard and offboard

	private final int intVal;

	ComputationSite(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Returns null for values outside 0 to 3.
	 */
	public static ComputationSite getByInt(final int val) {
		for (final ComputationSite e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
