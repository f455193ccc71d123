/*
 * Maps POI source kinds to the integer codes 0 to 3 and back.
 */
package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * PoiSource types
 *
 */
@Keep
public enum PoisourceType {

	UNSPECIFIED(0),
	VECTOR(1),
	MEMORY(2),
	DATASERVERDATASET(3);

	private final int intVal;

	PoisourceType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * An unlisted code returns null, not UNSPECIFIED, which has its own code 0.
	 */
	public static PoisourceType getByInt(final int val) {
		for (final PoisourceType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
