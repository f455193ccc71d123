/*
 * Hosts the settings screen. The activity styles the status bar and toolbar, then installs a
 * PreferenceWithCDFragment built from R.xml.preferencewithcd. Local broadcasts switch the toolbar
 * title while notification settings are shown or closed. The fragment wires preferences to
 * handlers, gives the fuel list and own-number rows to their managers, and mirrors the tracking
 * and dark-mode checkboxes into KeyValueStorage. Unless the configuration allows them, it removes
 * the CD rows on SIM-less tablets. Companion helpers migrate two legacy cia flags, start the
 * activity for a result and read the stored own phone number.
 */
package de.norviza.android.preferences

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen

import de.norviza.android.R
import de.norviza.android.cleverdialer.CdSupport
import de.norviza.android.database.WordCompletionDB
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.location.LocationService
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.cyrilin.app.androidlog.Log

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class OetbPreferencesActivity : AppCompatActivity() {
    class PreferenceWithCDFragment : PreferenceFragmentCompat() {
        var numberManager: OwnPhoneNumberManager? = null
        var fuellistManager: CleverFuelListPreferenceManager? = null
        var permissionRequester: PermissionRequester? = null
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            WipeBase.page("Einstellungen")
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onOtherPageOpened()
            setPreferencesFromResource(R.xml.preferencewithcd, rootKey)
            val activity = activity
            if (activity != null) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val ltConfigs = ConfigurationsIntegration.read(activity)
                // A missing configuration counts as false, so the CD rows are then removed on
                // every tablet without a SIM slot.
                val cleverDialerOnPhonelessTabletConfig = ltConfigs != null && ltConfigs.isCleverDialerOnPhonelessTablet
                // All three must hold for hiding. For example, a phone, or a tablet with a SIM
                // slot, keeps the CD rows and only gets the open_cd_term click handler wired.
                if (!cleverDialerOnPhonelessTabletConfig && DeviceInfo.isTablet(activity) && !DeviceInfo.hasSimSlot(activity)) {
                    // CleverDialer does not support this TabletType, hide CD preferences
                    hideCDSettings()
                } else {
                    // With forceHide false nothing is removed; the call only wires the
                    // open_cd_term row.
                    hideCDTermCategory(false, prefs)
                }
            }
            // The manager dereferences its context with !!, so like requireActivity on the next
            // line it needs the fragment attached.
            fuellistManager = CleverFuelListPreferenceManager(this, this.activity)
            numberManager = OwnPhoneNumberManager(this, this.requireActivity())
            initTrackingPrefs()

            // The !! throws if the delete row is missing from the XML. The handler clears
            // WordCompletionDB, then resets the location source: device location if permitted,
            // otherwise user input with null.
            val deletePreference = findPreference<Preference>(getString(R.string.pref_delete_db_key))!!
            deletePreference.setOnPreferenceClickListener { preference2: Preference? ->
                val context = this@PreferenceWithCDFragment.activity
                if (context != null) {
                    val wordDb = WordCompletionDB(context)
                    wordDb.clear()
                    Toast.makeText(context, R.string.pref_delete_db_toast, Toast.LENGTH_LONG).show()
                    if (PermissionRequester.isLocationPermitted(context)) {
                        LocationService.setUseDeviceLoc(context)
                    } else {
                        LocationService.setUseUserInput(context, null)
                    }
                }
                true
            }
            // If no row has this literal key, the ?. skips setting the editor's input type to the
            // phone class.
            val phonePref = (getPreferenceManager().findPreference<Preference?>("pref_numberedit_key")) as EditTextPreference?
            phonePref?.setOnBindEditTextListener {
                //noinspection WrongConstant
                it.setInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            }
        }

        /**
         * Both checkboxes take their checked state from KeyValueStorage instead of their own
         * stored value. Each listener writes the new value back there before acting on it.
         * Returning true lets the checkbox accept the change too.
         */
        private fun initTrackingPrefs() {
            val res = resources
            val zensusAllowedPref = findPreference<Preference>(res.getString(R.string.pref_zensus_key)) as CheckBoxPreference?
            if (zensusAllowedPref != null) {
                // Defaults to true, so the box shows as checked until the user unchecks it.
                zensusAllowedPref.isChecked = KeyValueStorage.getBoolean("zensus_allowed", activity, true)
                zensusAllowedPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue: Any ->
                    val isAllowed = newValue as Boolean
                    KeyValueStorage.saveKeyValue(activity, "zensus_allowed", isAllowed)
                    // The stored value is always written, but ZensusTracking is only told while
                    // the fragment has a context.
                    if (context != null) {
                        ZensusTracking.setAllowZensus(isAllowed, context!!)
                    }
                    if (isAllowed) {
                        WipeBase.action("IOMb ein")
                    } else {
                        WipeBase.action("IOMb aus")
                    }
                    true
                }
            }

            val darkModePref = findPreference<Preference?>(res.getString(R.string.pref_darkmode_key)) as CheckBoxPreference?
            if (darkModePref != null) {
                darkModePref.isChecked = KeyValueStorage.getBoolean("dark_mode_activated", activity, false)
                darkModePref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue: Any ->
                    val isDarkModeActivated: Boolean = newValue as Boolean
                    KeyValueStorage.saveKeyValue(activity, "dark_mode_activated", isDarkModeActivated)

                    // setDefaultNightMode is app-wide, and AppCompat recreates started activities
                    // in the new mode, this one included.
                    if (isDarkModeActivated) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                    true
                }
            }
        }

        /**
         * Removes the CD category and three CD checkboxes from the screen found under the key
         * preferenceScreen. If that screen is not found, nothing changes. Each row that is not
         * found is skipped.
         */
        private fun hideCDSettings() {
            val prefScreen = findPreference<Preference>("preferenceScreen") as PreferenceScreen?
            if (prefScreen == null) {
                return
            }
            val cdCatPreference = findPreference<Preference>(resources.getString(R.string.key_pref_cd_category)) as PreferenceCategory?
            if (cdCatPreference != null) {
                prefScreen.removePreference(cdCatPreference)
            }
            // The cast expects this row to be a CheckboxPreferenceEx; a row of another class makes
            // it throw.
            val timerPreferenceCat = findPreference<Preference>(resources.getString(R.string.cd_sdk_pref_caller_id_enabled)) as CheckboxPreferenceEx?
            if (timerPreferenceCat != null) {
                prefScreen.removePreference(timerPreferenceCat)
            }
            val spamPreferenceCat = findPreference<Preference>(resources.getString(R.string.cd_sdk_pref_spam_protection_enabled)) as CheckBoxPreference?
            if (spamPreferenceCat != null) {
                prefScreen.removePreference(spamPreferenceCat)
            }
            val alternativeSuggestionsPref = findPreference<Preference>(resources.getString(R.string.cd_sdk_pref_alternative_suggestions_enabled)) as CheckBoxPreference?
            if (alternativeSuggestionsPref != null) {
                prefScreen.removePreference(alternativeSuggestionsPref)
            }
        }

        /**
         * forceHide true removes the CD category, and returns early if it or the screen is not
         * found. forceHide false keeps the category and makes open_cd_term start the CD settings
         * activity.
         */
        fun hideCDTermCategory(forceHide: Boolean, prefs: SharedPreferences?) {
            if (forceHide) {
                val prefScreen = findPreference<Preference>("preferenceScreen") as PreferenceScreen?
                val cdCatPreference = findPreference<Preference>(resources.getString(R.string.key_pref_cd_category)) as PreferenceCategory?
                if (prefScreen == null || cdCatPreference == null) return
                prefScreen.removePreference(cdCatPreference)
            } else {
                val cdTermPref = findPreference<Preference>("open_cd_term")
                cdTermPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
                    CdSupport.startSettingsActivity(activity)
                    true
                }
            }
        }
    }

    var fragment: PreferenceWithCDFragment? = null
    var tvToolbarTitle: TextView? = null
    /**
     * Both receivers are kept so onDestroy can unregister the same instances that onCreate
     * registered.
     */
    private var notificationDisplayedReceiver: BroadcastReceiver? = null
    private var notificationClosedReceiver: BroadcastReceiver? = null

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The bar-background flag must be set and translucent status cleared for statusBarColor to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)

        // The AND with the inverse clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps every
        // other flag, so status bar icons are drawn light over the blue bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // Phones are locked to portrait; tablets keep the default orientation.
        if (!DeviceInfo.isTablet(applicationContext)) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.layout_preferences)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_dark)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.hd_icons_links)
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title)
        // The title view may be absent from the toolbar layout, so every write to it is guarded by
        // a null check.
        if (tvToolbarTitle != null) {
            tvToolbarTitle!!.setText(R.string.settings)
        }

        // Display the fragment as the main content.
        fragment = PreferenceWithCDFragment()
        // The commit runs later, so permissionRequester is already set when the fragment's
        // onCreatePreferences runs.
        fragment!!.permissionRequester = PermissionRequester(this)
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment!!).commit()

        // Both receivers are registered here and unregistered in onDestroy.
        notificationDisplayedReceiver = object : BroadcastReceiver() {
            // Besides switching the title, each display is reported to WipeBase as an action and a
            // page.
            override fun onReceive(context: Context, intent: Intent) {
                WipeBase.action("Mitteilungseinstellungen öffnen")
                WipeBase.page("Mitteilungseinstellungen")
                if (tvToolbarTitle != null) {
                    tvToolbarTitle!!.setText(R.string.notification_settings_title)
                }
            }
        }
        // Only broadcasts sent through LocalBroadcastManager in this process with exactly these
        // action strings reach the receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationDisplayedReceiver!!, IntentFilter("lt_notification_preferences_displayed"))

        notificationClosedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (tvToolbarTitle != null) {
                    tvToolbarTitle!!.setText(R.string.settings)
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationClosedReceiver!!, IntentFilter("lt_notification_preferences_closed"))
    }

    override fun onDestroy() {
        // The anonymous receivers hold this activity. They are unregistered before super.onDestroy
        // and the fields are cleared.
        notificationDisplayedReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        notificationClosedReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        notificationDisplayedReceiver = null
        notificationClosedReceiver = null
        super.onDestroy()
    }

    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    companion object {
        var TAG: String? = OetbPreferencesActivity::class.java.simpleName
        @JvmStatic
        fun applyValueFromCia(context: Context) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            val pref_cia_key = context.resources.getString(R.string.pref_cia_key)
            val pref_cia_in_key = context.resources.getString(R.string.pref_cia_in_key)
            if (sharedPref.contains(pref_cia_key) && sharedPref.contains(pref_cia_in_key)) {
                // The true defaults never apply because contains was checked first. For example,
                // cia false and cia_in true gives false, so nothing is written.
                val pref_cia_beide_entfernt = !sharedPref.getBoolean(pref_cia_key, true) && !sharedPref.getBoolean(pref_cia_in_key, true)
                if (pref_cia_beide_entfernt) {
                    Log.debug(TAG, "ciaPreferences old values were used to set CleverDialer")
                    val editor = sharedPref.edit()

                    editor.putBoolean(context.getString(R.string.cd_sdk_pref_caller_id_enabled), false)
                    editor.putBoolean(context.getString(R.string.cd_sdk_pref_spam_protection_enabled), false)
                    editor.putBoolean(context.getString(R.string.cd_sdk_pref_alternative_suggestions_enabled), false)
                    editor.putBoolean(context.getString(R.string.cd_sdk_pref_notifications_enabled), false)


                    editor.remove(pref_cia_key)
                    editor.remove(pref_cia_in_key)
                    editor.apply()
                }
            }
        }

        fun start(context: Context) {
            val intent = Intent(context, OetbPreferencesActivity::class.java)
            (context as Activity).startActivityForResult(intent, 777)
        }

        fun getOwnPhoneNumber(context: Context?): String {
            // Throws on a null context. The number is read from KeyValueStorage, under the string
            // resolved from pref_numberedit_key.
            val ruf_by_id_key = context!!.resources.getString(R.string.pref_numberedit_key)
            return KeyValueStorage.getString(ruf_by_id_key, context)
        }
    }
}
