/*
 * Reads the default display's metrics once, at construction, and derives a dpi and the diagonal
 * size in inches from them. getCorrectDisplayDpi chooses the dpi and also sets the per-axis dpi
 * when it keeps the hardware values. Otherwise both axes take the bucket value. Without a window
 * manager every getter returns 0, except the density factor, which returns 1.0.
 */
package de.velravik.android.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The display's size and density, as the native engine asks for them through NativeHelper. The values
 * are computed as the older api.extension.ApiHelper does inline.
 */
public class DisplayInfo {
    private DisplayMetrics displayMetrics;
    // DPI and size, corrected for displays that report wrong default values
    private int deviceDpi = 0;
    private int deviceDpiX = 0;
    private int deviceDpiY = 0;
    private double deviceDisplaySize = 0;

    public DisplayInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            deviceDpi = getCorrectDisplayDpi();
            // The per-axis values are still zero when the bucket replaced the reported dpi, so
            // both axes use the bucket.
            if (deviceDpiX <= 0 || deviceDpiY <= 0) {
                deviceDpiX = deviceDpiY = deviceDpi;
            }

            // diagonal in inches
            double sqWidth = Math.pow((double) displayMetrics.widthPixels / (double) deviceDpiX, 2);
            double sqHeight = Math.pow((double) displayMetrics.heightPixels / (double) deviceDpiY, 2);
            // For example, 1080 x 1920 pixels at 420 dpi on both axes gives sqrt(2.57² + 4.57²),
            // about 5.2 inches.
            deviceDisplaySize = Math.sqrt(sqWidth + sqHeight);
        }
    }

    /**
     * Buckets scaledDensity into 120/160/240/320/480 and keeps the hardware-reported dpi only when it lies
     * within 60 of that bucket.
     */
    private int getCorrectDisplayDpi() {
        int correctedDpi = 0;
        double densityFactor = displayMetrics.scaledDensity;
        if (densityFactor < 0.9) {
            correctedDpi = 120;
        } else if (densityFactor < 1.3) {
            correctedDpi = 160;
        } else if (densityFactor < 1.8) {
            correctedDpi = 240;
        } else if (densityFactor < 2.5) {
            correctedDpi = 320;
        } else {
            correctedDpi = 480;
        }

        // The reported dpi is the average of the x and y dpi, truncated to an int.
        int reportedDpi = (int) ((displayMetrics.ydpi + displayMetrics.xdpi) / 2.0f);
        // For example, a scaledDensity of 2.625 falls in the 480 bucket. A reported 420 differs by
        // exactly 60, so it is kept, while a reported 300 would be replaced by 480.
        if (Math.abs(reportedDpi - correctedDpi) > 60) {
            Log.i("DisplayInfo", "use corrected dpi factor " + correctedDpi + " instead of " + reportedDpi);
            return correctedDpi;
        }
        // The per-axis dpi are set only on this path, each truncated to an int.
        deviceDpiX = (int) displayMetrics.xdpi;
        deviceDpiY = (int) displayMetrics.ydpi;
        return reportedDpi;
    }

    public int getDisplayDPI() {
        return displayMetrics == null ? 0 : deviceDpi;
    }

    public double getDisplaySize() {
        return displayMetrics == null ? 0 : deviceDisplaySize;
    }

    public double getScreenWidth() {
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public double getScreenHeight() {
        return displayMetrics == null ? 0 : displayMetrics.heightPixels;
    }

    public double getScreenDensityFactor() {
        return displayMetrics == null ? 1.0d : displayMetrics.density;
    }
}
