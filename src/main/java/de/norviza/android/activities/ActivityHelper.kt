/*
 * Routes navigation requests to the tablet or phone variant of each screen, packing hit lists,
 * items and extra values into bundles or intents first. init must run before the starters: until
 * then isTablet and isConnected keep their false defaults, so phone variants are chosen and the
 * connectivity-checked starters refuse to open. Those starters show a toast when offline and hand
 * control to DoubleClickAvoidance instead of starting anything. A few destinations bypass the
 * device split: local message items that have only a URL open as a website, and location discovery
 * always uses the phone activity.
 */
package de.norviza.android.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.activities.smartphone.DetailsActivityPhone
import de.norviza.android.activities.smartphone.HitListActivityPhone
import de.norviza.android.activities.smartphone.HomeActivityPhone
import de.norviza.android.activities.smartphone.LocalMessageActivityPhone
import de.norviza.android.activities.smartphone.LocationDiscoverActivityPhone
import de.norviza.android.activities.smartphone.MovieActivityPhone
import de.norviza.android.activities.smartphone.MyFavActivityPhone
import de.norviza.android.activities.smartphone.PhotoReportActivity
import de.norviza.android.activities.smartphone.PhotoUploadActivityPhone
import de.norviza.android.activities.smartphone.ReviewActivityPhone
import de.norviza.android.activities.smartphone.StandardSearchActivityPhone
import de.norviza.android.activities.smartphone.WithFiltersHitListActivityPhone
import de.norviza.android.activities.tablet.DetailsActivityTablet
import de.norviza.android.activities.tablet.HitListActivityTablet
import de.norviza.android.activities.tablet.HomeActivityTablet
import de.norviza.android.activities.tablet.LocalMessageActivityTablet
import de.norviza.android.activities.tablet.MovieActivityTablet
import de.norviza.android.activities.tablet.MyFavActivityTablet
import de.norviza.android.activities.tablet.PhotoReportActivityTablet
import de.norviza.android.activities.tablet.PhotoUploadActivityTablet
import de.norviza.android.activities.tablet.ReviewActivityTablet
import de.norviza.android.activities.tablet.StandardSearchActivityTablet
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.fragments.MovieFragment
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.IntentTool
import de.norviza.android.tracking.Wipe
import de.cyrilin.localtops.client.model.Conspicuity

import java.util.ArrayList

/**
 * Helferklasse zum managen der Entscheidungen auf welche Aktivitäten weitergeleitet werden soll
 * (Tablet- oder Smartphone-Version).
 */
object ActivityHelper {
    /**
     * Set only by init; read by every starter to pick the tablet or phone variant.
     */
    @JvmField
    var isTablet = false
    /**
     * A snapshot taken in init and not refreshed by the starters, so a connection change after
     * init goes unnoticed until init runs again.
     */
    @JvmField
    var isConnected = false

    /**
     * Ermittelt Geräteart und Internetverbindung.
     */
    fun init(context: Activity) {
        DeviceInfo.initDeviceInfo(context)
        isTablet = DeviceInfo.isTablet(context)
        isConnected = DeviceInfo.isInternetConnected(context)
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startHitListActivity(
        context: ActivityBase, list: L
    ) {
        val bundle = Bundle()
        BundleHelper.putHitlistQuery(bundle, list)

        // Order matters: on a tablet even a FuelStationHitList opens HitListActivityTablet, and
        // only phones send fuel station lists to the filter variant.
        when {
            isTablet           -> HitListActivityTablet.start(context, bundle)
            list is FuelStationHitList -> startWithFilterHitListActivity(context, bundle)
            else               -> HitListActivityPhone.start(context, bundle)
        }
    }

    /**
     * On tablets there is no separate filter screen; the plain tablet hit list is used.
     */
    fun startWithFilterHitListActivity(context: ActivityBase, bundle: Bundle?) {
        if (isTablet) {
            HitListActivityTablet.start(context, bundle)
        } else {
            WithFiltersHitListActivityPhone.start(context, bundle)
        }
    }

    @JvmStatic
    fun startLocalMessageHitListActivity(context: Context) {
        // The list starts empty with default client info from the builder, and the activity
        // receives this list object directly rather than a bundle.
        val hitList = LocalMessageHitList.Nonreloading(
            ArrayList(), Query.QueryLt<Void, LocalMessageHitList>(
                QueryClientInfo.builder().value()
            )
        )
        if (isTablet) {
            LocalMessageActivityTablet.start(context, hitList)
        } else {
            LocalMessageActivityPhone.start(context, hitList)
        }
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startDetailActivityForResult(
        acvtivity: Activity,
        hitlist: L,
        i: Int,
        bundle: Bundle?
    ) {
        // Reads the item at position i so that local messages can be diverted before any detail
        // screen opens.
        val hitItem = hitlist.getByIndex(i)
        if (hitItem is LocalMessageItem) {
            // A local message without record details but with a URL has nothing to show in the
            // detail screen. The click is tracked and the URL is opened as a website instead.
            if (!hitItem.hasRecordDetails() && StringFormatTool.hasText(hitItem.url)) {
                Wipe.detailAction(
                    "Push: Aktuelles Angebot URL-Klick",
                    Wipe.DetailTrackItem.createFromHititem(hitItem),
                    "dsoffers"
                )
                IntentTool.showWebsite(
                    acvtivity, hitItem.url ?: "", Conspicuity.ContextEnum.TREFFERLISTE,
                    EDDatasource.from(hitItem)
                )
                // Returning here keeps the detail activity from also opening after the website.
                return
            }
        }
        when {
            isTablet -> DetailsActivityTablet.startForResult(acvtivity, hitlist, i, bundle)
            else     -> DetailsActivityPhone.startForResult(acvtivity, hitlist, i, bundle)
        }
    }

    @JvmStatic
    fun startDetailActivity(context: Context, bundle: Bundle?) {
        when {
            isTablet -> DetailsActivityTablet.start(context, bundle)
            else     -> DetailsActivityPhone.start(context, bundle)
        }
    }

    /**
     * Starten der Aktivität in der richtigen Version für die einzelnen Geräte
     */
    @JvmStatic
    fun startApp(context: Activity, bundle: Bundle?) {
        // The bundle travels under "home_intent_bundle" and is only attached when it is non-null.
        val intent: Intent = if (isTablet) {
            Intent(context, HomeActivityTablet::class.java)
        } else {
            Intent(context, HomeActivityPhone::class.java)
        }
        bundle?.let {
            intent.putExtra("home_intent_bundle", it)
        }
        context.startActivity(intent)
    }

    @Suppress("UNUSED")
    /**
     * Appstarten nach einem [Intent.makeRestartActivityTask]
     */
    fun restartApp(act: Activity) {
        // Builds a restart-task intent for the package's launch component and then ends the
        // process with status 0. If the package has no launch intent or component, nothing starts
        // and the process keeps running.
        val pm = act.packageManager
        val intent = pm.getLaunchIntentForPackage(act.packageName)
        intent?.component?.let {
            act.startActivity(Intent.makeRestartActivityTask(it))
            Runtime.getRuntime().exit(0)
        }
    }

    /**
     * Starten der Aktivität, um einen Eintrag zu bewerten. Es wird geprüft ob ein Internet vorhanden
     * ist. Dabei muss auch eine Tablet Version anderes aufgerufen werden.
     */
    @JvmStatic
    fun startReviewEditActivity(context: Activity, bundle: Bundle?) {
        //keine Internetverbindung, Fehlermeldung
        if (!isConnected) {
            // Offline path: the message is shown and DoubleClickAvoidance takes over the resume
            // handling instead of starting the screen; the same pattern appears in the other
            // connectivity-checked starters.
            Toast.makeText(context, R.string.msg_no_internet_title, Toast.LENGTH_LONG).show()
            DoubleClickAvoidance.delegateOnResumeToSupport(context)
            return
        }
        if (isTablet) {
            ReviewActivityTablet.start(context, bundle)
        } else {
            ReviewActivityPhone.start(context, bundle)
        }
    }

    /**
     * Instead of a bundle, s is parsed as the URI data of an ACTION_VIEW intent that names
     * ReviewActivityIA in this package explicitly, so no other app can receive it.
     */
    @JvmStatic
    fun startReviewEditActivity(context: Activity, s: String?) {
        //keine Internetverbindung, Fehlermeldung
        if (!isConnected) {
            Toast.makeText(context, R.string.msg_no_internet_title, Toast.LENGTH_LONG).show()
            DoubleClickAvoidance.delegateOnResumeToSupport(context)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setPackage(context.packageName)
        intent.setClassName(
            context.packageName,
            "de.norviza.android.rate.ReviewActivityIA"
        )
        intent.data = Uri.parse(s)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startPhotoUploadActivity(context: Activity, bundle: Bundle) {
        //keine Internetverbindung, Fehlermeldung
        if (!isConnected) {
            Toast.makeText(context, R.string.msg_no_internet_title, Toast.LENGTH_LONG).show()
            DoubleClickAvoidance.delegateOnResumeToSupport(context)
            return
        }
        if (isTablet) {
            PhotoUploadActivityTablet.start(context, bundle)
        } else {
            PhotoUploadActivityPhone.start(context, bundle)
        }
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startPhotoReport(
        context: Context,
        platform: PhotoReportActivity.ESpamReportPlatform?,
        title: String?,
        item: I
    ) {
        // Unlike the other upload and review paths, reporting a photo does not check isConnected.
        if (isTablet) {
            PhotoReportActivityTablet.start(context, platform, title, item)
        } else {
            PhotoReportActivity.start(context, platform, title, item)
        }
    }

    /**
     * Start der Mein-Favoriten-Aktivität
     *  1. Abfrage, ob Internet vorhanden ist
     *  2. Start sie der Aktivität als Phone oder Tablet Version
     */
    @JvmStatic
    fun startMyFavActivity(context: Activity, bundle: Bundle?) {
        // Uses a live connectivity check from IntentTool instead of the cached isConnected flag,
        // and shows no toast of its own here.
        if (!IntentTool.hasInternet(context)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(context)
            return
        }
        if (isTablet) {
            MyFavActivityTablet.start(context, bundle)
        } else {
            MyFavActivityPhone.start(context, bundle)
        }
    }

    @JvmStatic
    fun startStandardSearchActivity(
        context: Context,
        withFilters: Boolean = false,
        withKeyboard: Boolean = false
    ) {
        if (isTablet) {
            StandardSearchActivityTablet.start(context, withFilters, withKeyboard)
        } else {
            StandardSearchActivityPhone.start(context, withFilters, withKeyboard)
        }
    }

    @JvmStatic
    fun startMovieActivity(
        context: Context,
        item: MovieItem,
        cinemaId: String?,
        cinemaNameAndAddress: String?
    ) {
        // The cinema id and the name with address go in next to the movie query, under
        // MovieFragment's keys.
        val bundle = Bundle()
        BundleHelper.putHitItemQuery(bundle, item)
        bundle.putString(MovieFragment.CINEMA_ID, cinemaId)
        bundle.putString(MovieFragment.CINEMA_NAME_AND_ADDRESS, cinemaNameAndAddress)
        if (isTablet) {
            MovieActivityTablet.start(context, bundle)
        } else {
            MovieActivityPhone.start(context, bundle)
        }
    }

    /**
     * Both device types get the phone activity; its result returns to the caller's
     * onActivityResult with request code 996.
     */
    @JvmStatic
    fun startLocationDiscoverActivity(context: Activity) = LocationDiscoverActivityPhone.startForResult(context, 996)

    @JvmStatic
    fun invalidateOptionsMenu(activity: FragmentActivity?) {
        // A null activity is ignored, and a NullPointerException thrown while invalidating the
        // menu is swallowed, so callers never see either case.
        if (activity == null) {
            return
        }
        try {
            ActivityCompat.invalidateOptionsMenu(activity)
        } catch (e: NullPointerException) {
            // nop
        }
    }

    enum class EAppStartSource {
        NORMAL, VIA_DEEP_LINK, VIA_WIDGET, VIA_CD_NAME, VIA_CD_CONTACT, VIA_CD_RATING, VIA_NOTIFICATION
    }
}
