package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * System attributes, retrieved as String
 *
 */
@Keep
public enum SystemAttribute {

	MAP_PROVIDER                   ( 0),
	MAP_RELEASE                    ( 1), // release of the map data as string
	TRUCK_DATA             (2), // true if truck data is contained in map data
	MAP_VERSION             ( 3),
	COUNTRY_SPECIFIC_GEOCODING_AVAILABLE ( 4), // "true" if country specific geocoding is available, "false" otherwise
	/**
	 * The codes 5 and 6 are not used and map to null.
	 */
	API_VERSION             ( 7),
	API_RESOURCE_PATH       ( 8),
	API_APPLICATION_PATH    ( 9),
	/**
	 * The path attributes run from 8 to 11 and 13, and the language path is the last code, 13.
	 */
	API_OS_USER_DATA_PATH   (10),   // user data path (rw)
	API_TEMP_PATH           (11),   // temporary path
	MAP_COUNTRY_GROUP       (12),
	API_LANGUAGE_PATH       (13);

	private final int intVal;

	SystemAttribute(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	public static SystemAttribute getByInt(final int val) {
		for (final SystemAttribute e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
