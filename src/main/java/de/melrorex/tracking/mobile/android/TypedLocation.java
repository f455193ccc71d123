/*
 * Copies an Android Location through its copy constructor and adds the kind of source; that kind
 * is fixed when the object is made and never changes afterwards.
 */
package de.melrorex.tracking.mobile.android;

import android.location.Location;

/**
 * A location with the kind of source it came from (fine, coarse or set by the user).
 */
public class TypedLocation extends Location {
    private final LocationType type;

    public TypedLocation(Location location, LocationType type) {
        super(location);
        this.type = type;
    }

    public LocationType getType() {
        return type;
    }
}
