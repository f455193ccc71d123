/*
 * Sets up app-wide services when the process starts and watches activity lifecycles for the rest
 * of its life. onCreate initialises consent handling first, then logging, a view-inflation font
 * interceptor, the stored or system dark mode, dialer support, Adjust and the Wipe tracker, and
 * finally registers the lifecycle callbacks. The nested callbacks count started activities: the
 * first start reports "AppActivated" to WipeBase and the last stop reports "AppDeactivated". They
 * also forward resume and pause to Adjust and reapply the tracking opt-out on each resume. The
 * class doubles as an application-wide ViewModelStoreOwner whose store is created lazily.
 */
package de.norviza.android

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

import de.norviza.android.activities.ActivityBase
import de.norviza.android.cleverdialer.CdSupport
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.moduleConsentManagement.ConsentManagement
import de.norviza.android.tracking.Wipe
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.tools.LtCall

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

/**
 * Haupt Application Klasse
 */
open class OetbApplication : Application(), ViewModelStoreOwner {
    /**
     * Created on first getViewModelStore call and then kept; resetting it to null makes the next
     * call hand out a fresh, empty store.
     */
    var vmStore: ViewModelStore? = null

    override fun onCreate() {
        // Consent setup runs before super.onCreate and before any tracking SDK configured further
        // down.
        ConsentManagement.init(this, ActivityBase.consentHandler)
        super.onCreate()

        Log.setLogLevel(android.util.Log.ERROR)

        // Calligraphy applies RobotoLight.ttf as the default font to inflated text views unless a
        // view's fontPath attribute names another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("RobotoLight.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        // Runs in Application.onCreate, before any activity is created, so the chosen night mode
        // already applies to the first screen.
        handleDarkModeForAppStart()
        CdSupport.configureCleverDialer(this)

        val adjustConfig = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production")
        adjustConfig.setLogLevel(LogLevel.ERROR)
        adjustConfig.setAppSecret(0, 0, 0, 0, 0)
        Adjust.onCreate(adjustConfig)
        // Adjust stays enabled unless an "adjust" value of false has been stored; with nothing
        // stored the default true applies.
        Adjust.setEnabled(KeyValueStorage.getBoolean("adjust", this, true))
        // the WIPE tracker, which the lifecycle callbacks below and the screens report to
        Wipe.init(ConfigurationsIntegration.readOrDefault(this), this)
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * A stored "dark_mode_activated" value wins; only when none exists does the system night bit
     * decide. The result is written back, so after a first start in system dark mode the app stays
     * dark even if the system later switches to light.
     */
    fun handleDarkModeForAppStart() {
        val isAppDarkModeActivated = KeyValueStorage.getBoolean("dark_mode_activated", this,
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES)

        if (isAppDarkModeActivated) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            KeyValueStorage.saveKeyValue(this, "dark_mode_activated", true)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            KeyValueStorage.saveKeyValue(this, "dark_mode_activated", false)
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        if (vmStore == null) {
            vmStore = ViewModelStore()
        }
        return vmStore!!
    }

    companion object {
        /**
         * Log tag shared by all lifecycle debug messages below.
         */
        private const val TAG = "OETB"
    }

    /**
     * Leite von ActivityLifecycleCallbacks ab, um festzustellen, wann die Apps Activity Status sich ändert.
     */
    class AdjustLifecycleCallbacks : ActivityLifecycleCallbacks {
        /**
         * Number of activities between onActivityStarted and onActivityStopped; 0 means no
         * activity is visible.
         */
        var numStarted = 0
        /**
         * Simple class name of the last started activity, null until the first start in this
         * process.
         */
        var previousActivity: String? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.debug(TAG, "{} onActivityCreated: {} ", numStarted, activity.javaClass.simpleName)
        }

        override fun onActivityStarted(activity: Activity) {
            // Only the 0→1 step counts as activation: if B starts while A is still started (count
            // 2) and A then stops (count 1), nothing is reported.
            if (numStarted == 0) {
                WipeBase.action("AppActivated")
            }
            numStarted++

            detectAppResume(activity)

            Log.debug(TAG, "{} onActivityStarted: {} ", numStarted, activity.javaClass.simpleName)
        }

        /**
         * Erkennt anhand der zuletzt gestarteten Activity, ob die App neu gestartet oder fortgesetzt wurde.
         * Bei einer Fortsetzung wird die lokale Registrierung mit dem Server abgeglichen.
         */
        fun detectAppResume(activity: Activity) {
            // Only the simple class name is compared, so two instances of one activity class look
            // identical here.
            val currentActivity = activity.javaClass.simpleName

            // No earlier start recorded, so this is the first activity of the process.
            if (!StringFormatTool.hasText(previousActivity)) {
                Log.debug(TAG, "*** app started ")
            } else if (currentActivity.equals(previousActivity, ignoreCase = true)) {
                Log.debug(TAG, "*** app resumed $previousActivity")
                LocalTopsClient.synchronizeLocalRegistrationWithServer(activity, LtCall.ignore())
            } else {
                Log.debug(TAG, "*** new activity $previousActivity => $currentActivity")
            }
            // Updated on every start, whichever branch ran.
            previousActivity = currentActivity
        }

        /** Die App wird wieder auf dem Bildschirm angezeigt.  */
        override fun onActivityResumed(activity: Activity) {
            Log.debug(TAG, "{} onActivityResumed: {} ", numStarted, activity.javaClass.simpleName)
            /** Eigentlicher Funktionsaufruf, um die Bewerbung im Vordergrund zu verfolgen.  */
            Adjust.onResume()

            /** Wenn das Tracking nicht erlaubt ist, wird das Opt-Out gesetzt.  */
            val isEnabled = KeyValueStorage.getBoolean("wipe_allowed", activity, true)
            // The default true means tracking counts as allowed until "wipe_allowed" is stored as
            // false. This path only ever sets the opt-out and never clears it, on every resume.
            Log.debug(TAG, "isEnabled = {}", isEnabled)
            if (!isEnabled) {
                WipeBase.setOptOut()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            Log.debug(TAG, "{} onActivityPaused: {} ", numStarted, activity.javaClass.simpleName)
            /** Eigentlicher Funktionsaufruf, so dass die Bewerbung im Hintergrund erfasst wird.  */
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
            // Pre-decrement, so the check sees the count after this stop; reaching 0 mirrors the
            // activation in onActivityStarted.
            if (--numStarted == 0) {
                WipeBase.action("AppDeactivated")
            }
            Log.debug(TAG, "{} onActivityStopped: {} ", numStarted, activity.javaClass.simpleName)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Log.debug(TAG, "{} onActivitySaveInstanceState: {} ", numStarted, activity.javaClass.simpleName)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.debug(TAG, "{} onActivityDestroyed: {} ", numStarted, activity.javaClass.simpleName)
        }
    }
}
