/*
 * Yields one device id string per installation: it is read from private preferences, or derived
 * once and stored there. The first getInstance call fixes the instance for the whole process, and
 * it is built on the application context.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this device for the map licence: a UUID made from ANDROID_ID, or a random one when that
 * is missing, kept in the app's preferences once made.
 */
public final class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidFactory instance;

    private final String deviceId;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes makes a name-based UUID, so the same ANDROID_ID always yields the
            // same id. A random UUID is used only when there is no ANDROID_ID.
            id = androidId != null
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString()
                    : UUID.randomUUID().toString();
            // apply writes asynchronously. The id is already held for this process, so reads here
            // don't wait for the write.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            // The application context keeps no activity alive. Later calls ignore their context
            // argument.
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceIdString() {
        return deviceId;
    }

    /** Apps can't read the IMEI (Android 10 and later), so it is empty. */
    public String getIMEI() {
        return "";
    }
}
