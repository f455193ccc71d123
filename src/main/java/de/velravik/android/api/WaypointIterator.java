/*
 * Binds IteratorImpl to Waypoint by passing the native handle along with Waypoint.class.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

@Keep
final class WaypointIterator extends IteratorImpl<Waypoint> {
	public WaypointIterator(Integer nativeHandle) {
		super(nativeHandle, Waypoint.class);
	}
}
