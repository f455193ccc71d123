package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum RoutingContext {

	DEFAULT  (0),     // default context for route computation
	/**
	 * This context uses a route metric that leaves traffic out.
	 */
	NOTRAFFIC(1); // route computation context without traffic-aware metric

	private final int intVal;

	RoutingContext(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Only 0 and 1 are valid; any other value returns null.
	 */
	public static RoutingContext getByInt(final int val) {
		for (final RoutingContext e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
