/*
 * Binds the generic IteratorImpl to Waypoint elements by passing the handle together with
 * Waypoint.class.
 */
package de.velravik.android.msm;

import de.velravik.android.api.internal.IteratorImpl;

/**
 * An iterator of Waypoints.
 */
final class WaypointIterator extends IteratorImpl<Waypoint> {

    public WaypointIterator(Integer handle) {
        super(handle, Waypoint.class);
    }
};
