/*
 * Runs the start-up of the home screen and routes the intent it was launched with.
 * startInitSequence checks for a connection and shows a Wi-Fi dialog when offline. It then reports
 * device attributes, asks for location permission or location services, and initialises the map
 * API. mapInitFinished either reports an error and finishes, or lets mapApiInitialized keep the
 * splash view up until about one second after start and then call startInitFragments. That method
 * lets handleIntent act on the "home_intent_bundle" extra and builds the default fragments itself
 * only when no other screen was opened; otherwise startOtherActForIntent and
 * startOtherActForNewIntent make onResume or failoverIfTriedStartingOtherActivity build them
 * later. isStartIntentHandled survives recreation so a handled intent is not acted on twice.
 */
package de.norviza.android.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.norviza.android.R
import de.norviza.android.application.InitError
import de.norviza.android.application.Query
import de.norviza.android.cleverdialer.CdSupport
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hitlists.FollowUpMessageHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.deeplinks.OeIntentHandler
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.fcm.NotificationsHelper
import de.norviza.android.fragments.HomeFragment
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.OetbMapInit
import de.norviza.android.map.OetbMapStorage
import de.norviza.android.preferences.OetbPreferencesActivity
import de.norviza.android.searchtools.ParsedSearch
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.BewertungsManagement
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.RetargetingHelper
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.TopicsHelper
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.SplashView
import de.norviza.android.views.navigationdrawer.NavigationDrawerView
import de.norviza.debug.StackString
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.Mapviewer
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.DayNightMode
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.GetMessagesList
import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.results.AtmSearchResult
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.PharmacySearchResult
import de.mellalor.xml_accessor.XmlNode
import de.cyrilin.localtops.client.model.GetCinema
import de.cyrilin.localtops.client.model.GetFuelStation
import de.cyrilin.localtops.client.model.GetOffer
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.tools.LocalTopsStorage
import org.apache.commons.lang3.StringUtils

/**
 * Subclasses supply initFragments. The fields below track the dialogs raised during start, the
 * resume count and whether the start intent has opened another activity.
 */
abstract class HomeActivity : NorviZaActivity() {
    /**
     * Used by the Yes button of the no-internet dialog; whatever result comes back from the Wi-Fi
     * settings, ActivityHelper.restartApp is called.
     */
    private var wifiSettingsLauncher: ActivityResultLauncher<Intent>? = null
    protected var mainFragment: HomeFragment? = null
    private var bewertungsManagement: BewertungsManagement? = null
    /**
     * Set by showDialog and consumed in onResume, which shows dialogData as a question dialog and
     * clears the flag again; checkLocationProvider uses this route when it was called from
     * onActivityResult.
     */
    private var shouldShowDialog = false
    private var dialogData: DialogData? = null

    /**
     * Starts the device checks that lead, through the location check and the map init, to
     * mapApiInitialized and finally to startInitFragments.
     */
    override fun startInitSequence() {
        // mapApiInitialized subtracts this time from 1000 ms to decide how much longer the splash
        // view stays up.
        started = System.currentTimeMillis()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Dynamic shortcuts exist only from API 25 (N_MR1), so older devices skip the removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            shortcutManager?.removeAllDynamicShortcuts()
        }
        NotificationsHelper.deleteOldNotificationChannels(this)
        // Passing false marks the normal start, so a location-disabled dialog is shown at once
        // rather than stored for onResume.
        checkDeviceStateForStart(false)
        RetargetingHelper.initialize(application)
    }

    /**
     * Fine location wins over coarse: granted fine gives 1, only coarse gives 2, neither gives 0.
     * checkDeviceStateForStart passes this value on to LocalTopsClient.setDeviceAttribute.
     */
    fun getLocationType(context: Context): Int {
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            1
        } else if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            2
        } else 0
    }


    /**
     * Assigned in onCreate; it is read by the fragment start paths, which call cancel on it to
     * hide the splash.
     */
    lateinit var splashView: SplashView
    /**
     * Non-null while the no-internet dialog exists; onResume uses it as the sign to recheck the
     * connection instead of counting resumes.
     */
    private var internetDialog: AlertDialog? = null
    /**
     * Counts resumes before the fragments start: the first onResume raises it from 0 to 1, the
     * next one calls startInitFragments, which sets it to 2 so later resumes leave it alone.
     */
    private var resumeCounter = 0
    /**
     * True once the map init reported InitError.OK; saved with the instance state and read back in
     * onCreate.
     */
    protected var inited = false
    /**
     * True once handleIntent opened a screen for the current intent; saved and restored so a
     * recreated activity skips that intent once.
     */
    private var isStartIntentHandled = false
    /**
     * True while the start intent opened another activity and the default fragments still have to
     * be built; every path that builds them afterwards clears it.
     */
    private var startOtherActForIntent = false
    /**
     * Result of handleIntent for an intent delivered through onNewIntent; onResume turns it into
     * startOtherActForIntent.
     */
    private var startOtherActForNewIntent = false
    /**
     * Sets up the status bar, the launch counters, the drawer and splash references and the Wi-Fi
     * settings launcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOtherActForIntent = false
        super.onCreate(savedInstanceState)
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue, null)
        // Clearing the light-status-bar bit makes the system draw light status bar icons over the
        // blue bar colour.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        DeviceInfo.checkFirstLaunch(this)
        // The total launch count is passed to BewertungsManagement later in
        // initBewertungsManagement.
        DeviceInfo.incrementAppLaunchCountTotal(this)
        mDrawerLayout = findViewById(R.id.drawer_layout_base)
        mDrawerList = findViewById(R.id.nav_drawer)
        splashView = findViewById(R.id.splash_view)
        // A fresh start shows the splash view and hides the drawer until startInitFragments
        // reveals it; a recreated activity hides the splash, restores inited and installs the
        // drawer listeners right away.
        if (savedInstanceState == null) {
            AgofTracking.init(applicationContext)
            splashView.visibility = View.VISIBLE
            mDrawerList?.visibility = View.GONE
            splashView.isClickable = true
        } else {
            initNavigationDrawerListeners()
            inited = savedInstanceState.getBoolean(STATE_BUNDLE_KEY_INITED)
            splashView.visibility = View.GONE
        }
        // AndroidX requires result launchers to be registered before the activity is started,
        // which is why this happens in onCreate rather than when the dialog button is pressed.
        wifiSettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            ActivityHelper.restartApp(this@HomeActivity)
        }
    }

    /**
     * Wires the drawer: each selection is tracked and closes the drawer, and the listener maps the
     * navigation, settings, consent and permissions entries onto their screens. Called from
     * onCreate on recreation and from mapApiInitialized when the map surface layout exists.
     */
    private fun initNavigationDrawerListeners() {
        mDrawerList?.setAfterItemSelectedListener {
            WipeBase.action("Menü")
            mDrawerLayout?.closeDrawers()
        }
        mDrawerList?.listener = object : NavigationDrawerView.NavigationDrawerListener {
            override fun shouldShowNaviDialog() {
                startNaviInternal()
            }

            override fun shouldShowSettings() {
                OetbPreferencesActivity.start(this@HomeActivity)
            }

            override fun shouldShowConsentManagement() {
                showConsentScreen(true, null)
            }

            override fun shouldShowPermissions() {
                // Opens the system app-details screen for the package; if starting it throws, the
                // exception is caught and a toast is shown instead.
                try {
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:de.norviza.android")),
                        PermissionRequester.REQUEST_DETAILS_SETTINGS
                    )
                } catch (e: Exception) {
                    ToastTool.showToast(R.string.settings_could_not_open, this@HomeActivity)
                }
            }
        }
    }

    /**
     * Subclasses build the default fragments here; onInitDone does nothing by default. The callers
     * in this class pass a block that hides the splash view, and when that block runs is up to the
     * implementation.
     */
    abstract fun initFragments(onInitDone: () -> Unit = { })
    /**
     * Acts only while startOtherActForIntent is true and clears it, so a second call does nothing.
     * Used when a push notification opened nothing, so the home screen has to appear after all.
     */
    fun failoverIfTriedStartingOtherActivity() {
// kunde eine andere Activity wie z.B. im Fall verschiedener Startee`s gestartet werden
// => Initialisieren der Default Fragments einleiten und das SplashView Logo rausnehmen
        if (startOtherActForIntent) {
            initFragments {
                Log.info(TAG, "hide splashview")
                splashView.cancel()
            }
            mDrawerList?.visibility = View.VISIBLE
            startOtherActForIntent = false
        }
    }

    /**
     * Reached from mapApiInitialized once the splash wait is over, or from the second onResume.
     * handleIntent decides first: when it opened another screen the fragments are left to onResume
     * or the failover path; otherwise they are built here and, once done, the splash hides and the
     * consent screen may follow.
     */
    fun startInitFragments() {
        startOtherActForIntent = handleIntent()
        if (!startOtherActForIntent) {
            initFragments {
                Log.info(TAG, "hide splashview")
                splashView.cancel()
                showConsentScreen(false, null)
            }
            // The drawer is looked up again if onCreate did not find it; if it is still missing,
            // this is only logged.
            if (mDrawerList != null) {
                mDrawerList?.visibility = View.VISIBLE
            } else {
                mDrawerList = findViewById(R.id.nav_drawer)
                if (mDrawerList != null) {
                    mDrawerList?.visibility = View.VISIBLE
                } else {
                    Log.error(TAG, "mDrawerList from R.id.nav_drawer is still null!")
                }
            }
        }
        // Setting the counter to 2 keeps onResume from calling this method again; the page and
        // start tracking, the review management and the focus callback run whichever way the
        // intent went.
        resumeCounter = 2
        WipeBase.page("AppStart")
        AgofTracking.onAppStart()
        ZensusTracking.onAppStart()
        initBewertungsManagement()
        onWindowFocusChanged(true)
    }

    /**
     * Creates the review management once; later calls return early and keep the first instance.
     */
    fun initBewertungsManagement() {
        if (bewertungsManagement != null) return
        bewertungsManagement = BewertungsManagement(this, DeviceInfo.getAppLaunchCountTotal(this))
    }

    /**
     * After initFailed set homeActivityBackPressed, a start finishes the activity at once;
     * otherwise the tracking session is started and the start page is tracked.
     */
    override fun onStart() {
        super.onStart()
        if (homeActivityBackPressed) {
            finish()
        } else {
            AgofTracking.initIRL(this)
            AgofTracking.startIRL()
            AgofTracking.onStartPageOpened()
            ZensusTracking.onStartPageOpened()
        }
    }

    /**
     * Handles, in this order, the no-internet dialog, the resume counter, a pending start-intent
     * result and a deferred dialog.
     */
    override fun onResume() {
        super.onResume()
        // While the no-internet dialog exists, resuming rechecks the connection; once connected
        // the dialog is dismissed and the device check starts over. A still missing connection
        // keeps the dialog and changes nothing.
        if (internetDialog != null) {
            if (DeviceInfo.isInternetConnected(this)) {
                internetDialog?.dismiss()
                internetDialog = null
                checkDeviceStateForStart(false)
            }
        } else {
            // Trace: the first resume raises the counter from 0 to 1, the second calls
            // startInitFragments, which sets it to 2, and any later resume skips both branches.
            if (resumeCounter == 1) {
                startInitFragments()
            } else if (resumeCounter < 1) {
                resumeCounter++
            }
        }
        WipeBase.page("Ort entdecken")
        // An intent from onNewIntent that opened another screen only sets startOtherActForIntent
        // here, so the fragments are built on the following resume. A pending
        // startOtherActForIntent is served now: fragments built, splash hidden, drawer shown, and
        // the method returns before any deferred dialog.
        if (startOtherActForNewIntent) {
            startOtherActForIntent = true
            startOtherActForNewIntent = false
        } else if (startOtherActForIntent) {
            startOtherActForIntent = false
            initFragments()
            splashView.cancel()
            mDrawerList?.visibility = View.VISIBLE
            return
        }
        // Shows the dialog stored by showDialog once; the flag is cleared so the next resume does
        // not show it again.
        if (shouldShowDialog) {
            SimpleDialogs.showQuestionDialog(this, dialogData)
            shouldShowDialog = false
        }
    }

    /**
     * inited is read back in onCreate, the handled flag in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_BUNDLE_KEY_INITED, inited)
        outState.putBoolean(STATE_BUNDLE_START_INTENT_HANDLED, isStartIntentHandled)
    }

    /**
     * onRestoreInstanceState runs after onCreate; a restored true makes the next handleIntent skip
     * the intent once and reset the flag.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isStartIntentHandled = savedInstanceState.getBoolean(STATE_BUNDLE_START_INTENT_HANDLED)
    }

    /**
     * Calls the app-exit hooks of the LocalTops client, the rating images and both tracking
     * libraries after tracking the quit page. Runs from initFailed and from onDestroy when the
     * activity is finishing.
     */
    fun cleanStaticFields() {
        WipeBase.page("AppQuit")
        LocalTopsClient.onAppExit()
        RatingImages.onAppExit()
        AgofTracking.onAppQuit(this)
        ZensusTracking.onAppQuit()
    }

    /**
     * Online, it refreshes topics, reports the notification, location, cleverdialer and overlay
     * states, and moves on to the location check. Offline, it shows a styled dialog offering the
     * Wi-Fi settings and leaves the retry to onResume.
     */
    fun checkDeviceStateForStart(isMapInitTriggeredByEnvironmental: Boolean) {
        if (DeviceInfo.isInternetConnected(this)) {
            TopicsHelper.loadOrReuse(this)
            val notificationsOn = NotificationManagerCompat.from(
                this
            ).areNotificationsEnabled()
            val locationType = getLocationType(this)
            // The cleverdialer session value counts as on only when its text equals "an", ignoring
            // case; any other value counts as off.
            val cleverdialerOn =
                "an".equals(CdSupport.CDStateSessionAttributeValues.get(this).toString(), ignoreCase = true)
            val canDrawOverlays: Boolean = Settings.canDrawOverlays(this)
            LocalTopsClient.setDeviceAttribute(
                notificationsOn,
                locationType,
                null,
                null,
                null,
                cleverdialerOn,
                canDrawOverlays
            )
            // The flag is passed through, so a recheck started from onActivityResult defers its
            // location dialog to onResume.
            checkLocationProvider(isMapInitTriggeredByEnvironmental)
        } else {
            // The title is a plain TextView with leading spaces, padding and the blue colour, set
            // as the dialog's custom title.
            val titleTextView = TextView(this)
            val titleText = String.format(
                "    %s",
                getString(R.string.msg_no_internet_title)
            )
            titleTextView.text = titleText
            titleTextView.setPadding(20, 50, 0, 0)
            titleTextView.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
            titleTextView.textSize = 18f
            titleTextView.setTextColor(ContextCompat.getColor(this, R.color.oe_blue))
            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            // Cancelling the dialog or choosing No finishes the activity; Yes opens the Wi-Fi
            // settings through wifiSettingsLauncher, whose callback restarts the app.
            internetDialog = builder.setMessage(
                String.format(
                    "\n %s \n",
                    getString(R.string.msg_no_internet)
                )
            )
                .setCustomTitle(titleTextView)
                .setOnCancelListener { finish() }
                .setPositiveButton(
                    getString(R.string.yes)
                ) { dialog, which ->
                    // Launching Wi-Fi setting window
                    wifiSettingsLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
                .setNegativeButton(
                    getString(R.string.no)
                ) { dialog, which -> finish() }
                .create()
            // The message and both buttons are styled one by one; each lookup may return null and
            // is then left unstyled.
            val alertDialog = internetDialog
            val messageText = alertDialog!!.findViewById<TextView>(android.R.id.message)
            if (messageText != null) {
                messageText.typeface =
                    Typeface.create("sans-serif-light", Typeface.NORMAL)
                messageText.textSize = 15f
            }
            val mainColor = ContextCompat.getColor(
                this,
                R.color.oe_blue
            )
            val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            if (positiveButton != null) {
                positiveButton.typeface =
                    Typeface.create("sans-serif-light", Typeface.NORMAL)
                positiveButton.textSize = 15f
                positiveButton.setTextColor(mainColor)
            }
            val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            if (negativeButton != null) {
                negativeButton.typeface =
                    Typeface.create("sans-serif-light", Typeface.NORMAL)
                negativeButton.textSize = 15f
                negativeButton.setTextColor(mainColor)
            }
            // internetDialog stays set after it is shown, which is what onResume checks on the way
            // back from the Wi-Fi settings.
            alertDialog.show()
        }
    }

    /**
     * Every branch ends in initMapStartApp, at once or after a dialog or permission request; the
     * start never waits on location access itself.
     */
    fun checkLocationProvider(isMapInitTriggeredByEnvironmental: Boolean) {
        if (!PermissionRequester.isLocationPermitted(this)) {
            val permissions: List<String> = PermissionRequester.getStringList(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            // No request codes are passed, only the two location permissions.
            val resCodes = IntArray(0)
            // Granted, denied or blocked, the start continues with initMapStartApp, so the app
            // also starts without location access.
            permissionRequester.performPermissionRequiringTask(
                object :
                    PermissionRequester.PermissionRequest(permissions, *resCodes) {
                    override fun onPermissionsAvailable() {
                        initMapStartApp()
                    }

                    override fun onPermissionsMissing() {
                        initMapStartApp()
                    }

                    override fun onPermissionsBlocked() {
                        initMapStartApp()
                    }
                }
            )
            return
        } else if (LocationService.isLocationEnabled(this@HomeActivity)) {
            initMapStartApp()
        } else {
            Log.debug(
                "AppInitializer",
                "AlreadyShown",
                isDialogForLocationDisabledAlreadyShown
            )
            // The location-disabled dialog is offered once; when it was already shown the start
            // just continues.
            if (isDialogForLocationDisabledAlreadyShown) {
                initMapStartApp()
            } else {
                try {
                    val builder = DialogData()
                    builder.positiveButton(getString(R.string.yes))
                        .negativeButton(getString(R.string.no))
                        .title(getString(R.string.msg_loc_disabled_short))
                        .message(getString(R.string.msg_please_activate_locationprovider))
                        .listener(object : CustomDialogFragment.DialogEventListener {
                            override fun onDismiss(dialog: DialogInterface) {
                                initMapStartApp()
                            }

                            // Opens the location settings with request code 0; onActivityResult
                            // maps that code back to checkLocationProvider(true).
                            override fun onPositiveClicked() {
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivityForResult(intent, 0)
                            }

                            override fun onNegativeClicked() {
                                initMapStartApp()
                            }
                        })
                    // Called from onActivityResult, the dialog is only stored by showDialog and
                    // shown in onResume; otherwise it is shown at once.
                    if (isMapInitTriggeredByEnvironmental) {
                        showDialog(builder)
                    } else {
                        SimpleDialogs.showQuestionDialog(this, builder)
                    }
                    // Marked as shown once it is handed on, so the recheck after the settings
                    // either finds location enabled or skips the dialog, and in both cases calls
                    // initMapStartApp.
                    setIsDialogForLocationDisabledAlreadyShown()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Records the permission states for tracking, then makes sure the map API is initialised
     * before reporting to mapInitFinished.
     */
    fun initMapStartApp() {
        setWipePermissionAttributes(this)
        // The map API is initialised only when ApiHelper says it is not yet; otherwise the result
        // is OK at once. In the callback the map storage is set up whatever the outcome,
        // ApiError.NO_LICENCE becomes MAP_LICENCE_ERROR and any other error becomes UNKNOWN.
        if (!ApiHelper.Instance().isApiInitialized()) {
            OetbMapInit.initStatic(
                this,
                object : OetbMapInit.MapInitListener {
                    override fun onReturnData(error: ApiError?, data: String?) {
                        OetbMapStorage.init(this@HomeActivity)
                        if (error == null) {
                            mapInitFinished(InitError.OK)
                        } else if (ApiError.NO_LICENCE == error) {
                            mapInitFinished(InitError.MAP_LICENCE_ERROR)
                        } else {
                            mapInitFinished(InitError.UNKNOWN)
                        }
                    }
                }
            )
        } else {
            mapInitFinished(InitError.OK)
        }
    }

    private var started: Long = 0
    /**
     * Handles the result on the UI thread through runOnUiThread, whatever thread the map callback
     * used; an activity that is already finishing ignores it. OK sets inited and continues with
     * mapApiInitialized, anything else goes to initFailed.
     */
    fun mapInitFinished(error: InitError) {
        Log.info(TAG, "init result {}", error, this)
        runOnUiThread {
            if (isFinishing) {
                Log.info(
                    TAG,
                    "ignoring init result because activity is finishing {}",
                    error,
                    this
                )
                return@runOnUiThread
            }
            if (error == InitError.OK) {
                inited = true
                Log.info(TAG, "inited")
                mapApiInitialized()
            } else {
                initFailed(error)
            }
            Log.info(TAG, "map init finished")
        }
    }

    /**
     * Clears the app-wide state and the map resource folder, then shows one message for the error
     * and leaves the app. Whichever way the dialog closes, homeActivityBackPressed is set, which
     * onStart checks, and the activity finishes; onDestroy clears the flag again.
     */
    fun initFailed(error: InitError) {
        Log.debug(
            TAG,
            "initFailed",
            error,
            StackString.stack
        )
        cleanStaticFields()
        OetbMapStorage.cleanResourceFolder(this)
        // MAP_INIT_PATH and every error not listed, such as UNKNOWN, share the general init
        // message.
        val message: Int = when (error) {
            InitError.MAP_INIT_PATH -> R.string.msg_map_init_error
            InitError.MAP_INT_ERROR -> R.string.msg_map_init_general_error
            InitError.MAP_LICENCE_ERROR -> R.string.msg_map_init_licence_error
            InitError.NO_SPACE -> R.string.msg_map_data_storage
            InitError.EXTERNAL_PATH -> R.string.msg_map_external_path
            else -> R.string.msg_map_init_error
        }
        SimpleDialogs.showOneChoiceDialog(
            this@HomeActivity,
            message,
            R.string.ok,
            object : CustomDialogFragment.DialogEventListener {
                override fun onDismiss(dialog: DialogInterface) {
                    homeActivityBackPressed = true
                    finish()
                }

                override fun onPositiveClicked() {
                    homeActivityBackPressed = true
                    finish()
                }

                override fun onNegativeClicked() {
                    homeActivityBackPressed = true
                    finish()
                }
            }
        )
    }

    /**
     * Applies the stored day or night mode to the map, starts location updates, prepares the map
     * surface and user platform clients, then decides how long the splash stays before
     * startInitFragments.
     */
    fun mapApiInitialized() {
        // Without a stored value the map uses the day mode.
        val nightMode = KeyValueStorage.getBoolean("dark_mode_activated", this, false)
        if (nightMode) Mapviewer.setDayNightMode(DayNightMode.NIGHT_MODE) else Mapviewer.setDayNightMode(
            DayNightMode.DAY_MODE
        )
        LocationService.initLocation(this)
        val mSurfaceLayout =
            findViewById<View>(R.id.map_surfaceview_layout) as FrameLayout?
        if (mSurfaceLayout != null) {
            mSurfaceLayout.removeAllViews()
            initNavigationDrawerListeners()
        }

// initialisieren MOeTb Userplatform
        UserplatformHelper.haveMOeTBClient(this)
        UserplatformHelper.haveGoUPClient(this)

//wird im guiThread ausgeführt => min Wartezeit instalieren
        val currentTime = System.currentTimeMillis()
        // Example: if startInitSequence ran 400 ms ago, delay is 1000 - 400 = 600 and the
        // fragments start 600 ms later. After a second or more the delay is zero or negative and
        // they start at once.
        var delay = 1000 - (currentTime - started)
        var skipSplash = false
        var startedFromCD = false

        if (intent != null) {
            Log.debug(
                TAG,
                "splash startup {} checking {}", delay, StackString.lazyPrettyBundle { intent.extras })
            val bundle = intent.getBundleExtra("home_intent_bundle")
            if (bundle != null) {
                skipSplash = bundle.getBoolean("skipsplash")
                val serializable = bundle.getSerializable("start_source")
                // Any start source other than NORMAL cuts the delay to 0; VIA_CD_CONTACT also sets
                // startedFromCD. A missing bundle leaves skipSplash false and the delay as
                // computed.
                if (serializable is ActivityHelper.EAppStartSource) {
                    startedFromCD = serializable == ActivityHelper.EAppStartSource.VIA_CD_CONTACT
                    if (serializable != ActivityHelper.EAppStartSource.NORMAL) {
                        Log.debug(
                            TAG,
                            "not prolonging splash for {} ms because started as {}",
                            delay,
                            serializable
                        )
                        delay = 0
                    }
                }
            }
        }
        // The delayed start is posted to a Handler, so startInitFragments runs later on this
        // thread.
        if (delay > 0 && !skipSplash && !startedFromCD) {
            Log.info(TAG, "splash start delaying {}", delay)
            Handler().postDelayed({ startInitFragments() }, delay)
        } else {
            Log.info(TAG, "splash start direct")
            // A start from a contact first runs the favourites search and starts the fragments
            // only in its callback, whatever that search returned.
            if (startedFromCD) {
                LocalTopsClient.startMyFavSearch(
                    contextToNorviZaActivityOrNull(this),
                    QueryClientInfo.builder().mapSearch(true),
                    false,
                    object : LocalTopsClient.MyFavResultListener {
                        override fun onReturnData(hitListMap: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
                            startInitFragments()
                        }
                    }
                )
            } else {
                startInitFragments()
            }
        }
    }

    /**
     * Returns true when the start intent opened another screen or began a push search that will;
     * callers keep the result as startOtherActForIntent or startOtherActForNewIntent.
     */
    fun handleIntent(): Boolean {
        // A flag left true, such as a restored one, makes this call skip the intent and clear all
        // three flags, so the following call handles intents again.
        if (isStartIntentHandled) {
            Log.debug(TAG, " handleIntent: already handled, exiting")
            startOtherActForNewIntent = false
            startOtherActForIntent = false
            isStartIntentHandled = false
            return false
        }
        Log.debug(
            TAG, " handleIntent {} {}", intent, StackString.id(
                intent
            ),
            StackString.lazyPrettyBundle { intent.extras })
        // Only the home_intent_bundle extra is read; without it nothing is handled and false is
        // returned.
        val bundle = intent.getBundleExtra("home_intent_bundle")
        if (bundle != null) {
            // A launch action takes precedence over a deep link and the push and cleverdialer
            // keys; an unknown action leaves the intent unhandled.
            val launchAction = bundle.getString("launchaction_key")
            if (launchAction != null) {
                if ("favs" == launchAction) {
                    ActivityHelper.startMyFavActivity(
                        this,
                        MyFavFragment.makeFavoritesTabExtras()
                    )
                    isStartIntentHandled = true
                } else if ("search" == launchAction) {
                    ActivityHelper.startStandardSearchActivity(this, false, false)
                    isStartIntentHandled = true
                } else if ("reverse" == launchAction) {
                    ActivityHelper.startStandardSearchActivity(this, false, true)
                    isStartIntentHandled = true
                }
            } else {
                val deepLink = bundle.getString("uri")
                // The deep link first goes to ParsedSearch; only when that reports it unhandled
                // does OeIntentHandler try it, and its activityStarted becomes the result.
                if (StringFormatTool.hasText(deepLink)) {
                    isStartIntentHandled = ParsedSearch().parsedSearch(deepLink, this)
                    Log.info("deeplink", "intent handled = {}", isStartIntentHandled)
                    if (!isStartIntentHandled) {
                        isStartIntentHandled = OeIntentHandler(this).handleIntent(deepLink)
                            .activityStarted
                    }
                } else {
                    // A push bundle always counts as handled, even when startNotificationSearch
                    // ends in the failover; that failover is posted, so it runs after the caller
                    // has stored this method's result.
                    if (bundle.getBoolean("localtops_extra_key", false)) {
                        startNotificationSearch(bundle)
                        Log.info("activity", "home startMyFav")
                        isStartIntentHandled = true
                    }
                    // The push check does not return, so the cleverdialer keys are read as well:
                    // settings and agb are compared ignoring case, then contact data, then rating
                    // data, and only the first match acts.
                    val cleverdialerState = bundle.getString("cleverdialer")
                    val cleverdialerContact = bundle.getString("cleverdialer_contact")
                    val cleverdialerRating = bundle.getString("cleverdialer_rating")
                    if (cleverdialerState != null && cleverdialerState.equals(
                            "settings",
                            ignoreCase = true
                        )
                    ) {
                        OetbPreferencesActivity.start(this)
                        isStartIntentHandled = true
                    } else if (cleverdialerState != null && cleverdialerState.equals(
                            "agb",
                            ignoreCase = true
                        )
                    ) {
                        LegalInfoActivity.start(
                            this,
                            LegalInfoActivity.EViewMode.PRIVACY
                        )
                        isStartIntentHandled = true
                    } else if (StringFormatTool.hasText(cleverdialerContact)) {
                        // The contact text is wrapped by formatEntryString and classified by
                        // getEntryType. Each case builds a one-result search result of that kind,
                        // using an empty data string when the intent has none.
                        val detailDataAsXml = formatEntryString(cleverdialerContact)
                        when (getEntryType(detailDataAsXml)) {
                            EntryType.NORMALENTRY -> {
                                val root = XmlNode.Root.of(
                                    Conspicuity.ContextEnum.STARTSEITE,
                                    EDDatasource.of(
                                        if (intent.dataString != null) intent.dataString!! else "",
                                        Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE
                                    ), "Cleverdialer"
                                )
                                val result = NormalSearchResult(detailDataAsXml, root)
                                result.set_total_results_count(1)
                                val query =
                                    Query.LocalQuery.localQuery<NormalSearchResult, SubscriberHitList>()
                                // A normal entry opens through SearchCollection.startDetailSearch,
                                // while pharmacy and ATM entries go through showDetailItem.
                                SearchCollection.startDetailSearch(
                                    SubscriberHitList(
                                        result,
                                        query
                                    ), 0, this
                                )
                                isStartIntentHandled = true
                            }
                            EntryType.NOTDIENST -> {
                                val root = XmlNode.Root.of(
                                    Conspicuity.ContextEnum.STARTSEITE,
                                    EDDatasource.of(
                                        intent.dataString ?: "",
                                        Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE
                                    ),
                                    ""
                                )
                                val result = PharmacySearchResult(detailDataAsXml, root)
                                result.set_total_results_count(1)
                                val query =
                                    Query.LocalQuery.localQuery<PharmacySearchResult, PharmacyHitList>()
                                showDetailItem(PharmacyHitList(result, query), 0)
                                isStartIntentHandled = true
                            }
                            EntryType.ATM -> {
                                val root = XmlNode.Root.of(
                                    Conspicuity.ContextEnum.STARTSEITE,
                                    EDDatasource.of(
                                        intent.dataString ?: "",
                                        Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE
                                    ),
                                    ""
                                )
                                val result = AtmSearchResult(detailDataAsXml, root)
                                result.set_total_results_count(1)
                                val query =
                                    Query.LocalQuery.localQuery<AtmSearchResult, AtmHitList>()
                                showDetailItem(AtmHitList(result, query), 0)
                                isStartIntentHandled = true
                            }
                        }
                    } else if (StringFormatTool.hasText(cleverdialerRating)) {
                        val ratingDataAsXml = formatEntryString(cleverdialerRating)
                        // Only normal entries lead to a rating; for the other kinds the intent
                        // stays unhandled.
                        if (getEntryType(ratingDataAsXml) == EntryType.NORMALENTRY) {
                            val root = XmlNode.Root.of(
                                Conspicuity.ContextEnum.STARTSEITE,
                                EDDatasource.of(
                                    if (intent.dataString != null) intent.dataString!! else "",
                                    Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE
                                ), "Cleverdialer"
                            )
                            val result = NormalSearchResult(ratingDataAsXml, root)
                            result.set_total_results_count(1)
                            // The first subscriber's id starts a fresh detail search; the review
                            // editor opens only when that search returns no status and at least
                            // one item.
                            val subscriber = result.get_subscribers()[0]
                            val mSearchResultListener =
                                object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                                    override fun onSearchResult(
                                        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                        result1: DetailSearchResult?,
                                        list: SubscriberDetailHitList?,
                                        status: RemoteStatus?,
                                        e: Exception?
                                    ) {
                                        if (status == null && list != null && list.subsetSize() >= 1) {
                                            val item = list.getInSubset(0) as HitItem.WithSubscriberDetails?
                                            if (item != null) {
                                                ActivityHelper.startReviewEditActivity(
                                                    this@HomeActivity,
                                                    BundleHelper.getRatingsListBundle(
                                                        item.detailReviews(),
                                                        item,
                                                        0
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            SearchCollection.startDetailSearchById(
                                subscriber.get_id(),
                                this,
                                mSearchResultListener
                            )
                            isStartIntentHandled = true
                        }
                    }
                }
            }
        }
        // The handled bundle is removed and the intent set again, so this activity's intent no
        // longer carries the action that was just performed.
        if (isStartIntentHandled) {
            intent.removeExtra("home_intent_bundle")
            setIntent(intent)
        }
        return isStartIntentHandled
    }

    /**
     * Disabled locks the drawer closed, enabled unlocks it; without a drawer layout nothing
     * happens.
     */
    open fun setDrawerIndicatorEnabled(enabled: Boolean) {
        if (mDrawerLayout != null) {
            if (!enabled) {
                mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
    }

    /**
     * The new intent replaces the current one and the handled flag is reset so it is always
     * examined; the result waits in startOtherActForNewIntent until onResume.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        isStartIntentHandled = false
        startOtherActForNewIntent = handleIntent()
    }

    /**
     * Only stores the dialog; onResume shows it and clears the flag.
     */
    fun showDialog(builder: DialogData?) {
        shouldShowDialog = true
        dialogData = builder
    }

    /**
     * Opens the screen for a push notification bundle: pushid is the LocalTops id and pushtype
     * selects the branch below.
     */
    fun startNotificationSearch(notificationBundle: Bundle) {
        val deletId = notificationBundle.getString("pushid")
        // A missing pushid gives 0, which the branches treat as no id.
        val localTopsId = deletId?.toInt() ?: 0
        val type = notificationBundle.getString("pushtype")
        // Without a push type nothing can be opened, so the home screen is built instead.
        if (!StringFormatTool.hasText(type)) {
            failoverWhenNothingStarted()
            return
        }
        val notificationSubaction = NotificationSubaction.readFrom(notificationBundle)
        // A bundle carrying a subaction also carries the id of the notification to cancel, and
        // that notification is removed.
        if (notificationSubaction != null) {
            val notificationIdToCancel = notificationBundle.getInt(
                NotificationSubaction.NOTIFICATION_ID_TO_CANCEL
            )
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(notificationIdToCancel)
        }
        // Types: "0" fuel, "1" cinema, "2" offers, "3" URL, "4" follow-up content. Unknown types
        // bring up the home screen.
        when (type) {
            "1" -> {
                WipeBase.action("Push_Kino_öffnen")
                // With an id the favourites search runs first and CinemaNotificationListener loads
                // the cinema; without one the favourites tab opens.
                if (localTopsId != 0) {
                    LocalTopsClient.startMyFavSearch(
                        contextToNorviZaActivityOrNull(
                            this
                        ),
                        QueryClientInfo.builder().mapSearch(true),
                        false,
                        CinemaNotificationListener(
                            localTopsId,
                            this,
                            notificationBundle
                        )
                    )
                } else {
//falls dies passiert und keine ID vorliegt
                    ActivityHelper.startMyFavActivity(
                        this,
                        MyFavFragment.makeFavoritesTabExtras()
                    )
                }
            }
            "0" -> {
                WipeBase.action("Push_Benzin_öffnen")
                // fuelOthers opens a general fuel search and ignores the id; otherwise a missing
                // id opens the favourites and a known one loads the station through
                // FavNotificationListener.
                if (notificationSubaction == NotificationSubaction.fuelOthers) {
                    SearchCollectionLocalTops.startFuelSearch(this)
                } else if (localTopsId == 0) {
                    ActivityHelper.startMyFavActivity(
                        this,
                        MyFavFragment.makeFavoritesTabExtras()
                    )
                } else {
                    LocalTopsClient.startMyFavSearch(
                        contextToNorviZaActivityOrNull(
                            this
                        ),
                        QueryClientInfo.builder().mapSearch(true),
                        false,
                        FavNotificationListener(
                            localTopsId,
                            this,
                            notificationSubaction
                        )
                    )
                }
            }
            "2" -> {
                WipeBase.action("Push_Angebot_öffnen")
                // offersOtherOffers opens the list of local messages whatever the id; otherwise
                // the id decides between loading the offer and the failover.
                if (notificationSubaction == NotificationSubaction.offersOtherOffers) {
                    ActivityHelper.startLocalMessageHitListActivity(this)
                } else if (localTopsId != 0) {
                    // The location in use now is captured and used later by
                    // OfferNotificationListener for the offer request.
                    val myLocation = LocationService.getCurrentlyUsedLocation()
                    LocalTopsClient.startMyFavSearch(
                        contextToNorviZaActivityOrNull(
                            this
                        ),
                        QueryClientInfo.builder().mapSearch(true),
                        false,
                        OfferNotificationListener(
                            myLocation,
                            localTopsId,
                            notificationSubaction,
                            this,
                            notificationBundle
                        )
                    )
                } else {
                    // Without an id an error toast is shown before the home screen is built.
                    ToastTool.showToast(getString(R.string.support_error), this)
                    failoverWhenNothingStarted()
                }
            }
            "4" -> {
                WipeBase.action("Push_Inhalte_öffnen")
                if (localTopsId != 0) {
                    // The progress UI stays until a screen is opened or a failure path hides it.
                    showProgressUI()
                    val intentDelivery = localTopsId
                    LocalTopsClient.startMyFavSearch(
                        contextToNorviZaActivityOrNull(
                            this
                        ),
                        QueryClientInfo.builder().mapSearch(true),
                        false,
                        object : LocalTopsClient.MyFavResultListener {
                            override fun onReturnData(hitListMap: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
                                // After the favourites search, the follow-up messages are listed
                                // and searched for the one with the push id; success without a
                                // model, and failure, both show a toast and build the home screen.
                                LocalTopsClient.listFollowUpMessages(
                                    LtCall.ifSuccessNullable<GetMessagesList> { hitListResult ->
                                        val model = hitListResult.model
                                        if (model != null) {
                                            val list: List<Message> =
                                                if (model.data != null) model.data!!
                                                    .filterNotNull() else ArrayList()
                                            // Finds the index of the message whose id equals the
                                            // push id, or -1. Example: ids 7, 12 and 30 with push
                                            // id 12 give position 1.
                                            var newsPosition = -1
                                            for (i in list.indices) {
                                                val notificationId = list[i].id
                                                if (notificationId != null && intentDelivery == notificationId) {
                                                    newsPosition = i
                                                    break
                                                }
                                            }
                                            // No matching message: the progress UI goes and the
                                            // home screen is built instead.
                                            if (newsPosition < 0) {
                                                dismissProgressUI()
                                                startOtherActForIntent = false
                                                initFragments()
                                                splashView.cancel()
                                                mDrawerList?.visibility = View.VISIBLE
                                            } else {
                                                val hitList =
                                                    FollowUpMessageHitList(
                                                        list,
                                                        Query.LocalQuery.localQuery()
                                                    )
                                                // Rate and camera subactions need the subscriber's
                                                // full details, so a detail search by the message
                                                // subscriber's record runs first; rate then opens
                                                // the review editor, camera the detail screen with
                                                // the notification extras copied.
                                                if (notificationSubaction === NotificationSubaction.followupRate || notificationSubaction === NotificationSubaction.followupCamera) {
                                                    val item =
                                                        hitList.getInSubset(newsPosition) as FollowUpMessageHitList.FollowUpHitItem?
                                                    val message =
                                                        item!!.raw as Message
                                                    val subscriber =
                                                        message.subscriber
                                                    SearchCollection.startDetailSearchById(
                                                        subscriber!!.record,
                                                        this@HomeActivity,
                                                        object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                                                            override fun onSearchResult(
                                                                query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                                                detailSearchResult: DetailSearchResult?,
                                                                cached: SubscriberDetailHitList?,
                                                                status: RemoteStatus?,
                                                                exception: Exception?
                                                            ) {
                                                                dismissProgressUI()
                                                                if (status == null && cached != null && cached.subsetSize() >= 1) {
                                                                    val detailItem =
                                                                        cached.getInSubset(0) as HitItem.WithSubscriberDetails?
                                                                    if (detailItem != null) {
                                                                        if (notificationSubaction === NotificationSubaction.followupRate) {
                                                                            ActivityHelper.startReviewEditActivity(
                                                                                this@HomeActivity,
                                                                                BundleHelper.getRatingsListBundle(
                                                                                    detailItem.detailReviews(),
                                                                                    detailItem, 0
                                                                                )
                                                                            )
                                                                        } else {
                                                                            ActivityHelper.startDetailActivity(
                                                                                this@HomeActivity,
                                                                                BundleHelper.getDetailBundle(
                                                                                    cached,
                                                                                    0,
                                                                                    NotificationSubaction.copy(notificationBundle, null)
                                                                                )
                                                                            )
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    )
                                                } else {
                                                    // Other subactions open the detail screen directly
                                                    // at the matched position of the message list.
                                                    ActivityHelper.startDetailActivity(
                                                        this@HomeActivity,
                                                        BundleHelper.getDetailBundle(
                                                            hitList,
                                                            newsPosition,
                                                            NotificationSubaction.copy(notificationBundle, null)
                                                        )
                                                    )
                                                    dismissProgressUI()
                                                }
                                            }
                                            // After a loaded list, matched or not, the ongoing
                                            // notification count is lowered; the failure paths
                                            // below leave it unchanged.
                                            val applicationContext: Context? =
                                                this@HomeActivity.applicationContext
                                            if (applicationContext != null) NotificationsHelper.decrementOngoingNotificationCount(
                                                applicationContext
                                            )
                                        } else {
                                            dismissProgressUI()
                                            ToastTool.showToast(
                                                R.string.msg_follow_up_news_could_not_load,
                                                false,
                                                this@HomeActivity
                                            )
// hide splashview
                                            startOtherActForIntent = false
                                            initFragments()
                                            splashView.cancel()
                                            mDrawerList?.visibility = View.VISIBLE
                                        }
                                    }
                                        .ifFailure { transferInfo ->
                                            WipeHelper.handleLocalTopsErrorTracking(
                                                transferInfo.exception,
                                                transferInfo.httpStatus,
                                                "messagesGetAsync",
                                                "id = {}",
                                                localTopsId
                                            )
                                            // The failure is tracked with the push id before the
                                            // progress UI goes and the home screen is built.
                                            dismissProgressUI()
                                            ToastTool.showToast(
                                                R.string.msg_follow_up_news_could_not_load,
                                                false,
                                                this@HomeActivity
                                            )
// hide splashview
                                            startOtherActForIntent = false
                                            initFragments()
                                            splashView.cancel()
                                            mDrawerList?.visibility = View.VISIBLE
                                        })
                            }
                        }
                    )
                } else {
                    failoverWhenNothingStarted()
                }
            }
            "3" -> {
                // A push of type "3" without a URL brings up the home screen.
                val url = notificationBundle.getString("url")
                if (url != null) {
                    WebViewActivity.start(this, url)
                } else {
                    failoverWhenNothingStarted()
                }
            }
            else -> failoverWhenNothingStarted()
        }
    }

    // Runs after the current call, once the start-intent flag has been set.
    private fun failoverWhenNothingStarted() {
        // Posting to the main looper defers the check until startInitFragments has stored
        // handleIntent's result; called directly, startOtherActForIntent would still be false and
        // nothing would be built.
        Handler(mainLooper).post { failoverIfTriedStartingOtherActivity() }
    }

    /**
     * homeActivityBackPressed is cleared on every destroy; the app-wide state and topics are only
     * reset when the activity is finishing, not on recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeActivityBackPressed = false
        AgofTracking.stopIRL()
        if (isFinishing) {
            cleanStaticFields()
            TopicsHelper.reset()
        }
    }

    /**
     * Request code 0 is the location settings screen opened from checkLocationProvider; the
     * recheck passes true, so a dialog is deferred to onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> checkLocationProvider(true)
            else -> {
            }
        }
    }

    /**
     * The home item is consumed without any action; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Loads the fuel station of a push notification and shows it, or starts the route to it for
     * the route subaction; without the station the favourites open.
     */
    inner class FavNotificationListener(
        var favoriteID: Int,
        var activity: HomeActivity,
        val subaction: NotificationSubaction?
    ) :
        LocalTopsClient.MyFavResultListener {
        /**
         * Runs after the favourites search; its map is not used, the station is loaded by id
         * instead. The block runs on success and failure, so tracking always happens and a failed
         * load ends with no station and opens the favourites.
         */
        override fun onReturnData(hitListMap: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
            LocalTopsClient.findFuelStationWithId(favoriteID, null, null, LtCall.inAnyCaseNullable<GetFuelStation> { info ->
                WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "fuelStationsIdGetAsync",
                    "StationId = {}", favoriteID)
                val station = info.model?.data
                if (station != null) {
                    val fuelType = LocalTopsStorage.getFavoriteFuelType(activity, true)
                    // The station becomes a one-item list with the favourite fuel type, so index 0
                    // is the station for both the navigation and the detail screen.
                    val singleList = FuelStationHitList(listOf(station), fuelType, emptyList<String>(),
                        Query.QueryLt<Void, FuelStationHitList>(QueryClientInfo.empty))
                    // For the route subaction the navigation starts; closing its dialog opens the
                    // detail screen.
                    if (subaction == NotificationSubaction.fuelRoute) {
                        val item = singleList.getInSubset(0)
                        activity.startNavi(item, Wipe.DetailTrackItem.createFromHititem(item)) {
                            ActivityHelper.startDetailActivityForResult(activity, singleList, 0, null)
                        }
                        return@inAnyCaseNullable
                    }
                    ActivityHelper.startDetailActivityForResult(activity, singleList, 0, null)
                    return@inAnyCaseNullable
                }
                ActivityHelper.startMyFavActivity(activity, MyFavFragment.makeFavoritesTabExtras())
            })
        }
    }

    /**
     * Loads the cinema of a push notification and shows it; without it the favourites open.
     */
    inner class CinemaNotificationListener(
        private val cinemaId: Int,
        private val activity: HomeActivity,
        private val notificationBundle: Bundle
    ) : LocalTopsClient.MyFavResultListener {
        /**
         * Only the loaded cinema is used; a success without data opens the favourites tab.
         */
        override fun onReturnData(hitListMap: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
            // Failures are tracked and bring up the home screen.
            LocalTopsClient.findCinema(cinemaId, LtCall.ifSuccessNullable<GetCinema> { info ->
                val cinema = info.model?.data
                if (cinema != null) {
                    ActivityHelper.startDetailActivityForResult(activity,
                        CinemaHitList(listOf(cinema), Query.QueryLt<Void, CinemaHitList>(QueryClientInfo.empty)), 0,
                        NotificationSubaction.copy(notificationBundle, null))
                    return@ifSuccessNullable
                }
                ActivityHelper.startMyFavActivity(activity, MyFavFragment.makeFavoritesTabExtras())
            }.ifFailure { info ->
                WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "cinemasIdGetAsync",
                    "CinemaId = {}", cinemaId)
                activity.failoverIfTriedStartingOtherActivity()
            })
        }
    }

    /**
     * Loads the offer of a push notification and shows it; for the company-details subaction the
     * company's entry is searched and shown instead (the offer when that search fails).
     */
    internal inner class OfferNotificationListener(
        private val myLocation: GeoLocationInfo,
        private val localTopsId: Int,
        private val subaction: NotificationSubaction?,
        private val activity: HomeActivity,
        private val notificationBundle: Bundle
    ) : LocalTopsClient.MyFavResultListener {
        /**
         * The offer is requested for the location captured when the notification was handled.
         */
        override fun onReturnData(hitListMap: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
            val loc = myLocation
            // Runs on success and on failure alike, so the error tracking and the notification
            // count happen in both cases.
            LocalTopsClient.getOffer(loc.lat, loc.lon, localTopsId, LtCall.inAnyCaseNullable<GetOffer> { info ->
                WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "offersDirectoryIdGetAsync",
                    "PushId = {} Lat = {} Lon = {}", localTopsId, loc.lat, loc.lon)
                if (info.model != null) {
                    // The list holds the loaded offer, or nothing when the model carries no data.
                    val offers: List<Offer> = info.model?.data?.let { listOf(it) } ?: emptyList()
                    val messageQuery = Query.QueryLt<Void, LocalMessageHitList>(QueryClientInfo.empty)
                    // The company-details branch needs an offer to take its record from; otherwise
                    // the offer itself is shown.
                    if (subaction == NotificationSubaction.offsersCompanyDetails && offers.isNotEmpty()) {
                        SearchCollection.startDetailSearchById(offers[0].record, activity,
                            object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                                override fun onSearchResult(
                                    query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                    result: DetailSearchResult?,
                                    list: SubscriberDetailHitList?,
                                    status: RemoteStatus?,
                                    e: Exception?
                                ) {
                                    // A non-null status means the detail search did not succeed,
                                    // and the offer is shown instead; with no status the
                                    // subscriber list opens, and with neither status nor list
                                    // nothing opens.
                                    if (status != null) {
                                        ActivityHelper.startDetailActivityForResult(activity,
                                            LocalMessageHitList(offers, messageQuery), 0,
                                            NotificationSubaction.copy(notificationBundle, null))
                                    } else if (list != null) {
                                        ActivityHelper.startDetailActivityForResult(activity, list, 0, null)
                                    }
                                }
                            })
                    } else {
                        ActivityHelper.startDetailActivityForResult(activity, LocalMessageHitList(offers, messageQuery), 0,
                            NotificationSubaction.copy(notificationBundle, null))
                    }
                } else {
                    // Without a model the home screen is built if the start intent was waiting for
                    // this result.
                    activity.failoverIfTriedStartingOtherActivity()
                }
                activity.applicationContext?.let { NotificationsHelper.decrementOngoingNotificationCount(it) }
            })
        }
    }

    /**
     * Kinds of entry data that getEntryType tells apart; they decide which search result type
     * handleIntent builds.
     */
    enum class EntryType {
        NORMALENTRY,
        NOTDIENST,
        ATM
    }

    /**
     * Shared across instances: the exit flag, the instance-state keys and helpers that need no
     * activity state.
     */
    companion object {
        // statische Var, ob die App beendet werden soll
        var homeActivityBackPressed = false

        /**
         * Prefixed with the class name so the key does not clash with other entries in the saved
         * state bundle.
         */
        @JvmField
        val STATE_BUNDLE_KEY_INITED = HomeActivity::class.java.name + ".inited"
        const val STATE_BUNDLE_START_INTENT_HANDLED = "start_intent_handled"
        /**
         * Records the current permission and setting states as tracking session attributes; a null
         * context records nothing.
         */
        fun setWipePermissionAttributes(context: Context?) {
            if (context != null) {
                WipeBase.sessionAttributePermissionLocation.set(
                    PermissionRequester.isLocationPermitted(
                        context
                    )
                )
                WipeBase.sessionAttributePermissionPhone.set(
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.PROCESS_OUTGOING_CALLS
                    ) == PackageManager.PERMISSION_GRANTED
                )
                WipeBase.sessionAttributePermissionContacts.set(
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_CONTACTS
                    ) == PackageManager.PERMISSION_GRANTED
                )
                WipeBase.sessionAttributePermissionStorage.set(
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                )
                // Local tracking counts as on when no value was ever stored.
                WipeBase.sessionAttributeLocalTopsTracking.set(
                    KeyValueStorage.getBoolean(
                        "tracking",
                        context, true
                    )
                )
                WipeBase.sessionAttributePushNotificationsTracking.set(
                    NotificationManagerCompat.from(
                        context
                    ).areNotificationsEnabled()
                )
            }
        }

        /**
         * Text containing both "</oh>" and "Apotheke", ignoring case, is a NOTDIENST entry;
         * otherwise "</atmgrp>" makes it ATM. Anything else, including null, stays NORMALENTRY,
         * since StringUtils.containsIgnoreCase returns false for null.
         */
        fun getEntryType(detailDataAsXml: String?): EntryType {
            var entryType = EntryType.NORMALENTRY
            if (StringUtils.containsIgnoreCase(detailDataAsXml, "</oh>")
                && StringUtils.containsIgnoreCase(detailDataAsXml, "Apotheke")
            ) {
                entryType = EntryType.NOTDIENST
            } else if (StringUtils.containsIgnoreCase(detailDataAsXml, "</atmgrp>")) {
                entryType = EntryType.ATM
            }
            return entryType
        }

        // Umschliesst die Eintragsdaten ab dem ersten <co mit einem <xx>-Element
        @JvmStatic
        fun formatEntryString(entryData: String?): String? {
            var result: String? = entryData
            if (entryData != null) {
                // Null and text already ending in </xx> come back unchanged. Example: "<h/><co
                // a=1/>" becomes "<h/><xx rc="OK">\n<co a=1/></xx>", the text before the first <co
                // staying outside the wrapper.
                if (!entryData.endsWith("</xx>")) {
                    val firstCoIndex = entryData.indexOf("<co")
                    val prefix: String = StringBuilder().append(entryData, 0, firstCoIndex)
                        .append("<xx rc=\"OK\">\n").toString()
                    val middleString = entryData.substring(firstCoIndex)
                    result = "$prefix$middleString</xx>"
                }
            }
            return result
        }
    }
}
