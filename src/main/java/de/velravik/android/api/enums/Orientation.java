package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum Orientation {

	PORTRAIT           (         1),  // portrait orientation (phone normal)
	PORTRAIT_UPSIDEDOWN(  2),               // portrait upside down
	/**
	 * The left and right names follow the side of the home button as stated, not the direction of
	 * rotation.
	 */
	LANDSCAPE_LEFT     (         3),  // landscape oriented with the home button on the right
	LANDSCAPE_RIGHT    (       4);  // landscape oriented with the home button on the left

	private final int intVal;

	Orientation(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * The numbering starts at 1, so 0 returns null.
	 */
	public static Orientation getByInt(final int val) {
		for (final Orientation e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
