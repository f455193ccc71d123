/*
 * Converts subscriber kinds to and from integer codes equal to declaration order.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

public enum SubscriberKind {
UNDEFINED,
AUTHORITY,
BUSINESS,
PRIVATE;
	public int getValue() {
		return this.ordinal();
	}
	public static SubscriberKind forValue(int value) {
		// Codes outside 0 to 3 throw ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
