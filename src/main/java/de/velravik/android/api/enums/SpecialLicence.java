package de.velravik.android.api.enums;

import androidx.annotation.Keep;

/**
 * The values are licence feature codes and must not be renumbered to close the gaps.
 */
@Keep
public enum SpecialLicence {

	/**
	 * The codes 1 and 2 are not used, so getByInt returns null for them.
	 */
	FOLLOW_ME(0),
	OPENLR  (3),   // route request allows specification of OpenLR destination
	REFROUTE(4),   // supports client reference route requests
	TRUCK   (5);  // truck licence

	private final int intVal;

	SpecialLicence(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	public static SpecialLicence getByInt(final int val) {
		for (final SpecialLicence e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
