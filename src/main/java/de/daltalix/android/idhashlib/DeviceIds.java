/*
 * Holds one static on/off flag, false until setEnabled is called, shared by every caller in the
 * process.
 */
package de.daltalix.android.idhashlib;

class DeviceIds {

    private static boolean enabled;

    public DeviceIds() {
    }

    public static void setEnabled(final boolean enabled) {
        DeviceIds.enabled = enabled;
    }

    public static boolean getEnabled() {
        return DeviceIds.enabled;
    }
}
