/*
 * Caches screen and app facts in static fields, filled once by init from an Activity and read
 * afterwards by the static helpers. init measures the real display size, stores it in portrait
 * order, classifies screen size, tablet size and density bucket, and reads the app version name.
 * isInLandscape, getHeight and isTablet rely on res and density set by init; dpToPx and
 * isInternetConnected also work without it.
 */
package de.cyrilin.app.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;

public class DeviceInfo {

    public static Resources res;
    public static float density = -0f;
    public static DisplayMetrics dm;
    public static float scaledDensity = -0f;
    public static DensityDPI screenDPI = DensityDPI.xhdpi;
    public static String appVersionName = "";
    public static boolean isLargeScreen;
    public static boolean isNormalScreen;
    public static boolean isSmallScreen;
    public static boolean isSmallTablet;

    public static boolean isBigTablet;

    /**
     * Portrait-order pixel size taken from the display's real size; -1 until init runs.
     */
    public static int width = -1;
    public static int height = -1;

    public synchronized static void init(Activity activity) {
        // dm doubles as the initialised flag, so later calls return at once; synchronized keeps
        // two first calls from filling the fields together.
        if (dm != null) {
            return;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        dm = new DisplayMetrics();
        res = activity.getResources();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        Resources res = activity.getResources();
        Point size = new Point();
        display.getRealSize(size);

        width = size.x;
        height = size.y;
        // store size in portrait orientation, getHeight swaps it for landscape
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = size.y;
            height = size.x;
        }
        int screenLayout = res.getConfiguration().screenLayout;
        // Only the size bits of screenLayout are kept, so the equality tests and the
        // LARGE-or-above test compare size classes alone.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        isLargeScreen = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE;
        isNormalScreen = screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        isSmallScreen = screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL;
        double physicalSize = getScreenPhysicalSize(activity);

        // Large and extra-large layouts count as tablets, split at an 8.2-inch diagonal.
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (physicalSize < 8.2) {
                isSmallTablet = true;
            } else {
                isBigTablet = true;
            }
        }
        final int densityDpi = dm.densityDpi;
        // Buckets: up to 120 ldpi, 121 to 160 mdpi, 161 to 240 hdpi, 241 to 320 xhdpi, 321 to 480
        // xxhdpi, above that xxxhdpi; 420 dpi lands in xxhdpi.
        if (densityDpi <= 120) {
            screenDPI = DensityDPI.ldpi;
        } else if (densityDpi > 120 && densityDpi <= 160) {
            screenDPI = DensityDPI.mdpi;
        } else if (densityDpi > 160 && densityDpi <= 240) {
            screenDPI = DensityDPI.hdpi;
        } else if (densityDpi > 240 && densityDpi <= 320) {
            screenDPI = DensityDPI.xhdpi;
        } else if (densityDpi > 320 && densityDpi <= 480) {
            screenDPI = DensityDPI.xxhdpi;
        } else {
            screenDPI = DensityDPI.xxxhdpi;
        }

        PackageManager manager = activity.getPackageManager();
        String name = activity.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(name, 0);
            String dataDir = info.applicationInfo.dataDir;
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Diagonal in inches as pixel diagonal over horizontal dpi; 1200 by 1920 pixels at 240 dpi
     * gives about 2264 pixels, roughly 9.43 inches.
     */
    public static double getScreenPhysicalSize(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double x = Math.pow(width, 2);
        double y = Math.pow(height, 2);
        return Math.sqrt(x + y) / dm.xdpi;
    }

    public static boolean isInLandscape() {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Current on-screen height: in landscape that is the stored portrait width, otherwise the
     * portrait height.
     */
    public static int getHeight() {
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return width;
        }
        return height;
    }

    /**
     * Compares the portrait width in dp with 600; 1200 pixels at density 2.0 is 600 dp and counts
     * as a tablet.
     */
    public static boolean isTablet() {
        float dp = width / density;
        return dp >= 600;
    }

    /**
     * CONNECTED and CONNECTING count as online; a null context, no ConnectivityManager or no
     * active network give false.
     */
    public static boolean isInternetConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo.State networkState = NetworkInfo.State.DISCONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // check that there is an active network
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                networkState = ni.getState();
            }

            switch (networkState) {
                case CONNECTED:
                    return true;
                case CONNECTING:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public enum DensityDPI {
        ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi;
    }

    /**
     * Before init returns the value unchanged; afterwards multiplies by density and truncates, so
     * 10 dp at density 2.625 gives 26 px.
     */
    public static int dpToPx(int dp) {
        if (dm == null) {
            return dp;
        }
        return (int)(dp*dm.density);
    }

}
