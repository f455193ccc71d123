/*
 * Acts as the app's entry screen: it reads the launching intent, turns it into a bundle describing
 * how the app was started, hands that to ActivityHelper.startApp and finishes itself at the end of
 * onCreate. onCreate first drops out of duplicate launcher starts, then initialises
 * ActivityHelper, paints the status bar black with light icons and initialises DeviceInfo. Only
 * after that does it call handleIntent and the sandbox check. onNewIntent sends later intents
 * through handleIntent as well, while onActivityResult simply finishes. Double-click avoidance
 * support is kept as a field and resumed in onResume.
 */
package de.norviza.android.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import de.norviza.android.application.GlobalConstants
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.debug.StackString
import de.cyrilin.app.androidlog.Log

class IntroActivity : Activity(), DoubleClickAvoidance.SupportsDoubleClickAvoidance {
    /**
     * Required by SupportsDoubleClickAvoidance; onResume forwards to it after the superclass call.
     */
    override val activityDoubleClickAvoidanceSupport = DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport()

    override fun onResume() {
        super.onResume()
        activityDoubleClickAvoidanceSupport.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val newIntent = getIntent()
        Log.debug(
            TAG,
            "onCreate getIntent()={} {}",
            newIntent,
            StackString.id(newIntent),
            StackString.lazyPrettyBundle { newIntent.getExtras() }
        )

        // A launcher MAIN intent that arrives while this activity is not the root of its task
        // means the task already holds other activities, so finishing here leaves that task as it
        // was; the return skips every later step.
        if (!isTaskRoot
            && newIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && newIntent.getAction() != null && newIntent.getAction() == Intent.ACTION_MAIN
        ) {
            finish()
            return
        }

        // Initialised before handleIntent, each of whose branches calls ActivityHelper.startApp.
        ActivityHelper.init(this@IntroActivity)

        // activity specific color
        val window = this@IntroActivity.getWindow()
        val backgroundColor: Int = Color.BLACK

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // needs to be called BEFORE you set the status bar color
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // finally change the color
        window.statusBarColor = backgroundColor

        // status bar is now black, so use light icons
        var flags: Int = window.getDecorView().getSystemUiVisibility()
        // Clears only the light-status-bar bit and keeps every other visibility flag, so dark
        // icons are switched off against the black bar; for example, flags 0x2000 or 0x2004 become
        // 0 or 0x4.
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // set the new flags
        window.getDecorView().setSystemUiVisibility(flags)


        Log.debug("activity", "IntroActivity onCreate")
        // Device info is set up before handleIntent, so it is in place when startApp runs.
        DeviceInfo.initDeviceInfo(this@IntroActivity)
        handleIntent(newIntent)
        testIfAdjustIsSandbox()


        // The activity finishes within the same onCreate call, so it does not stay open after the
        // hand-off.
        finish()
    }


    /**
     * Picks exactly one start path per intent and calls startApp once: history launch, then data
     * URI, then launchaction_key, then the name, contact and rating extras, then a normal start
     * unless localtops_extra_key is true, in which case a notification start. Earlier checks win,
     * so an intent with both a data URI and a pushid starts as a deep link.
     */
    fun handleIntent(intent: Intent) {
        // START APP
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // launched from the recent apps list
            ActivityHelper.startApp(this@IntroActivity, null)
        } else {
            // Every bundle-building branch below starts from this empty bundle and puts one
            // start_source value into it, except the launchaction_key path, which sets none.
            val bundle = Bundle()
            // get data like if there is a search phrase in the intent, this will be placed into the bundle
            val uri = intent.getData()
            // Debug builds only. parseBoolean yields true only for the text "true" in any case and
            // false for an absent extra, so each debug launch not from history resets the three
            // simulated-error flags unless the extras are sent again.
            if (GlobalConstants.isDebug()) {
                //UITesting: Simulated errors to test localtops
                try {
                    GlobalConstants.LAUNCH_GL_SIMULATED_ERROR =
                        java.lang.Boolean.parseBoolean(intent.getStringExtra("simulated_errors_golocal_random"))
                } catch (ignored: Exception) {
                    GlobalConstants.LAUNCH_GL_SIMULATED_ERROR = false
                }
                try {
                    GlobalConstants.LAUNCH_OE_SIMULATED_ERROR =
                        java.lang.Boolean.parseBoolean(intent.getStringExtra("simulated_errors_oe_search"))
                } catch (ignored: Exception) {
                    GlobalConstants.LAUNCH_OE_SIMULATED_ERROR = false
                }
                try {
                    GlobalConstants.LAUNCH_OTHER_SIMULATED_ERRORS =
                        java.lang.Boolean.parseBoolean(intent.getStringExtra("simulated_errors_other"))
                } catch (ignored: Exception) {
                    GlobalConstants.LAUNCH_OTHER_SIMULATED_ERRORS = false
                }
                // Get Mo-ETB logins for UITesting
                try {
                    // User and password overrides are only written when hasText accepts them, so
                    // values from an earlier launch stay set when the extras are absent.
                    val user: String? = intent.getStringExtra("moetb_login_user")
                    if (StringFormatTool.hasText(user)) {
                        GlobalConstants.LAUNCH_PREFILL_MOETB_USER = user
                    }
                    val pw: String? = intent.getStringExtra("moetb_login_pass")
                    if (StringFormatTool.hasText(pw)) {
                        GlobalConstants.LAUNCH_PREFILL_MOETB_PASS = pw
                    }
                } catch (ignored: Exception) {
                }
                // Get allowed chars for UITesting
                try {
                    val allowedChars: String? =
                        intent.getStringExtra("moetb_allowed_chars")
                    if (StringFormatTool.hasText(allowedChars)) {
                        GlobalConstants.LAUNCH_OVERRIDE_MOETB_ALLOWED_CHARS = allowedChars
                    }
                } catch (ignored: Exception) {
                }
            }
            // A data URI wins over all extras; its text goes under "uri" next to the VIA_DEEP_LINK
            // source.
            if (uri != null) {
                // Deep Link to app
                bundle.putSerializable(
                    "start_source",
                    ActivityHelper.EAppStartSource.VIA_DEEP_LINK
                )
                bundle.putString("uri", uri.toString())
                ActivityHelper.startApp(this@IntroActivity, bundle)
            } else {
                val launchActionKey = intent.getStringExtra("launchaction_key")
                if (launchActionKey != null) {
                    bundle.putString("launchaction_key", launchActionKey)
                    ActivityHelper.startApp(this@IntroActivity, bundle)
                } else {
                    // The lambda writes one "extras: key -> value" line per extra into the builder
                    // that Log.append supplies; with no extras nothing is written.
                    val logExtras = Log.append { sb: StringBuilder ->
                        val extras = intent.getExtras()
                        if (extras != null) {
                            val set: Set<String> = extras.keySet()
                            val nameExtrasMap = LinkedHashMap<String, Any?>()


                            // LinkedHashMap keeps the key set's iteration order for the logged
                            // lines.
                            set.forEach { key -> nameExtrasMap[key] = extras[key] }


                            for ((key, value) in nameExtrasMap) {
                                sb.append("\n extras: ")
                                sb.append(key)
                                sb.append(" -> ")
                                sb.append(value)
                            }
                        }
                    }
                    Log.debug(
                        IntroActivity::class.java.getSimpleName(),
                        "starting with extras {}",
                        logExtras
                    )


                    // Extra from Cleverdialer
                    var cleverdialer = intent.getStringExtra("cleverdialer")
                    // The three cleverdialer-keyed extras are checked in turn, name first, and the
                    // first one with text decides the start source; the cleverdialer variable is
                    // reused for the rating value.
                    if (StringFormatTool.hasText(cleverdialer)) {
                        bundle.putSerializable(
                            "start_source",
                            ActivityHelper.EAppStartSource.VIA_CD_NAME
                        )
                        // cleverdialer ist der Namen des Kunden
                        bundle.putString("cleverdialer", cleverdialer)
                        ActivityHelper.startApp(this@IntroActivity, bundle)
                    } else {
                        val exact = intent.getStringExtra("cleverdialer_contact")
                        if (StringFormatTool.hasText(exact)) {
                            bundle.putSerializable(
                                "start_source",
                                ActivityHelper.EAppStartSource.VIA_CD_CONTACT
                            )
                            bundle.putString(
                                "cleverdialer_contact",
                                exact
                            )
                            // skipsplash is copied only on the contact path and defaults to false
                            // when the extra is missing.
                            bundle.putBoolean(
                                "skipsplash",
                                intent.getBooleanExtra(
                                    "skipsplash",
                                    false
                                )
                            )
                            ActivityHelper.startApp(this@IntroActivity, bundle)
                        } else {
                            cleverdialer =
                                intent.getStringExtra("cleverdialer_rating")
                            if (StringFormatTool.hasText(cleverdialer)) {
                                bundle.putSerializable(
                                    "start_source",
                                    ActivityHelper.EAppStartSource.VIA_CD_RATING
                                )
                                bundle.putString(
                                    "cleverdialer_rating",
                                    cleverdialer
                                )
                                ActivityHelper.startApp(this@IntroActivity, bundle)
                            } else if (!intent.getBooleanExtra(
                                    "localtops_extra_key",
                                    false
                                )
                            ) {
                                // Reached when localtops_extra_key is absent or false.
                                bundle.putSerializable(
                                    "start_source",
                                    ActivityHelper.EAppStartSource.NORMAL
                                )
                                bundle.putBoolean("normal_start", true)
                                ActivityHelper.startApp(this@IntroActivity, bundle)
                            } else {
                                bundle.putSerializable(
                                    "start_source",
                                    ActivityHelper.EAppStartSource.VIA_NOTIFICATION
                                )
                                // Notification path: pushid and pushtype are copied only when they
                                // have text, and NotificationSubaction.copy receives the intent
                                // and the bundle between the two.
                                bundle.putBoolean("localtops_extra_key", true)
                                var notification =
                                    intent.getStringExtra("pushid")
                                if (StringFormatTool.hasText(notification)) {
                                    bundle.putString(
                                        "pushid",
                                        notification
                                    )
                                }

                                NotificationSubaction.copy(intent, bundle)

                                notification = intent.getStringExtra("pushtype")
                                if (StringFormatTool.hasText(notification))
                                    bundle.putString("pushtype", notification)

                                if ("3" == notification) {
                                    var url = intent.getStringExtra("url") ?: ""
                                    if (url.startsWith("norviza:")) {
                                        bundle.putString("uri", url)
                                    } else {
                                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                                            url = "https://$url"
                                        bundle.putString("url", url)
                                    }
                                }
                                ActivityHelper.startApp(this@IntroActivity, bundle)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the AdjustEnvironment value from the application meta-data and shows a long toast when
     * it equals sandbox ignoring case, so "Sandbox" also triggers it; a missing package is only
     * logged.
     */
    fun testIfAdjustIsSandbox() {
        try {
            val ai =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val value = ai.metaData.getString("AdjustEnvironment")
            if (null != value) {
                if (value.equals("sandbox", ignoreCase = true)) {
                    Toast.makeText(
                        this,
                        "Adjust uses sandbox. For a release-version set it to 'production'.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.error("Das Oertliche", "Can't find package to test if Adjust is in sandbox")
        }
    }

    /**
     * Any returned result just finishes this activity; requestCode and resultCode are not read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.debug("activity", "IntroActivity onActivityResult + finish")
        finish()
    }

    override fun onDestroy() {
        Log.debug("activity", "IntroActivity onDestroy")
        super.onDestroy()
    }

    /**
     * Later intents delivered to a still-running instance skip the launcher check and status bar
     * setup and go straight to handleIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.debug(
            TAG,
            "onNewIntent intent={} {}",
            intent,
            StackString.id(intent),
            StackString.lazyPrettyBundle { intent.getExtras() }
        )
        handleIntent(intent)
    }

    companion object {
        /**
         * JvmField exposes TAG to Java callers as a plain static field instead of through a
         * getter.
         */
        @JvmField
        val TAG: String = IntroActivity::class.java.getSimpleName()
    }
}
