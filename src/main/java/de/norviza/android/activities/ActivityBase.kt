/*
 * Shared base for the app's activities. It sets up the toolbar, an optional navigation drawer, the
 * loading indicator and the consent dialog. Subclasses supply the fragment handler, action bar and
 * orientation hooks, and may override startInitSequence, shouldLoadCustomLayout, backPressed and
 * startNaviInternal. onCreate runs in a fixed order: restore topics, run super.onCreate, run the
 * init sequence, load the layout, wire the toolbar and drawer, then call the subclass hooks. A
 * back press first closes the drawer and otherwise goes to backPressed, which can finish the whole
 * task. The companion object holds process-wide state: the advertising id, the cached app version,
 * the one-shot exit flag and the consent handler.
 */
package de.norviza.android.activities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.common.collect.ImmutableList

import de.norviza.android.R
import de.norviza.android.application.fragmentshandler.IFragmentHandler
import de.norviza.android.cleverdialer.CdSupport
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.dialogs.LocationEditDialog
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.moduleConsentManagement.ConsentChoiceFragment
import de.norviza.android.moduleConsentManagement.ConsentManagement
import de.norviza.android.moduleConsentManagement.EConsentColorScheme
import de.norviza.android.moduleConsentManagement.EConsentStatus
import de.norviza.android.preferences.OetbPreferencesActivity
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.JsonStorage
import de.norviza.android.tools.LTTheme
import de.norviza.android.tools.OETBNavConnectors
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.RatingHelper
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.TopicsHelper
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.navigationdrawer.NavigationDrawerView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.search_service.SearchService

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ActivityBase : AppCompatActivity(),
    DoubleClickAvoidance.SupportsDoubleClickAvoidance {
    /**
     * Each activity has its own double-click support object, and onResume forwards to its onResume
     * every time the activity comes back.
     */
    override val activityDoubleClickAvoidanceSupport =
        DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport()
    /**
     * appToolbarOnNavigationClick notifies observers in the order they were added, before the back
     * handling runs.
     */
    interface ToolbarNavigationObserver {
        // Returning false removes this observer from further notifications.
        fun onToolbarNavigationClick(activity: ActivityBase): Boolean
    }

    /**
     * While true, appToolbarOnNavigationClick does nothing: no observer is notified and no back
     * navigation happens. Only setToolbarNavIcon(Int, Boolean) can set it, and
     * setToolbarNavIcon(Drawable?) always clears it.
     */
    private var toolbarNavIconClickDisabled: Boolean = false
    /**
     * Created by the first addToolbarNavigationObserver call. Until then, notifications and
     * removals do nothing.
     */
    private var toolbarNavigationObservers: LinkedList<ToolbarNavigationObserver>? = null
    private val mapsPackageName = "com.google.android.apps.maps"
    /**
     * backPressed reads this after the normal back handling. It is set through setExitOnBack, or
     * in onCreate from makeNextActivityExitOnBack.
     */
    private var exitOnBack: Boolean = false
    /**
     * onCreate calls initFragmentHandler and initActionBar at its end, and the fragment methods
     * call initFragmentHandler again while fragmentsHandler is still null.
     */
    abstract fun initFragmentHandler()

    abstract fun initActionBar()

    /**
     * Called from onStart, so it runs on every start, not only at creation.
     */
    abstract fun setOrientation()

    /**
     * Called from onCreate after super.onCreate and ActivityHelper.init, but before the layout,
     * toolbar, drawer and fragment handler exist.
     */
    open fun startInitSequence() {

    }

    /**
     * Return true, if the subclass sets its own layout;
     * return false, if the default layout shall be loaded.
     */
    open fun shouldLoadCustomLayout(): Boolean = false

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for every activity built on
     * this class.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Assigned only when the layout has a DrawerLayout. Its selected state follows the drawer's
     * open and closed state.
     */
    var toggleButton: Button? = null
    var appToolbar: Toolbar? = null
    var fragmentsHandler: IFragmentHandler? = null
    /**
     * Shorthand for setToolbarTitle(title, false), so the text always goes into the custom title
     * view.
     */
    fun setToolbarTitle(title: String) {
        setToolbarTitle(title, false)
    }

    /**
     * With emptyTitle set, only the toolbar's own title is cleared; the given title is ignored and
     * the custom title view keeps its text.
     */
    fun setToolbarTitle(title: String, emptyTitle: Boolean) {
        (appToolbar)?.let {
            if (emptyTitle) {
                it.title = ""
                return
            }
            (it.findViewById<View?>(R.id.toolbar_title) as TextView?)?.let { tv ->
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    tv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
                // Auto-sizing is switched off first so the new text is laid out at a fixed 22sp.
                // The posted runnable turns uniform auto-size back on after that layout pass, so
                // each new title is measured again starting from 22sp.
                tv.text = title
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)

                tv.post(Runnable { TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) })
            }
        }
    }

    /**
     * Runs the same switch-off, 22sp and re-enable sequence without changing the text. It does
     * nothing when there is no toolbar or title view.
     */
    fun resizeToolbarText() {
        (appToolbar?.findViewById<View?>(R.id.toolbar_title) as TextView?)?.let { tv ->
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                tv,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
            )
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)

            tv.post(Runnable { tv.let { TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) } })
        }
    }

    /**
     * A drawableId of -1 selects the default icon. Because the click flag defaults to false, any
     * call that leaves it out turns navigation clicks back on.
     */
    fun setToolbarNavIcon(
        drawableId: Int,
        toolbarNavIconClickDisabled: Boolean = false
    ) {
        this.toolbarNavIconClickDisabled = toolbarNavIconClickDisabled
        appToolbar?.let {
            if (drawableId == -1) {
                // Default icon in case the given id is -1
                it.setNavigationIcon(R.drawable.hd_icons_links)
            } else {
                it.setNavigationIcon(drawableId)
            }
        }
    }

    /**
     * Always turns navigation clicks back on. A null drawable selects the same default icon as id
     * -1.
     */
    fun setToolbarNavIcon(drawable: Drawable?) {
        toolbarNavIconClickDisabled = false
        appToolbar?.let {
            if (drawable == null) {
                // Default icon in case no drawable is given
                it.setNavigationIcon(R.drawable.hd_icons_links)
            } else {
                it.setNavigationIcon(drawable)
            }
        }
    }

    /**
     * Stays true until the first onPause, which separates the first resume after creation from
     * later ones.
     */
    var isFirstResume = true
        private set

    /**
     * onStop resets this to false every time; nothing in this class sets it to true.
     */
    var deviceLocationAlreadySentToLT : Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * True when onCreate received a saved-state bundle. The first onPause clears it, so it holds
     * only for the first foreground period after recreation.
     */
    var isRecreated = false
        private set

    /**
     * True from onStop until the next onStart.
     */
    var isStopped = false
        private set
    /**
     * Non-null while a consent dialog opened by showConsentScreen is showing, which blocks a
     * second one. It is cleared when that dialog closes or the activity is destroyed.
     */
    var consentFragment: ConsentChoiceFragment? = null

    /**
     * Called only from onCreate, when the layout holds a DrawerLayout and mDrawerLayout and
     * mDrawerList are already assigned.
     */
    fun initNavigationDrawer() {
        // After any menu item is picked, the choice is tracked and all drawers are closed.
        mDrawerList?.setAfterItemSelectedListener {
            WipeBase.action("Menü")
            mDrawerLayout?.closeDrawers()
        }

        mDrawerList?.listener = object : NavigationDrawerView.NavigationDrawerListener {
            override fun shouldShowNaviDialog() {
                startNaviInternal()
            }

            override fun shouldShowSettings() {
                OetbPreferencesActivity.start(this@ActivityBase)
            }

            override fun shouldShowConsentManagement() {
                showConsentScreen(true, null)
            }

            override fun shouldShowPermissions() {
                try {
                    // Opens the system app-details screen, using
                    // PermissionRequester.REQUEST_DETAILS_SETTINGS as the request code. If
                    // starting it throws, a toast is shown instead.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:de.norviza.android"))
                    startActivityForResult(intent, PermissionRequester.REQUEST_DETAILS_SETTINGS)
                } catch (e: Exception) {
                    ToastTool.showToast(
                        R.string.settings_could_not_open,
                        this@ActivityBase
                    )
                }
            }
        }

        mDrawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Opening the drawer selects the toggle button and records a page view with WipeBase,
            // AgofTracking and ZensusTracking.
            override fun onDrawerOpened(drawerView: View) {
                toggleButton?.isSelected = true
                WipeBase.page("Info")
                AgofTracking.onOtherPageOpened()
                ZensusTracking.onOtherPageOpened()
            }

            override fun onDrawerClosed(drawerView: View) {
                // mDrawerList.onClosed is the counterpart of the onOpen call made by the toggle
                // button.
                toggleButton?.isSelected = false
                mDrawerList?.onClosed()
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    /**
     * The lookup blocks, so it runs on the IO dispatcher; a failure is printed and leaves advertId
     * unchanged. The coroutine belongs to lifecycleScope, and the isActive check skips the
     * assignment once the scope is cancelled. advertId is shared by all activities, so the last
     * successful lookup wins.
     */
    fun getAdvertisingIdInBackground() {
        lifecycleScope.launch {
            try {
                val adInfo = withContext(Dispatchers.IO) {
                    try {
                        AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                adInfo?.let {
                    if (isActive) {
                        advertId = it.id
                    }
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Both are set only when the layout has a DrawerLayout with id drawer_layout_base. Otherwise
     * they stay null, and onBackPressed skips the drawer check.
     */
    protected var mDrawerLayout: DrawerLayout? = null
    protected var mDrawerList: NavigationDrawerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.debug("activity", "{} onCreate", this.tag)

        // SearchService is configured again from ConfigurationsIntegration.read(this) each time
        // any activity is created.
        SearchService.configure(ConfigurationsIntegration.read(this))

        // Topics are read back from the "topics" key before super.onCreate, so they are in
        // TopicsHelper before fragments are restored. isRecreated is true whenever a bundle was
        // passed, even one with no topics entry.
        isRecreated = savedInstanceState?.also {
            val topics = it.getSerializable("topics")
            topics?.let { topics2 ->
                val imm = ImmutableList.copyOf(topics2 as List<LTTheme>)
                imm?.let { it2 ->
                    TopicsHelper.setTopics(it2)
                }
            }
        } != null

        super.onCreate(savedInstanceState)
        ActivityHelper.init(this)
        startInitSequence()

        // One-shot hand-over: the first activity created after the flag is set takes it as its own
        // exitOnBack and clears the shared flag.
        if (makeNextActivityExitOnBack) {
            makeNextActivityExitOnBack = false
            setExitOnBack(true)
        }

        getAdvertisingIdInBackground()

        initRating()

        // When this returns true, the subclass must already have called setContentView, because
        // the toolbar and drawer lookups below only find views in the layout present at this
        // point.
        if (!shouldLoadCustomLayout()) {
            setContentView(R.layout.activity_base)
        }

        appToolbar = findViewById(R.id.app_base_toolbar)
        appToolbar?.let {
            it.visibility = View.VISIBLE
            (it.findViewById<View?>(R.id.toolbar_title) as TextView?)?.let { tv ->
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            }
            // The toolbar becomes the support action bar. Its navigation icon starts as the
            // default drawable used by setToolbarNavIcon, and clicks go through
            // appToolbarOnNavigationClick.
            setSupportActionBar(it)
            it.setNavigationIcon(R.drawable.hd_icons_links)
            it.setNavigationOnClickListener { appToolbarOnNavigationClick() }
        }

        findViewById<View>(R.id.drawer_layout_base)?.let {
            if (it is DrawerLayout) {
                // The toggle button and drawer list are looked up only when the found view is
                // really a DrawerLayout.
                it.setScrimColor(resources.getColor(R.color.semi_trans_grey))
                mDrawerLayout = it
                toggleButton = findViewById<View>(R.id.main_menu_toggle) as Button?
                mDrawerList = findViewById(R.id.nav_drawer)
                // The toggle closes the drawer when it is open. Otherwise it calls onOpen on the
                // drawer view and opens the view that onOpen returns.
                toggleButton?.setOnClickListener {
                    mDrawerList?.let { mDrawerList ->
                        if (mDrawerLayout?.isDrawerOpen(mDrawerList) == true) {
                            mDrawerLayout?.closeDrawer(mDrawerList)
                        } else {
                            mDrawerLayout?.openDrawer(mDrawerList.onOpen())
                        }
                    }
                }
                initNavigationDrawer()
            }
        }

        // The subclass hooks run last, after the toolbar and drawer exist, so initActionBar can
        // use appToolbar.
        initFragmentHandler()
        initActionBar()
        setupLoadingIndicator()
    }

    fun initRating() {
        RatingHelper.init(this)
        RatingImages.downloadRatingsImages(
            "oe",
            "golocal"
        )
    }

    /**
     * Closes the navigation drawer if it is visible,
     * otherwise forwards to backPressed().
     */
    override fun onBackPressed() {
        // isDrawerVisible is also true for a partly open drawer, so a back press during a drag
        // closes it instead of navigating.
        val dl = mDrawerList
        val dlp = mDrawerLayout
        if (dl != null && dlp != null && dlp.isDrawerVisible(dl)) {
            // Drawer menu closing on back press
            dlp.closeDrawer(dl)
            return
        }
        backPressed()
    }

    /**
     * Subclasses override this for custom back handling. The default runs the framework back
     * handling first; with exitOnBack set, it then reports the app quit to both trackers, sets
     * RESULT_CANCELED and finishes this activity together with those below it in the task that
     * share its affinity.
     */
    open fun backPressed() {
        super.onBackPressed()
        if (exitOnBack) {
            AgofTracking.onAppQuit(this)
            ZensusTracking.onAppQuit()
            setResult(Activity.RESULT_CANCELED)
            finishAffinity()
        }
    }

    /**
     * Runs only the framework back handling, without the drawer check, the exitOnBack quit or any
     * subclass backPressed override.
     */
    fun backPressedWithoutCheckingExitOnBack() {
        super.onBackPressed()
    }

    fun setExitOnBack(exitOnBack: Boolean) {
        this.exitOnBack = exitOnBack
    }

    /**
     * Observers that return false are removed through the iterator during the loop, so the list
     * can change safely while it is walked. Back handling runs afterwards whatever the observers
     * return.
     */
    fun appToolbarOnNavigationClick() {
        if (!toolbarNavIconClickDisabled) {
            toolbarNavigationObservers?.also { list ->
                val itr = list.iterator()
                while (itr.hasNext()) {
                    if (!itr.next().onToolbarNavigationClick(this)) {
                        itr.remove()
                    }
                }
            }
            onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val o = newConfig.orientation
        // Only landscape and portrait changes are reported; any other orientation value is
        // ignored.
        if (o == Configuration.ORIENTATION_LANDSCAPE || o == Configuration.ORIENTATION_PORTRAIT) {
            AgofTracking.onOrientationChange()
        }
    }

    // Observers get notified on toolbar navigation clicks
    fun addToolbarNavigationObserver(observer: ToolbarNavigationObserver) {
        // Duplicates are not filtered, so an observer added twice is notified twice per click.
        if (toolbarNavigationObservers == null) {
            toolbarNavigationObservers = LinkedList()
        }
        toolbarNavigationObservers?.add(observer)
    }

    fun removeToolbarNavigationObserver(observer: ToolbarNavigationObserver?): Boolean {
        // A null observer counts as removed. Otherwise the result is false when the list was never
        // created or does not contain the observer, and only the first occurrence is removed.
        if (observer == null) return true
        return toolbarNavigationObservers?.remove(observer) ?: false
    }

    fun setAppToolbarVisibility(visible: Boolean) {
        appToolbar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun closeTopFragment() {
        fragmentsHandler?.closeTopFragment()
    }

    /**
     * setupLoadingIndicator listens to this shared DataLoadingStatus, so the progress bar shows in
     * every activity that has one.
     */
    fun showProgressUI() {
        DataLoadingStatus.setLoading()
    }

    fun dismissProgressUI() {
        DataLoadingStatus.clearLoading()
    }


    /**
     * True from onPause until the next onResume. openFragment and addFragment return without doing
     * anything while it is set; replaceFragment does not check it.
     */
    protected var isPaused = false
    private var activityOnDestroy = false

    override fun onResume() {
        Log.debug("activity", "{} onResume isDestroyed={}", tag, isDestroyed)
        if (isDestroyed) return
        super.onResume()
        isPaused = false
        activityDoubleClickAvoidanceSupport.onResume();
    }

    override fun onPause() {
        Log.debug("activity", "{} onPause", tag)
        super.onPause()
        // isRecreated and isFirstResume both end at the first pause, so they describe only the
        // first foreground period.
        isRecreated = false
        isFirstResume = false
        isPaused = true
    }

    override fun onDestroy() {
        Log.debug("activity", "{} onDestroy", tag)
        // The shared loading status is cleared on destroy so a loading state this activity set
        // does not outlive it.
        dismissProgressUI()
        consentFragment = null
        activityOnDestroy = true
        super.onDestroy()
    }

    /**
     * Differs from replaceFragment only in skipping the call while paused. The handler is created
     * on demand.
     */
    fun openFragment(f: Fragment, tag: String) {
        if (isPaused) {
            return
        }

        if (fragmentsHandler == null) {
            initFragmentHandler()
        }
        fragmentsHandler?.openFragment(f, tag)
    }

    fun addFragment(f: Fragment, tag: String) {
        if (isPaused) {
            return
        }

        if (fragmentsHandler == null)
            initFragmentHandler()
        fragmentsHandler?.addFragment(f, tag)
    }

    fun replaceFragment(f: Fragment, tag: String) {
        if (fragmentsHandler == null)
            initFragmentHandler()
        fragmentsHandler?.replaceFragment(f, tag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Topics are saved only when TopicsHelper holds a value; onCreate reads the same "topics"
        // key back.
        val topics = TopicsHelper.topicsLiveData.value
        topics?.also {
            outState.putSerializable("topics", it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        Log.debug("activity", "{} onStart", tag)
        setOrientation()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
        deviceLocationAlreadySentToLT = false

        // activityCount goes down on every stop. A result below 1 is logged as stopping, anything
        // else as continuing.
        val current = activityCount.decrementAndGet()

        Log.debug(TAG, "locations stopping activity ", current, if (current < 1) "(stopping)" else "(continuing)")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.debug(TAG, "onRequestPermissionResult called", requestCode, permissions, grantResults)

        // Results are passed on to permissionRequester, which is created together with this
        // activity.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Uses the runtime class name, so log lines show the concrete subclass.
     */
    val tag: String
        get() = javaClass.simpleName

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up/home item behaves like a back press, including the drawer check and exitOnBack.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    val permissionRequester: PermissionRequester = PermissionRequester(this)

    /**
     * The drawer's navigation entry opens the dialog with no hit item, no tracking item and an
     * empty dismiss listener.
     */
    open fun startNaviInternal() {
        startNavi(null, null) { }
    }

    fun startNavi(base: HitItemBase<*, *, *>?, item: Wipe.DetailTrackItem?, dismissListener: SimpleListener<Void>) {
        OETBNavConnectors.instance.showDialog(this, base, item, dismissListener)
    }

    /**
     * Collects DataLoadingStatus.flowLoading for the activity's lifetime through lifecycleScope.
     * Layouts without main_progress start no collector.
     */
    fun setupLoadingIndicator() {
        findViewById<LinearProgressIndicator?>(R.id.main_progress)?.let { indicator ->
            lifecycleScope.launch {
                DataLoadingStatus.flowLoading.collect {
                    if (it) indicator.show() else indicator.hide()
                }
            }
        }
    }

    /**
     * Returns at once while a consent dialog is showing. ConsentManagement is initialised on first
     * use with the companion consentHandler, and the status is then queried asynchronously. A null
     * status shows nothing, and the listener is then never called.
     */
    fun showConsentScreen(force: Boolean, listener: SimpleListener<Boolean>?) {
        if (consentFragment != null) { // avoid showing the consent screen twice
            return
        }

        if (ConsentManagement.getInstance() == null) {
            ConsentManagement.init(application, consentHandler)
        }
        LocalTopsClient.initialize(this)
        ConsentManagement.getInstance()?.queryConsentStatus(object : SimpleListener<EConsentStatus> {
            override fun onReturnData(status: EConsentStatus?) {
                // For example, force=false with an already answered status shows nothing, while
                // force=true from the drawer shows the dialog for any non-null status.
                if (status != null &&
                    (force || status == EConsentStatus.PENDING || status == EConsentStatus.PENDING_NEW_VERSION)
                ) {
                    consentFragment = ConsentChoiceFragment()
                    consentFragment?.setThemeResId(EConsentColorScheme.BLUE.theme)
                    consentFragment?.setDoOnClose { data ->
                        data.exception?.let { e ->
                            EarlyDetection.log(e, Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.STARTSEITE, Conspicuity.CategoryEnum.CONTENT, EDDatasource.of("/api/clients/consent", Conspicuity.InterfaceEnum.LOCAL_TOPS), "get consent data failed {}", data.exception)
                        }
                        // Clearing the field here lets a later call open the dialog again.
                        consentFragment = null
                        // Only the non-forced flow posts the clever-dialer initialisation 50 ms
                        // later through a Handler on the current thread's looper. It also offers
                        // the location dialog when location is not permitted and the total launch
                        // count is at most 1.
                        if (!force) {
                            // Initialize the clever dialer slightly delayed
                            Handler().postDelayed({
                                CdSupport.initCleverDialer(this@ActivityBase)
                            }, 50)

                            if (!PermissionRequester.isLocationPermitted(this@ActivityBase) &&
                                DeviceInfo.getAppLaunchCountTotal(this@ActivityBase) <= 1
                            ) {
                                val dialog = LocationEditDialog()
                                dialog.show(supportFragmentManager, LocationEditDialog.TAG)
                            }
                        }
                        // The listener gets true on every close, including closes after a failed
                        // data load.
                        listener?.onReturnData(true)
                    }
                    consentFragment?.showConsentChoice(supportFragmentManager, DeviceInfo.isTablet(this@ActivityBase))
                }
            }
        })
    }

    companion object {
        val TAG: String =
            ActivityBase::class.java.simpleName

        /**
         * Follows baseContext through the ContextWrapper chain until an Activity turns up. A
         * themed wrapper around an activity yields that activity; a null or non-wrapper context
         * yields null.
         */
        fun contextToActivityOrNull(context: Context?): Activity? {
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx
                }
                ctx = ctx.baseContext
            }
            return null
        }

        /**
         * Same walk, but it stops only at an ActivityBase; any other Activity in the chain is
         * passed over and its base context searched.
         */
        fun contextToActivityBaseOrNull(context: Context?): ActivityBase? {
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is ActivityBase) {
                    return ctx
                }
                ctx = ctx.baseContext
            }
            return null
        }

        /**
         * Same walk, stopping only at a NorviZaActivity.
         */
        fun contextToNorviZaActivityOrNull(context: Context?): NorviZaActivity? {
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is NorviZaActivity) {
                    return ctx
                }
                ctx = ctx.baseContext
            }
            return null
        }
        /**
         * Empty until getAdvertisingIdInBackground succeeds, then holds the last fetched id.
         */
        var advertId: String? = ""
            private set
        // Decremented whenever an activity stops
        val activityCount = AtomicInteger(0)

        @JvmStatic
        fun getAppVersion(context: Context): String? {
            // The version code is read once and cached as text, e.g. 1234 becomes "1234". A failed
            // lookup stores "", which hasText rejects, so the next call tries again.
            if (!StringFormatTool.hasText(appVersion)) {
                var versionCode = ""
                try {
                    versionCode = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionCode.toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                appVersion = versionCode
            }
            return appVersion
        }

        private var appVersion: String? = null
        /**
         * Process-wide flag, set only through setIsDialogForLocationDisabledAlreadyShown and never
         * reset in this class.
         */
        var isDialogForLocationDisabledAlreadyShown: Boolean = false
            private set
        /**
         * Read and cleared by the next onCreate.
         */
        var makeNextActivityExitOnBack: Boolean = false


        fun setIsDialogForLocationDisabledAlreadyShown() {
            isDialogForLocationDisabledAlreadyShown = true
        }

        // Applies the consent choices to tracking and local storage
        var consentHandler: (Application?, List<Pair<String, Boolean>>) -> Unit =
            { app, list ->
                for ((first, second) in list) {
                    // A choice that differs from the stored "tracking" value (default true) first
                    // clears the last-visited list and the follow-up actions, then the new value
                    // is stored and passed to LocalTopsStorage. Turning tracking off clears both
                    // again, so stored true with choice false runs both clear steps, while stored
                    // false with choice true runs only the first.
                    if ("localtops_tracking" == first) {
                        if (second != KeyValueStorage.getBoolean("tracking", app, true)) {
                            app?.applicationContext?.also {
                                JsonStorage.clearLastVisitedHitItemsList(it)
                            }
                            LocalTopsClient.deleteAllFollowUpActions(LtCall.ignore())
                        }
                        KeyValueStorage.saveKeyValue(app, "tracking", second)
                        LocalTopsStorage.trackingIsEnabled(second)
                        if (second) {
                            WipeBase.action("LT_Tracking Schalter an")
                        } else {
                            WipeBase.action("LT_Tracking Schalter aus")
                            app?.let { JsonStorage.clearLastVisitedHitItemsList(it) }
                            LocalTopsClient.deleteAllFollowUpActions(LtCall.ignore())
                        }
                    } else if ("adjust" == first) {
                        KeyValueStorage.saveKeyValue(app, "adjust", second)
                        com.adjust.sdk.Adjust.setEnabled(second)
                        WipeBase.action(if (second) "ADJUST ein" else "ADJUST aus")
                    } else if ("agof" == first) {
                        AgofTracking.setAllowAgof(second, app)
                        WipeBase.action(if (second) "AGOF ein" else "AGOF aus")
                    }
                }
            }
    }
}
