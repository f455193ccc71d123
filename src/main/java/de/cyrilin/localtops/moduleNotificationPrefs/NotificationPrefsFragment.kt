/*
 * Shows the notification preference screen from an XML resource and, when its view is torn down,
 * packs five stored on/off switches into one bit mask and posts it to the client attributes API.
 * Preference keys are resolved in onCreate and read back in onDestroyView. Local broadcasts mark
 * when the screen is shown and when it is closed.
 */
package de.cyrilin.localtops.moduleNotificationPrefs

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.AttributesRequestBodyOld
import de.cyrilin.localtops.tools.LtCall

@SuppressLint("unused")
class NotificationPrefsFragment: PreferenceFragmentCompat() {

    /**
     * Set in onCreate from string resources and used in onDestroyView to look up each stored
     * switch.
     */
    private var favKey: String? = null
    private var fuelKey: String? = null
    private var fupKey: String? = null
    private var movieKey: String? = null
    private var recommendKey: String? = null

    /**
     * Intent actions sent through LocalBroadcastManager, so only receivers registered with it in
     * this process get them.
     */
    companion object {
        const val BROADCAST_NOTIF_PREFS_CLOSED = "lt_notification_preferences_closed"
        const val BROADCAST_NOTIF_PREFS_DISPLAYED = "lt_notification_preferences_displayed"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        favKey = getString(R.string.pref_notif_fav_key)
        fuelKey = getString(R.string.pref_notif_fuel_key)
        movieKey = getString(R.string.pref_notif_movie_key)
        fupKey = getString(R.string.pref_notif_fup_key)
        recommendKey = getString(R.string.pref_notif_recommend_key)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when the fragment has no context, so listeners then miss the displayed signal.
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(BROADCAST_NOTIF_PREFS_DISPLAYED)) }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.notification_preferences, rootKey)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        val prefs = preferenceManager.sharedPreferences

        // A missing preference, or no SharedPreferences at all, counts as enabled, so a switch the
        // user never touched is sent as opted in.
        val validPrefs: (key: String?) -> Boolean = {  prefs?.getBoolean(it, true)?: true}

        // Runs on every view teardown and posts the mask whether or not any switch changed.
        setNotificationCenterAttributes(
                validPrefs(favKey), validPrefs(fuelKey), validPrefs(movieKey),
                validPrefs(fupKey), validPrefs(recommendKey))

        // Sent right after the async call is started, so the post may still be pending when
        // listeners hear the screen closed.
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(BROADCAST_NOTIF_PREFS_CLOSED)) }

    }

    private fun setNotificationCenterAttributes (favNotifEnabled: Boolean, fuelNotifEnabled: Boolean,
                                                 movieNotifEnabled: Boolean, fupNotifEnabled: Boolean,
                                                 recommendedNotifEnabled: Boolean)
    {
        //Settings on API level are done with this number.
        //FAV: 1, FUEL: 2, MOVIE: 4, FUP: 8, RECOMMENDED: 16
        //Add 65504 for other bits (binary: 1111111111100000)
        //65504 + 0   = 65504  (binary: 1111111111100000)
        //65504 + 31  = 65535  (binary: 1111111111111111)
        //Example for FUP and Recommended disabled would be:
        //65504 + 1 + 2 + 4     = 65511  (binary: 1111111111100111)

        var attribute = 65504

        // Each switch adds its own low bit, so the order of these lines does not matter; with only
        // FAV and MOVIE on, 65504 + 1 + 4 = 65509.
        if (favNotifEnabled) attribute += 1
        if (fuelNotifEnabled) attribute += 2
        if (movieNotifEnabled) attribute += 4
        if (fupNotifEnabled) attribute += 8
        if (recommendedNotifEnabled) attribute += 16

        val notificationCenterBody = AttributesRequestBodyOld.Modifiable().apply { notificationCenter = attribute }

        // The callback only logs the model, HTTP status and exception; a failed post is neither
        // retried nor shown to the user.
        LtApiAsync().clientsAttributesPostAsync(notificationCenterBody, LtCall.inAnyCaseNullable { info ->
            Log.debug("LocalTopsClient", "clientsAttributesPostAsync: {} {} {}", info.model, info.httpStatus, info.exception)
        })
    }
}
