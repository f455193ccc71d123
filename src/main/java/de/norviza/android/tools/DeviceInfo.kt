/*
 * Holds device facts as process-wide state in a singleton: display density buckets, screen size
 * class, network state and app-launch bookkeeping. initDeviceInfo must run once with an Activity
 * before densityDpiInteger is read. Until then, densityDpi, scaleFactor and the density getters
 * return their defaults, and dpToPx(dp) returns its input. Tablet checks and network queries
 * compute fresh values on each call from the given Context. Launch counters and version codes are
 * kept in KeyValueStorage, where checkFirstLaunch compares the stored version with the installed
 * one and resets the per-version counter on upgrade.
 */
package de.norviza.android.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.GlobalConstants
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.preferences.OetbPreferencesActivity
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.requests.support.DevicePixelDensity

object DeviceInfo {
    enum class DensityDPI {
        ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi
    }

    /**
     * Stays xhdpi until initDeviceInfo assigns a bucket, so densityForRequests also reports the
     * xhdpi mapping before init.
     */
    var densityDpi = DensityDPI.xhdpi
        private set
    @JvmStatic
    var scaleFactor = 1.0
        private set
    /**
     * Non-null means initDeviceInfo has completed; it is the early-return guard there, and
     * densityDpiInteger force-unwraps it.
     */
    private var dm: DisplayMetrics? = null

    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        // Returns physical pixels including system decorations; for a null context it is [0, 0],
        // but the check below already returns false then.
        val displaySize = getDisplaySize(context)
        if (context != null && context.resources != null && context.resources.displayMetrics != null
                && context.resources.displayMetrics.density != 0f) {
            val screenDensity = context.resources.displayMetrics.density
            // shorter display side in dp
            val shortSideDp = (if (displaySize[0] > displaySize[1]) displaySize[1] else displaySize[0]) / screenDensity
            // Example: 1200 x 1920 px at density 2 gives a short side of 600 dp, which counts as a
            // tablet.
            return shortSideDp >= 580.0f
        }
        return false
    }

    @JvmStatic
    fun isSmallTablet(context: Context?): Boolean {
        val displaySize = getDisplaySize(context)
        if (context != null && context.resources != null && context.resources.displayMetrics != null
                && context.resources.displayMetrics.density != 0f) {
            val screenDensity = context.resources.displayMetrics.density
            // shorter display side in dp
            val shortSideDp = (if (displaySize[0] > displaySize[1]) displaySize[1] else displaySize[0]) / screenDensity
            // Same measure as isTablet, limited to 580 up to but excluding 620 dp, so the 600 dp
            // example is both a tablet and a small tablet.
            return shortSideDp >= 580.0f && shortSideDp < 620.0f
        }
        return false
    }

    /**
     * -0.0f marks "not initialized"; displayDensity treats any value <= 0 as unset.
     */
    private var density = -0.0f
    private var isLargeScreen = false
    private var isNormalScreen = false
    private var isSmallScreen = false
    private var scaledDensity = -0.0f

    /**
     * Synchronized together with the dm check, so the metrics are captured only once; later calls,
     * even after a configuration change, leave all fields unchanged.
     */
    @Synchronized
    fun initDeviceInfo(activity: Activity) {
        if (dm != null) {
            return
        }
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        density = displayMetrics.density
        scaledDensity = displayMetrics.scaledDensity

        // Screen Size.
        val resources = activity.resources
        // screenLayout packs several flags, so it is masked to its size bits before comparing; at
        // most one of these three flags becomes true, and xlarge sets none.
        isLargeScreen = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        isNormalScreen = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_NORMAL
        isSmallScreen = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_SMALL

        // Density bucket and scale factor
        val density = displayMetrics.densityDpi
        // Example: 420 dpi falls in 321..480, giving xxhdpi and scaleFactor 1.0; the factor gets
        // smaller as density rises.
        if (density <= 120) {
            densityDpi = DensityDPI.ldpi
            scaleFactor = 4.0
        } else if (density in 121..160) {
            densityDpi = DensityDPI.mdpi
            scaleFactor = 3.0
        } else if (density in 161..240) {
            densityDpi = DensityDPI.hdpi
            scaleFactor = 2.0
        } else if (density in 241..320) {
            densityDpi = DensityDPI.xhdpi
            scaleFactor = 1.8
        } else if (density in 321..480) {
            densityDpi = DensityDPI.xxhdpi
            scaleFactor = 1.0
        } else {
            densityDpi = DensityDPI.xxxhdpi
            scaleFactor = 0.8
        }
        // Assigned last, so a non-null dm implies the fields above were already filled.
        dm = displayMetrics
    }

    @JvmStatic
    val displayDensity: Float
        get() {
            // Only logs; the unset value is still returned to the caller.
            if (density <= 0) {
                Log.error("app_init", "DeviceInfo.initDeviceInfo should be called at app start")
            }
            return density
        }

    @JvmStatic
    fun isInternetConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var state = NetworkInfo.State.DISCONNECTED
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null) {
            state = activeNetworkInfo.state
        }
        return when (state) {
            // A connection that is still being set up counts as connected; any other state,
            // including no active network, returns the constant's value instead of false.
            NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED -> true
            else -> GlobalConstants.SIMULATE_DEVICE_CONNECTED_NO_INTERNET
        }
    }

    val androidVersionInt: Int
        get() = Build.VERSION.SDK_INT

    @JvmStatic
    val densityDpiInteger: Int
        get() = dm!!.densityDpi

    @JvmStatic
    val densityLevel: String
        get() {
            // "1" when dm is null or dpi is 128 or below; for example, 160 gives "2", 213 gives
            // "3" and 480 gives "5". These boundaries differ from the DensityDPI buckets, so 125
            // dpi is mdpi there but "1" here.
            var density = "1"
            if (dm != null) {
                val densityDpi = dm!!.densityDpi
                if (densityDpi in 129..176) {
                    density = "2"
                } else if (densityDpi in 177..240) {
                    density = "3"
                } else if (densityDpi in 241..319) {
                    density = "4"
                } else if (dm!!.densityDpi >= 320) {
                    density = "5"
                }
            }
            return density
        }

    @JvmStatic
    val densityForRequests: DevicePixelDensity
        get() = when (densityDpi) {
            DensityDPI.ldpi -> DevicePixelDensity.LDPI
            DensityDPI.hdpi -> DevicePixelDensity.HDPI
            DensityDPI.mdpi -> DevicePixelDensity.MDPI
            DensityDPI.xhdpi -> DevicePixelDensity.XHDPI
            DensityDPI.xxhdpi -> DevicePixelDensity.XXHDPI
            DensityDPI.xxxhdpi -> DevicePixelDensity.XXHDPI
        }

    @JvmStatic
    @SuppressLint("NewApi")
    fun getDisplaySize(context: Context?): IntArray {
        val displaySize = intArrayOf(0, 0)
        if (context == null) {
            return displaySize
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        // API 17 and up reports the real size including system bars. Older releases try the
        // non-public raw size methods through reflection, then fall back to the display width and
        // height if those calls fail.
        if (androidVersionInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val size = Point()
            display.getRealSize(size)
            displaySize[0] = size.x
            displaySize[1] = size.y
        } else {
            try {
                val getRawH = Display::class.java.getMethod("getRawHeight")
                val getRawW = Display::class.java.getMethod("getRawWidth")
                displaySize[0] = getRawW.invoke(display) as Int
                displaySize[1] = getRawH.invoke(display) as Int
            } catch (e: Exception) {
                displaySize[0] = display.width
                displaySize[1] = display.height
            }
        }
        return displaySize
    }

    /********************************* START-STOP APP STATISTICS *****************************************/
    fun incrementAppLaunchCountTotal(context: Context?) {
        // Each call adds one to both the lifetime counter and the per-version counter;
        // checkFirstLaunch resets the latter to 0 when the version code rises.
        val total = KeyValueStorage.getInt("app_start_count", context) + 1
        KeyValueStorage.saveKeyValue(context, "app_start_count", total)
        val forInstalledVersion = KeyValueStorage.getInt("app_start_count_installed_version", context) + 1
        KeyValueStorage.saveKeyValue(context, "app_start_count_installed_version", forInstalledVersion)
    }

    fun getAppLaunchCountTotal(context: Context?): Int {
        return KeyValueStorage.getInt("app_start_count", context)
    }

    @JvmStatic
    fun getAppLaunchCountInstalledVersion(context: Context?): Int {
        return KeyValueStorage.getInt("app_start_count_installed_version", context)
    }

    fun checkFirstLaunch(ctx: ActivityBase) {
        // -1 when nothing is stored, so on first run any real version code counts as newer. If the
        // package lookup fails, currentVersion stays equal to previousVersion and the upgrade
        // branch is skipped.
        val previousVersion = KeyValueStorage.getInt("version_code", ctx, -1)
        var currentVersion = previousVersion
        try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            currentVersion = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (currentVersion > previousVersion) {
            OetbPreferencesActivity.applyValueFromCia(ctx)
            // Only builds whose version code is below 5_100_000 set this flag.
            if (currentVersion < 5_100_000) {
                KeyValueStorage.saveKeyValue(ctx, "check_update_for_topics", true)
            }
            // On a fresh install this stores -1, which isAppNewlyInstalled relies on.
            KeyValueStorage.saveKeyValue(ctx, "previous_version_code", previousVersion)
            KeyValueStorage.saveKeyValue(ctx, "app_start_count_installed_version", 0)
        }
        KeyValueStorage.saveKeyValue(ctx, "version_code", currentVersion)
    }

    @JvmStatic
    fun isAppNewlyInstalled(context: Context?): Boolean {
        // Trace: first launch stores previous_version_code = -1, so this is true. After an upgrade
        // from 5200000 it stores 5200000, so this is false.
        return KeyValueStorage.getInt("previous_version_code", context, -1) == -1
    }

    fun dpToPx(cxt: Context, dp: Int): Int {
        val r = cxt.resources
        // Truncates toward zero: 3 dp at density 2.625 gives 7.875, which becomes 7.
        return (dp * r.displayMetrics.density).toInt()
    }

    fun dpToPx(dp: Int): Int {
        // Before initDeviceInfo, dp is returned unchanged as if the density were 1.
        return if (dm != null) (dp * dm!!.density).toInt() else dp
    }

    @JvmStatic
    fun hasPhone(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // True only for a ready SIM; hasSimSlot below is looser and accepts every state other than
        // absent.
        return tm.simState == TelephonyManager.SIM_STATE_READY
    }

    @JvmStatic
    fun isConnectedFast(context: Context): Boolean {
        val info = getNetworkInfo(context)
        // Requires an established connection; unlike isInternetConnected, a connection that is
        // still being set up does not count.
        return (info != null
                && info.isConnected
                && isConnectionFast(info.type, info.subtype))
    }

    fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    /**
     * Wi-Fi is always fast. On mobile, only the listed 3G-class and LTE subtypes count as fast,
     * while unknown subtypes and all other network types are slow.
     */
    fun isConnectionFast(type: Int, subType: Int): Boolean {
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return when (subType) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> false
                TelephonyManager.NETWORK_TYPE_CDMA -> false
                TelephonyManager.NETWORK_TYPE_EDGE -> false
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> true
                TelephonyManager.NETWORK_TYPE_EVDO_A -> true
                TelephonyManager.NETWORK_TYPE_GPRS -> false
                TelephonyManager.NETWORK_TYPE_HSDPA -> true
                TelephonyManager.NETWORK_TYPE_HSPA -> true
                TelephonyManager.NETWORK_TYPE_HSUPA -> true
                TelephonyManager.NETWORK_TYPE_UMTS -> true
                TelephonyManager.NETWORK_TYPE_EHRPD -> true
                TelephonyManager.NETWORK_TYPE_EVDO_B -> true
                TelephonyManager.NETWORK_TYPE_HSPAP -> true
                TelephonyManager.NETWORK_TYPE_IDEN -> false
                TelephonyManager.NETWORK_TYPE_LTE -> true
                else -> false
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return true
        }
        return false
    }

    @JvmStatic
    fun hasSimSlot(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simState != TelephonyManager.SIM_STATE_ABSENT
    }

    fun isCurrentConnectionOverWifi(context: Context): Boolean {
        val nf = getNetworkInfo(context)
        return nf != null && nf.type == ConnectivityManager.TYPE_WIFI
    }

    fun updateAndroidSecurityProvider(activity: Activity?) {
        // Both Play services errors are only logged, so the caller continues even though the
        // provider was not updated; other exceptions propagate.
        try {
            // Update the security provider through Google Play services
            ProviderInstaller.installIfNeeded(activity!!)
        } catch (e: GooglePlayServicesRepairableException) {
            Log.error("Glide", "Google Play Services not available.")
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.error("Glide", "Google Play Services not available.")
        }
    }

    @JvmStatic
    val versionName: CharSequence
        get() = ""
}
