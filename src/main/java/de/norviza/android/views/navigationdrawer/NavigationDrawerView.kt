/*
 * A navigation drawer panel that inflates its info layout and wires one click handler per entry.
 * Most handlers first notify the item-selected listener, then either start an activity or pass the
 * request to a NavigationDrawerListener. Imprint, terms, privacy, netiquette, support and consent
 * entries check connectivity first and show a toast when offline. Three quick clicks on the build
 * line reveal three debug lines whose values a shared listener copies to the clipboard. onClosed
 * hides these lines again, and onOpen fills the test container each time the drawer opens.
 */
package de.norviza.android.views.navigationdrawer

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import de.norviza.android.R
import de.norviza.android.activities.ContactUserSupportActivity
import de.norviza.android.activities.ImprintInfoActivity
import de.norviza.android.activities.LegalInfoActivity
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.AppLinks
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ToastTool
import de.velravik.android.api.Api
import de.velravik.android.api.enums.SystemAttribute
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.tools.LocalTopsStorage

/**
 * View für den Navigationsdrawer
 */
class NavigationDrawerView(context: Context, attributes: AttributeSet?) :
    RelativeLayout(context, attributes) {

    /**
     * Wird bei Klick auf einen Navigationsdrawer-Eintrag benachrichtigt.
     */
    private var itemSelectedListener: SimpleListener<Void?>? = null

    /**
     * Receives the navi, settings, permissions and consent requests; while null, those entries
     * only notify itemSelectedListener.
     */
    var listener: NavigationDrawerListener? = null

    /**
     * Looked up in init and null until then, which is why every access uses a null-safe call.
     */
    private var tvInfosDebugWWA: TextView? = null
    private var tvInfosDebugLocalTops: TextView? = null
    private var tvInfosDebugMapLib: TextView? = null

    /**
     * Counts build-line clicks that follow each other within 2000 ms; the counter and timestamp
     * live across clicks and across drawer openings.
     */
    private var counterInfosDebugClicks: Byte = 0
    private var lastClickTimestamp: Long = 0L

    /**
     * Set only by showSpecialDebugInfos; the copy listener reads these fields, so it copies the
     * values shown most recently.
     */
    private var wwaToken: String? = null
    private var ltToken: String? = null
    private var mapLibVersion: String? = null

    /**
     * The layout must be inflated before init, because init finds its views among the inflated
     * children.
     */
    init {
        inflate(context, R.layout.navigation_drawer_info, this)
        init(context)
    }

    /**
     * Public and callable again; a second call replaces every click listener and resets the click
     * counter. The lambdas use the context parameter for the Activity check but the view's own
     * context to start activities.
     */
    fun init(context: Context) {
        findViewById<View>(R.id.info_imprint).setOnClickListener {
            // When the context is not an Activity, the connectivity check is skipped and the entry
            // always proceeds.
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {
                // The selection is reported before the activity starts, so the host learns of it
                // even though the drawer itself launches the screen.
                itemSelectedListener?.onReturnData(null)

                val intent = Intent(getContext(), ImprintInfoActivity::class.java)
                getContext().startActivity(intent)
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        findViewById<View>(R.id.info_termsofuse).setOnClickListener {
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {
                itemSelectedListener?.onReturnData(null)
                LegalInfoActivity.start(getContext(), LegalInfoActivity.EViewMode.TOU)
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        findViewById<View>(R.id.info_privacy).setOnClickListener {
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {
                itemSelectedListener?.onReturnData(null)
                LegalInfoActivity.start(getContext(), LegalInfoActivity.EViewMode.PRIVACY)
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        findViewById<View>(R.id.info_netiquette).setOnClickListener {
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {

                itemSelectedListener?.onReturnData(null)
                LegalInfoActivity.start(getContext(), LegalInfoActivity.EViewMode.NETIQUETTE)
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        // No connectivity check here; the page is reported to three trackers before the share text
        // from resources goes to AppLinks.send.
        findViewById<View>(R.id.info_recommend).setOnClickListener {
            itemSelectedListener?.onReturnData(null)

            WipeBase.page("Weiterempfehlen")
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onOtherPageOpened()

            val oetb = getContext().getString(R.string.recommend_oetb)
            val oetbSubject = getContext().getString(R.string.recommend_oetb_subject)
            val oetbMsg = getContext().getString(R.string.recommend_oetb_msg)
            AppLinks.send(oetb, oetbSubject, oetbMsg, null, false, getContext())
        }
        findViewById<View>(R.id.contact_support).setOnClickListener {
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {
                itemSelectedListener?.onReturnData(null)

                val intent = Intent(getContext(), ContactUserSupportActivity::class.java)
                getContext().startActivity(intent)
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        // Navi, settings and permissions entries never check connectivity and only delegate to
        // listener.
        findViewById<View>(R.id.info_direct_navi).setOnClickListener {
            itemSelectedListener?.onReturnData(null)
            listener?.shouldShowNaviDialog()
        }
        findViewById<View>(R.id.settings).setOnClickListener {
            itemSelectedListener?.onReturnData(null)
            listener?.shouldShowSettings()
        }
        findViewById<View>(R.id.consent_management).setOnClickListener {
            if (context !is Activity || DeviceInfo.isInternetConnected(context)) {
                itemSelectedListener?.onReturnData(null)
                listener?.shouldShowConsentManagement()
            } else {
                ToastTool.showToast("Kein Internet verfügbar", context)
            }
        }
        findViewById<View>(R.id.permissions).setOnClickListener {
            itemSelectedListener?.onReturnData(null)
            listener?.shouldShowPermissions()
        }

        tvInfosDebugWWA = findViewById(R.id.info_debug_wwa)
        tvInfosDebugLocalTops = findViewById(R.id.info_debug_localtops)
        tvInfosDebugMapLib = findViewById(R.id.info_debug_maplib)

        // Starts a fresh click sequence, so the first build-line click after init always counts as
        // 1.
        counterInfosDebugClicks = 0
        lastClickTimestamp = 0

        val buildView: TextView = findViewById(R.id.info_build)
        buildView.text = getBuildString()
        // Drei schnelle Klicks auf die Build-Info blenden die Debug-Infos ein
        buildView.setOnClickListener {
            // Example: clicks at t=10000, 10800 and 11500 give diffs above 2000, then 800 and 700,
            // so the counter goes 1, 2, 3 and the debug lines appear. A fourth quick click makes 4
            // and shows nothing. A pause over 2000 ms restarts counting at 1.
            val curMillis: Long = System.currentTimeMillis()
            val diff: Long = curMillis - lastClickTimestamp
            lastClickTimestamp = curMillis
            if (diff > 2000) {
                counterInfosDebugClicks = 1
            } else {
                counterInfosDebugClicks++
                if (counterInfosDebugClicks == 3.toByte()) showSpecialDebugInfos()
            }
        }
    }

    /**
     * Only hides the lines; the click counter is not reset, so a quick click after reopening
     * continues the previous sequence.
     */
    fun onClosed() {
        tvInfosDebugWWA?.visibility = GONE
        tvInfosDebugLocalTops?.visibility = GONE
        tvInfosDebugMapLib?.visibility = GONE
    }

    /**
     * Reads all three values afresh on each call. When the API returns no text for its version, a
     * fixed version string built by String.format is shown instead.
     */
    fun showSpecialDebugInfos() {

        wwaToken = WipeBase.getDeviceDebugToken()
        ltToken = LocalTopsStorage.getLocalTopsToken(context)
        mapLibVersion = Api.getSystemAttribute(SystemAttribute.API_VERSION)
        if (!StringFormatTool.hasText(mapLibVersion))
            mapLibVersion = String.format("7_0_%s", "8_3_10")

        tvInfosDebugWWA?.text = String.format("WWA-Token: %s", wwaToken)
        tvInfosDebugLocalTops?.text = String.format("LT-Token: %s", ltToken)
        tvInfosDebugMapLib?.text = String.format("MapLib-Version: %s", mapLibVersion)
        // One listener serves all three lines and tells them apart by view id.
        val clickListener = NavigationDrawerClickListener()
        tvInfosDebugWWA?.setOnClickListener(clickListener)
        tvInfosDebugLocalTops?.setOnClickListener(clickListener)
        tvInfosDebugMapLib?.setOnClickListener(clickListener)
        tvInfosDebugWWA?.visibility = VISIBLE
        tvInfosDebugLocalTops?.visibility = VISIBLE
        tvInfosDebugMapLib?.visibility = VISIBLE
    }

    inner class NavigationDrawerClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Returns without copying if no clipboard service is available.
            val clipboard: ClipboardManager = getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return

            when (v.id) {
                R.id.info_debug_wwa -> {
                    // Copies the stored field, not the label text, so the "WWA-Token: " prefix is
                    // left out.
                    val clip = ClipData.newPlainText("WWA-Token", wwaToken)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(getContext(), "WWA-Token wurde kopiert!", Toast.LENGTH_LONG)
                        .show()
                }

                R.id.info_debug_localtops -> {
                    val clip = ClipData.newPlainText("LT-Token", ltToken)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(getContext(), "LT-Token wurde kopiert!", Toast.LENGTH_LONG)
                        .show()
                }

                R.id.info_debug_maplib -> {
                    val clip = ClipData.newPlainText("MapLib-Version", mapLibVersion)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        getContext(),
                        "MapLib-Version wurde kopiert!",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                else -> {}
            }
        }
    }

    /**
     * Inserts "versionName (versionCode)" into the R.string.version format; for example,
     * versionName 2.1 and versionCode 45 give "2.1 (45)". Any exception is logged and yields an
     * empty string, leaving the build line blank.
     */
    fun getBuildString(): String {
        return try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            val frmt = context.getString(R.string.version)
            // Ausgabeformat: <MyVersion> (<MyBuild>)
            String.format(frmt, "${packageInfo.versionName} (${packageInfo.versionCode})")
        } catch (exc: Exception) {
            Log.error("version info", "Couldn't find package information in PackageManager", exc)
            ""
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    fun setAfterItemSelectedListener(itemSelectedListener: SimpleListener<Void?>?) {
        this.itemSelectedListener = itemSelectedListener
    }

    /**
     * Hands the test container to ConfigurationsIntegration on every opening and returns this view
     * so calls can be chained.
     */
    fun onOpen(): NavigationDrawerView {
        // Wir nutzen hier das Seitenmenü für Testcontainer
        val test = findViewById<LinearLayout>(R.id.testmodes_container)
        ConfigurationsIntegration.instance(context).display(test)
        return this
    }

    /**
     * Implemented by the host; each method is called after itemSelectedListener has been notified
     * for the matching entry.
     */
    interface NavigationDrawerListener {
        fun shouldShowNaviDialog()
        fun shouldShowSettings()
        fun shouldShowPermissions()
        fun shouldShowConsentManagement()
    }
}
