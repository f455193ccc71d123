package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum MapPerspective {
	
	/**
	 * 3D is 0, so a zeroed integer corresponds to 3D rather than to a 2D mode.
	 */
	PERSPECTIVE_3D( 0),  // use 3D perspective
	PERSPECTIVE_2D_NORTHWARD(1),  // use 2D perspective and north is up
	PERSPECTIVE_2D_DRIVING_DIRECTION(2);  // use 2D perspective and the direction of travel is up

	private final int intVal;

	MapPerspective(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Returns null for values outside 0 to 2.
	 */
	public static MapPerspective getByInt(final int val) {
		for (final MapPerspective e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
