package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * POI Category or POI PROVIDER ID
 *
 */
@Keep
public enum PoiCategoryId {

	/**
	 * This large value keeps the user category apart from ordinary category IDs.
	 */
	ID_USER_POI(1000000);  // POIs in this category are user defined

	private final int intVal;

	PoiCategoryId(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Only the user POI category is listed; any other category or provider ID maps to null.
	 */
	public static PoiCategoryId getByInt(final int val) {
		for (final PoiCategoryId e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
