/*
 * Receiver of location events: a fix gained or lost, each new location, the provider switched on
 * or off, and status changes with their extras.
 */
package de.velravik.android.api;

import android.location.Location;
import android.os.Bundle;

/** Told by an IwLocationManager about GPS fixes, locations and the provider's state. */
public interface IwLocationListener {
    void gpsFix(boolean fix);

    void newGPSLocation(Location location);

    void gpsEnabled();

    void gpsDisabled();

    void statusChanged(int status, Bundle extras);
}
