/*
 * Static helpers wrap Android system services for connectivity, runtime permission checks,
 * location providers and updates, and the app's own package info. Each service lookup tolerates a
 * null service by returning null or doing nothing. Connectivity goes through getActiveNetworkInfo,
 * which first asks hasNetworkStatePermission, so without the network state permission the device
 * counts as offline. Provider choice uses two shared Criteria objects whose accuracy is set once
 * in the static block.
 */
package de.melrorex.tracking.mobile.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

public final class AndroidUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);

        // A network that is present but not yet connected, such as one still connecting, yields
        // false.
        return info != null && info.isConnected();
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the answer is for the running app
        // itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Shared by every getBestFineProvider call; its accuracy is set once in the static block
     * below, as is coarseCriteria's.
     */
    public static final Criteria fineCriteria = new Criteria();

    public static final Criteria coarseCriteria = new Criteria();

    static {
        fineCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        coarseCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
    }

    /**
     * Null until the first hasNetworkStatePermission call, then holds that first answer.
     */
    public static Boolean networkPermissionCache = null;

    public static Boolean permissionCache = null;

    /**
     * Returns whether the access network state permission is granted; the result is cached.
     */
    public static boolean hasNetworkStatePermission(Context context) {
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) ;

        // Only the first answer is stored; a permission granted or revoked later is not reflected
        // while this field holds a value.
        if (networkPermissionCache == null) {
            networkPermissionCache = hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        }

        return networkPermissionCache;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestLocationUpdates(String provider, Context context, LocationListener listener, long minTime, float minDistance) throws SecurityException {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            // Callbacks are delivered on the main looper, so the listener runs on the UI thread
            // whichever thread calls this; without the needed location permission the call throws
            // SecurityException.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
        }
    }

    public static void removeLocationUpdates(Context context, LocationListener listener) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // A null listener is ignored rather than passed to removeUpdates.
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    public static String getBestFineProvider(Context context) {
        String provider = null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            // Passing true restricts the choice to currently enabled providers; the result stays
            // null when the location service is unavailable.
            provider = locationManager.getBestProvider(fineCriteria, true);
        }

        return provider;
    }

    public static String getBestCoarseProvider(Context context) {
        String provider = null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            provider = locationManager.getBestProvider(coarseCriteria, true);
        }

        return provider;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returning null here makes isNetworkConnected report false whenever the permission is
        // missing.
        if (!AndroidUtil.hasNetworkStatePermission(context))
            return null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null)
                return networkInfo;
        }

        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        PackageManager packageManager = context.getPackageManager();

        if (packageManager != null) {
            try {
                // Flags 0 asks for the basic package info with no extra sections.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // package not found, null is returned
            }
        }

        return packageInfo;
    }
}
