/*
 * Encodes the four compass directions as codes 0 to 3, in clockwise order, and maps codes back to
 * them.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * Direction vector variants
 *
 */
@Keep
public enum ObliqueDirection {

	NORTH (0),
	EAST  (1),
	SOUTH (2),
	WEST  (3);

	private final int intVal;

	ObliqueDirection(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * An unknown code, such as 4, returns null.
	 */
	public static ObliqueDirection getByInt(final int val) {
		for (final ObliqueDirection e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
