/*
 * Location source: listeners register and unregister, the current position can be read in WGS84,
 * the current location can be marked as having no fix, and updates can be switched off.
 */
package de.velravik.android.api;

/** Source of the locations handed to the map API; implementations extend IwLocationManagerBase. */
public interface IwLocationManager {
    void addListener(IwLocationListener listener);

    void removeListener(IwLocationListener listener);

    Position getCurrentWGS84Position();

    void setCurrentLocationNotFix();

    /** The name of the android location provider whose events this manager takes. */
    String getLocationProvider();

    void disableLocationUpdates();
}
