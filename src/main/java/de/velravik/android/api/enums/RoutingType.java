package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum RoutingType {

	/**
	 * The routing type decides what the route calculation minimises.
	 */
	FASTEST_ROUTE (0), // minimizes the travel time
	SHORTEST_ROUTE(1), // minimizes the travel length
	ECO_ROUTE     (2); // evaluates routes aiming at minimizing fuel consumption

	private final int intVal;

	RoutingType(final int intVal) {
		this.intVal = intVal;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Returns null for values outside 0 to 2.
	 */
	public static RoutingType getByInt(final int val) {
		for (final RoutingType e: values()) {
			if (val == e.getIntVal()) return e;
		}
		return null;
	}

}
