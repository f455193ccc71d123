/*
 * Subclasses the app's Application so a permission is granted on its shadow before super.onCreate
 * runs; the order matters, since the grant has to be in place before the app's own startup code
 * runs.
 */
package de.norviza.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app's Application as the tests run it (robolectric.properties): a device grants the normal permission that the
 * WIPE tracker checks at install, Robolectric only on request, so it is granted before the app's own onCreate runs.
 */
public class TestOetbApplication extends OetbApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
