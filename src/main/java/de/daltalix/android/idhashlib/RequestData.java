/*
 * Builds, once at construction, a read-only map of MD5-hashed client identifiers under the keys
 * "installationId", "advertisingIdentifier" and "androidId". Each entry is added only when its
 * source value is non-null, so the map may hold anywhere from none to all three.
 */
package de.daltalix.android.idhashlib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestData {

    private static final String TAG = RequestData.class.toString();
    /**
     * Keys are fixed names and values are 32-character lowercase hex strings from Hash.
     */
    public final Map<String, String> clientUUIDs;

    @SuppressLint("HardwareIds")
    public RequestData(final Context application) {

        final Map<String, String> uuidMap = new HashMap<String, String>();

        final String installationId = InstallationId.getInstallationId(application);
        if (installationId != null) {

            final String uuidString = Hash.md5Hash(installationId, "MD5");
            uuidMap.put("installationId", uuidString);
        }

        final String googleAdvertisingIdentifier = GooglePlaySupportUtil.getAdvertisingIdentifier(application);
        if (googleAdvertisingIdentifier != null) {

            final String googleAdvIdHashString = Hash.md5Hash(googleAdvertisingIdentifier, "MD5");
            uuidMap.put("advertisingIdentifier", googleAdvIdHashString);
        }

        // The flag is true exactly when an advertising identifier was obtained. It is false when
        // Play services is missing, tracking is limited or the lookup failed.
        final boolean limitAdTrackingEnabled = (googleAdvertisingIdentifier != null);

        // The Android ID is read when no advertising identifier was obtained, or whenever
        // DeviceIds has been enabled.
        if (!limitAdTrackingEnabled || DeviceIds.getEnabled()) {

            DeviceIds.getEnabled();

            final ContentResolver resolver = application.getContentResolver();
            final String androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);

            if (androidId != null) {

                uuidMap.put("androidId", Hash.md5Hash(androidId, "MD5"));
            }
        }

        // The HashMap is only reachable through this unmodifiable view, so callers of the public
        // field cannot change the entries.
        clientUUIDs = Collections.unmodifiableMap(uuidMap);
    }
}
