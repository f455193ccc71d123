/*
 * Supplies a stable device identifier kept as a UUID string in private SharedPreferences and
 * cached in memory after the first read. The singleton lives in a holder class, so it is created
 * on the first getInstance call.
 */
package de.melrorex.tracking.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceUuidProvider {

    public static DeviceUuidProvider getInstance() {
        return DeviceUuidProvider.Holder.getInstance();
    }

    public static class Holder {

        public static final DeviceUuidProvider INSTANCE = new DeviceUuidProvider();

        public static DeviceUuidProvider getInstance() {
            return Holder.INSTANCE;
        }
    }

    private final static String PREFS = "device_id";
    private final static String PREF_ID = "device_id";

    public final Object lock = new Object();

    public volatile String deviceId;

    public String getDeviceId(Context context) {

        // lazy, thread safe init
        synchronized (lock) {

            // Every call takes the lock, so only one thread ever loads or creates the id.
            if (this.deviceId != null)
                return this.deviceId;

            // check storage
            this.deviceId = loadOrCreateUuid(context).toString();
        }

        return this.deviceId;
    }

    public final UUID loadOrCreateUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        UUID uuid = null;

        String uuidString = prefs.getString(PREF_ID, null);

        if (uuidString != null) {
            // A stored value that is not a valid UUID makes fromString throw
            // IllegalArgumentException.
            uuid = UUID.fromString(uuidString);
        }

        if (uuid == null) {
            uuid = UUID.randomUUID();
        }

        // Written back even when it was just loaded; commit blocks until the write finishes.
        prefs.edit().putString(PREF_ID, uuid.toString()).commit();

        return uuid;
    }
}
