package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum RouteColor {

	/**
	 * The constant selects which colour slot is used; the colour itself is an ARGB integer held
	 * separately.
	 */
	DAY_COLOR(0),          //<< color of the route in daytime (0xAARRGGBB)
	NIGHT_COLOR(1),        //<< color of the route in nighttime (0xAARRGGBB)
	DAY_BORDER_COLOR(2),   //<< borderline color of the route in daytime (0xAARRGGBB)
	NIGHT_BORDER_COLOR(3); //<< borderline color of the route in nighttime (0xAARRGGBB)

	private final int intVal;

	RouteColor(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Returns null for values outside 0 to 3.
	 */
	public static RouteColor getByInt(final int val) {
		for (final RouteColor e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
