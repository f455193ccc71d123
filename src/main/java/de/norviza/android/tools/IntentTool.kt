/*
 * Starts other apps through implicit intents, and the app keeps running when no app can handle
 * one. Every start goes through addNewTaskFlagFor. A missing handler ends in a log entry, in an
 * early detection report (showWebsite), or in a false result (insertEventToCalendar).
 * navigateWithDB builds its timetable address and then goes through showWebsite.
 */
package de.norviza.android.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity

/**
 * Hands web pages, calendar entries and train routes to other apps.
 */
object IntentTool {
    private val TAG: String = IntentTool::class.java.simpleName

    /** The connection is checked now (unlike the snapshot of ActivityHelper.isConnected). */
    @JvmStatic
    fun hasInternet(context: Context?): Boolean = DeviceInfo.isInternetConnected(context)

    /** Opens the page in the app that views it; a page no app can open is reported to early detection. */
    @JvmStatic
    fun showWebsite(context: Context?, url: String, edContext: Conspicuity.ContextEnum?, edDatasource: EDDatasource) {
        // A null context drops the request silently, with no early detection report.
        if (context == null) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addNewTaskFlagFor(context))
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here, and it is reported as a warning in
            // the system category with the url.
            EarlyDetection.log(
                e, Conspicuity.LevelEnum.WARNING, edContext, Conspicuity.CategoryEnum.SYSTEM,
                edDatasource.withUrlFallback(url), "no app shows the website {}", url
            )
        }
    }

    /** Opens the link in a browser, also where the app itself would take the link. */
    @JvmStatic
    fun forceURLInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The selector limits the choice to apps with a main browser activity, while the view
        // intent still supplies the url, so the app's own link handling is bypassed.
        intent.selector = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        try {
            context.startActivity(intent.addNewTaskFlagFor(context))
        } catch (e: ActivityNotFoundException) {
            // Without a browser only a warning is logged, and the user sees nothing.
            Log.warn(TAG, "no browser for {}", e, url)
        }
    }

    /** Offers a calendar entry for the time span; true when a calendar app took it. */
    @JvmStatic
    fun insertEventToCalendar(
        context: Context, title: String, start: Long, end: Long, address: String, description: String
    ): Boolean {
        // Begin and end are milliseconds since the epoch, as CalendarContract expects. The
        // calendar app shows the entry for the user to confirm.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, address)
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
        return try {
            context.startActivity(intent.addNewTaskFlagFor(context))
            // True means only that an app was started, not that the user saved the entry.
            true
        } catch (e: ActivityNotFoundException) {
            Log.warn(TAG, "no calendar app", e)
            false
        }
    }

    /** Shows the train connection from here to the address (street, then zip and city) on the railway's timetable page. */
    @JvmStatic
    fun navigateWithDB(destination: String, via: String, activity: Activity) {
        // appendQueryParameter encodes the text. For example, via "Hauptstr. 5" and destination
        // "10115 Berlin" give Z = "Hauptstr. 5, 10115 Berlin".
        val uri = Uri.parse("https://reiseauskunft.bahn.de/bin/query.exe/dn").buildUpon()
            .appendQueryParameter("Z", "$via, $destination")
            .appendQueryParameter("start", "1")
            .build()
        showWebsite(
            activity, uri.toString(), Conspicuity.ContextEnum.DETAILSEITE,
            EDDatasource.of(uri.toString(), Conspicuity.InterfaceEnum.SYSTEM)
        )
    }

    /**
     * An activity starts the new activity in its own task. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
     */
    private fun Intent.addNewTaskFlagFor(context: Context): Intent =
        if (context is Activity) this else addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
