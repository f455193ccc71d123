/*
 * Looks up the Google advertising identifier. It returns the identifier only when the Play
 * services version resource is present in the app and the user has not limited ad tracking. In
 * every other case, including any exception thrown by the lookup, the result is null.
 */
package de.daltalix.android.idhashlib;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class GooglePlaySupportUtil {

    public GooglePlaySupportUtil() {
    }

    /**
     * Detects the Play services library by resolving its version integer resource by name.
     * getIdentifier yields 0 when that name is absent, so getInteger throws NotFoundException and
     * the method returns false.
     */
    private static boolean googlePlayServicesLinked(final Context context) {
        try {
            final int google_play_services_version = context.getResources()
                    .getIdentifier("google_play_services_version", "integer", context.getPackageName());
            context.getResources().getInteger(google_play_services_version);
            return true;

        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public static String getAdvertisingIdentifier(final Context context) {

        String result = null;
        if (googlePlayServicesLinked(context)) {

            try {

                final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {

                    result = advertisingIdInfo.getId();
                }

            } catch (Exception ignored) {
                // ignored
            }
        }
        return result;
    }
}
