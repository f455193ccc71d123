/*
 * Reads the default display's metrics once and caches them in static fields so any class can query
 * pixel size, density and orientation without an Activity. `init` must run before any getter:
 * until then `res` is null and the size fields hold their sentinel values. The size is stored as
 * if in portrait, and `getWidth`/`getHeight` swap it back on each call, using the live orientation
 * from `res`. `dpToPx` and `isTablet` both rely on the density captured at init time.
 */
package de.mellalor.basic.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import de.cyrilin.app.androidlog.Log;

public class DisplayInfo {
    /**
     * Non-null only after the first `init`; it also serves as the guard that skips re-measuring on
     * later calls.
     */
    private static DisplayMetrics dm;

    private static float density = -0.0F;
    private static float scaledDensity = -0.0F;

    private static int width = -1;
    private static int height = -1;
    private static Resources res;

    /**
     * `res` is refreshed on every call, before the guard, so the orientation getters follow the
     * latest Activity's resources while the measured size stays from the first call.
     */
    public static void init(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        res = activity.getResources();
        if(dm != null)
            return; //double init

        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        density = dm.density;
        scaledDensity = dm.scaledDensity;

        //get current screen resolution = display height, width
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point realSize = new Point();
            display.getRealSize(realSize);
            width = realSize.x;
            height = realSize.y;
        }
        else
        {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        //store size in portrait orientation, getters swap it for landscape
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            int tmp = width;
            width = height;
            height = tmp;
        }

        Log.info("Display= width:" + width +"height: " + height +  ", ratio: " + (float)height/width);
    }

    /**
     * Uses the portrait width in dp as a smallest-width test: 1200 px at density 2.0 gives 600 dp,
     * which counts as a tablet.
     */
    public static boolean isTablet(){
        return (width/density >= 600) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isInLandscape(){
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getHeight() {
        // In landscape the stored portrait width is the current height, e.g. stored 1080x1920
        // makes `getHeight()` return 1080.
        if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return width;

        return height;
    }

    public static int getWidth() {
        if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return height;

        return width;
    }

    /**
     * The cast truncates rather than rounds: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPx(int dp){
        return (int) (density * dp);
    }
}
