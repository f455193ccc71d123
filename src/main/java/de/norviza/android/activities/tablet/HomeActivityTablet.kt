/*
 * Runs the tablet home screen: a main pane and a map pane side by side, a location label in the
 * action bar, and overlays for sorting topics and search suggestions. onCreate styles the window
 * and picks or creates the main fragment; initFragments then places both panes, starts the
 * location observer and sets inited, which onResumeFragments checks before refreshing anything.
 * Each location update flows from LocationService into the label, LocalTopsClient, the main
 * fragment and the map. The fragment fields are shared between callbacks and are looked up again
 * by tag after recreation. Many fragment resume listeners run once and then replace themselves
 * with an empty block.
 */
package de.norviza.android.activities.tablet

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.HomeActivity
import de.norviza.android.application.fragmentshandler.TabletFragmentsHandler
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.BaseFragment
import de.norviza.android.fragments.HomeFragment
import de.norviza.android.fragments.LocationDiscoverMapFragment
import de.norviza.android.fragments.SearchSuggestionsFragment
import de.norviza.android.fragments.SortableTopicFragment
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.location.LocationViewModel
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.androidlog.Log

/**
 * Extended home activity
 *
 * @param L HitListBase
 * @param I HitItemBase
 * @param C HitListContainer
 */
open class HomeActivityTablet<
        L : HitListBase<L, I, C>,
        I : HitItemBase<L, I, C>,
        C> : HomeActivity() {

    /**
     * Container of the location labels; null until initActionBar runs, and its layout passes drive
     * the label sizing below.
     */
    @JvmField
    var locationView: View? = null
    /**
     * Text is written to the labels only when both locationLabel and locationTitle are set.
     */
    @JvmField
    var locationLabel: TextView? = null
    @JvmField
    var locationTitle: TextView? = null
    /**
     * Non-null while the sorting overlay is open; backPressed uses this to decide whether to
     * restore the home chrome.
     */
    @JvmField
    var themeFragment: SortableTopicFragment? = null
    @JvmField
    var mapFragment: LocationDiscoverMapFragment<L, I, C>? = null
    /**
     * Latest search suggestions fragment; set by showAltResult and cleared on back.
     */
    @JvmField
    var ssf: SearchSuggestionsFragment? = null
    /**
     * initLocation can observe location data only once this is set; while it is null, no observer
     * is registered.
     */
    @JvmField
    var locationViewModel: LocationViewModel? = null

    /**
     * Starts with a black status bar and light icons; backPressed later switches it to the primary
     * colour.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.black)
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = false
        // Orientation is only blocked on a fresh start; initLocation releases it again through
        // reSetOrientation.
        if (savedInstanceState == null) {
            blockOrientationChange()
        }
        setAppToolbarVisibility(false)
        findViewById<View>(R.id.left_white_line).visibility = View.VISIBLE
        findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE

        // reuse an already restored main fragment
        mainFragment = supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment?
        if (mainFragment == null) {
            // A new HomeFragment is made only when none was restored under its tag, so no second
            // copy is added.
            mainFragment = HomeFragment()
        }
        showMoetbUserProfileButtonIfAvailable()
        // The view model is scoped to this activity.
        locationViewModel = ViewModelProvider(this)[LocationViewModel::class.java]
    }

    /**
     * The passed listener runs only when a new map fragment first resumes; if the map was restored
     * by tag, it is not called from here.
     */
    override fun initFragments(listener: () -> Unit) {
        setAppToolbarVisibility(false)

        // init main fragment
        val mf = mainFragment
        // Inside run, this is the main fragment, so replaceFragment places it under its own tag.
        mf?.run {
            // update the main fragment once its views are initialized
            setFragmentResumeListener {
                updateMainFragment()
                // remove the listener because this block will be retriggered and the work is done
                val ssf = mainFragment
                // This local val holds mainFragment, not the suggestions fragment field.
                ssf?.setFragmentResumeListener {}
            }
            replaceFragment(this, HomeFragment.TAG)
        }

        // init map fragment
        mapFragment = supportFragmentManager.findFragmentByTag(LocationDiscoverMapFragment.TAG)
                as LocationDiscoverMapFragment<L, I, C>?
        if (mapFragment == null) {
            // Alternative suggestions are enabled on creation here, and again in onResumeFragments
            // after recreation.
            mapFragment = LocationDiscoverMapFragment<L, I, C>().apply {
                // the map pane's arguments: no editable address, favourites shown, the centre tracked
                setDefaultArguments(null)
                setAlternativeSuggestionsEnabled(true)
                setFragmentResumeListener {
                    // remove the listener because this block will be retriggered and the work is done
                    mapFragment?.setFragmentResumeListener {}

                    // call main listener
                    listener()
                }
            }
            replaceExtendedFragment(mapFragment, LocationDiscoverMapFragment.TAG)
        }

        // Registers the location observer and resets the requested orientation.
        initLocation()

        // From now on, onResumeFragments refreshes the main fragment and location text.
        inited = true
    }

    /**
     * The gallery width is the container dimension minus DeviceInfo.dpToPx(30); if these give 600
     * and 60, the gallery gets 540.
     */
    fun updateMainFragment() {
        val width = resources.getDimension(R.dimen.tablet_main_container_width)
        mainFragment?.run {
            initGallery(false, (width - DeviceInfo.dpToPx(30)).toInt())
            // The theme button opens the sorting overlay through DoubleClickAvoidance.
            setThemeListener(
                DoubleClickAvoidance.activityLeavingOnSimpleClickListener(this@HomeActivityTablet) {
                    showSortingTheme()
                }
            )
        }
        findViewById<View>(R.id.left_white_line).visibility = View.VISIBLE
    }

    /**
     * Shows sorting topic fragment
     */
    fun showSortingTheme() {
        // A new sorting fragment is made on each call; its resume listener reads themeFragment,
        // which is assigned by the time it runs.
        themeFragment = SortableTopicFragment().apply {
            supportsDoubleClickAvoidance = this@HomeActivityTablet
            setThemeFragmentListener()
            setFragmentResumeListener {
                // The drawer indicator stays off while sorting; setThemeFragmentListener turns it
                // back on.
                setDrawerIndicatorEnabled(false)
                // remove the listener because this block will be retriggered and the work is done
                themeFragment?.setFragmentResumeListener {}
            }
            addFragment(this, SortableTopicFragment.TAG)
        }

        // The profile button stays hidden until backPressed closes the overlay.
        findViewById<View>(R.id.btn_user_profile).visibility = View.GONE
        // Records the overlay as another page for AgofTracking.
        AgofTracking.onOtherPageOpened()

        findViewById<View>(R.id.left_white_line).visibility = View.GONE
        findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
    }

    /**
     * After recreation the fields start empty, so all three fragments are fetched again by tag.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        // restore main and map fragments
        if (isRecreated) {
            mainFragment = supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment?
            mapFragment = supportFragmentManager.findFragmentByTag(LocationDiscoverMapFragment.TAG)
                    as LocationDiscoverMapFragment<L, I, C>?
            mapFragment?.setAlternativeSuggestionsEnabled(true)
            themeFragment = supportFragmentManager.findFragmentByTag(SortableTopicFragment.TAG)
                    as SortableTopicFragment?
        }

        // If the sorting overlay is showing after resume, its toolbar, title and listener are
        // restored.
        if (themeFragment?.isVisible == true) {
            setAppToolbarVisibility(true)
            setToolbarTitle(getString(R.string.sort_themes))
            setThemeFragmentListener()
            findViewById<View>(R.id.left_white_line).visibility = View.GONE
            findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
        }

        // Both refreshes wait for initFragments to have run.
        if (mainFragment != null && inited)
            updateMainFragment()

        if (inited)
            onLocationChanged()

        findViewById<View>(R.id.left_white_line).visibility = View.VISIBLE
    }

    /**
     * When the sorting fragment signals, the main fragment gets a one-time resume hook that
     * re-enables the drawer indicator.
     */
    fun setThemeFragmentListener() {
        themeFragment?.listener = SimpleListener {
            mainFragment?.setFragmentResumeListener {
                setDrawerIndicatorEnabled(true)

                // remove the listener because this block will be retriggered and the work is done
                mainFragment?.setFragmentResumeListener {}
            }
        }
    }

    /**
     * Open, so subclasses can change how the orientation is released; here it becomes unspecified.
     */
    open fun reSetOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Empty override, so calls to setOrientation do nothing in this activity.
     */
    override fun setOrientation() {}


    /**
     * Forwards configuration changes to the fragments and updates the location view.
     * @param newConfig new configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Both panes get the new configuration explicitly, then the location view is sized again
        // because its margins depend on orientation.
        super.onConfigurationChanged(newConfig)
        mapFragment?.onConfigurationChanged(newConfig)
        mainFragment?.onConfigurationChanged(newConfig)
        setLocationViewSize()
    }


    /**
     * The observer ignores the emitted value and reads the currently used location from
     * LocationService; it is tied to this activity's lifecycle.
     */
    fun initLocation() {

        locationViewModel?.locationData?.observe(this) { _ ->
            Log.debug(
                "fragment", "{} onLocationChanged {}", tag,
                LocationService
                    .currentLocationType.toString()
            )
            val location: GeoLocationInfo = LocationService.getCurrentlyUsedLocation()
            locationTitle?.run {
                locationLabel?.run {
                    location.writeToTextViews(locationTitle!!, locationLabel!!)
                }
            }
            val ltc = LocalTopsClient
            ltc.setSearchPosition(location.lat, location.lon)
            // The device position is sent to LocalTopsClient only once; later updates change only
            // the search position.
            if (!deviceLocationAlreadySentToLT) {
                ltc.setDevicePosition(location.lat, location.lon)
                deviceLocationAlreadySentToLT = true
            }

            mainFragment?.onLocationChanged(location)

            mapFragment?.updateLocation()
        }

        reSetOrientation()
    }

    /**
     * The menu key toggles the drawer and is always consumed; when the drawer layout exists,
     * mDrawerList must be non-null or the !! throws.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout != null && mDrawerLayout!!.isDrawerVisible(mDrawerList!!))
                mDrawerLayout!!.closeDrawer(mDrawerList!!)
            else
                mDrawerLayout?.openDrawer(mDrawerList!!.onOpen())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun <
            L : HitListBase<L, I, C>,
            I : HitItemBase<L, I, C>,
            C> showValidHitList(hitlist: L) {

        // Hit lists open in their own activity instead of a pane.
        ActivityHelper.startHitListActivity(this, hitlist)
    }

    /**
     * locationInfo must be non-null because of the !!. The main fragment is notified twice: first
     * with the service's current location, then with the entered one.
     */
    override fun onNewAddressInput(locationInfo: GeoLocationInfo?) {
        onLocationChanged()

        val ltc = LocalTopsClient
        ltc.setSearchPosition(locationInfo!!.lat, locationInfo.lon)
        mainFragment?.onLocationChanged(locationInfo)
    }

    /**
     * The text comes from LocationService, while the main fragment gets the map centre, which may
     * be null.
     */
    override fun onNewMapCenter(locationInfo: GeoLocationInfo?) {
        updateLocationText()
        mainFragment?.onLocationChanged(locationInfo)
    }

    /**
     * Shows detail item of HitList.
     *
     * @param hitlist HitList
     * @param position index of detail item
     */
    override fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> showDetailItem(
        hitlist: L,
        position: Int
    ) {
        // Starts the detail activity for a result, with null as the final argument.
        ActivityHelper.startDetailActivityForResult(this, hitlist, position, null)
    }


    /**
     * The main pane goes in main_container and the extended pane in main_map_container;
     * replaceExtendedFragment casts to this handler type.
     */
    override fun initFragmentHandler() {
        fragmentsHandler = TabletFragmentsHandler(
            R.id.main_container,
            R.id.main_map_container,
            supportFragmentManager
        )
    }

    /**
     * The main fragment gets the first chance at back; if it consumes the press, nothing below
     * runs, including super.backPressed.
     */
    override fun backPressed() {
        if (ssf != null) {
            ssf = null
        }
        if (mainFragment?.onBackPressed() == true) {
            return
        }
        if (themeFragment != null) {
            findViewById<View>(R.id.btn_user_profile).visibility = View.VISIBLE
            themeFragment = null
            setAppToolbarVisibility(false)
            findViewById<View>(R.id.left_white_line).visibility = View.VISIBLE
            findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE

            // update the theme list
            mainFragment?.updateTopicList()

            // set statusBar background for tablets in case the user leaves themeFragment
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window.statusBarColor = getColor(R.color.oe_primary)
            // Status bar icons are light unless dark mode is stored as on, which defaults to
            // false.
            val isDarkMode =
                KeyValueStorage.getBoolean("dark_mode_activated", this, false)
            WindowCompat.getInsetsController(window, window.decorView)?.let {
                it.isAppearanceLightStatusBars = !isDarkMode
            }
        } else {
            // Without an overlay, the shared back flag is cleared before the base handling runs.
            HomeActivity.homeActivityBackPressed = false
        }
        super.backPressed()

    }

    /**
     * applyDimension multiplies by density; 230 dp at density 2.0 gives 460 px after rounding.
     */
    fun convertDpToPx(dp: Int, metrics: DisplayMetrics): Int =
        Math.round(
            TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics)
        )


    /**
     * A one-time layout listener caps the label at the view width minus 430 times density; width
     * 1200 at density 2 gives 340.
     */
    fun setLocationWidth() {
        locationView?.run {
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call, so later layouts keep the
                        // computed width.
                        if (locationView != null && locationView!!.viewTreeObserver != null)
                            locationView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val width = locationView!!.width
                        val displayMetrics = baseContext.resources.displayMetrics
                        locationLabel!!.maxWidth = (width - 430 * displayMetrics.density).toInt()
                    }
                })
            }
        }
    }

    //set location view size and margins based on screen orientation
    fun setLocationViewSize() {
        locationView?.run {
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (locationView != null && locationView!!.viewTreeObserver != null) {
                            locationView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        // In landscape the left margin equals the main container's width, which
                        // places the label beside the main pane.
                        val displayWidth =
                            this@HomeActivityTablet.findViewById<FrameLayout>(R.id.main_container).width.toFloat()
                        val locationParams = locationView!!.layoutParams as RelativeLayout.LayoutParams

                        if (this@HomeActivityTablet.resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                            locationParams.setMargins(displayWidth.toInt(), 0, 30, 0)
                            locationView!!.layoutParams = locationParams
                            // The width read here is still from the current layout; the new
                            // margins apply on the next pass.
                            val width = locationView!!.width
                            locationLabel!!.maxWidth = width
                        } else if (this@HomeActivityTablet.resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                            locationParams.setMargins(
                                convertDpToPx(
                                    230,
                                    locationView!!.resources.displayMetrics
                                ), 0, 30, 0
                            )
                            locationView!!.layoutParams = locationParams
                            val width = locationView!!.width
                            // In portrait, width 1000 at density 2 gives a max width of 760. The
                            // 30 used as the right margin is raw pixels.
                            locationLabel!!.maxWidth =
                                (width - 120 * baseContext.resources.displayMetrics.density).toInt()
                        }
                        // The view is shown after sizing in any orientation; for other orientation
                        // values it is shown unsized.
                        locationView?.visibility = View.VISIBLE
                    }
                })
            }
        }
    }


    /**
     * The labels must be found before the sizing listeners are registered, because those listeners
     * dereference them.
     */
    override fun initActionBar() {
        locationLabel = findViewById(R.id.location_discover_label_location)
        locationTitle = findViewById(R.id.location_discover_label_title)
        locationView = findViewById(R.id.location_discover_label)
        setLocationViewSize()
        setLocationWidth()
        val changeDialog = findViewById<TextView>(R.id.location_discover_label_edit)
        // Clicking the label opens the change dialog only when the edit view is present.
        if (changeDialog != null) {
            changeDialog.setOnClickListener { this.showChangeLocationDialog() }
            locationLabel?.setOnClickListener { this.showChangeLocationDialog() }
        }
    }

    /**
     * Posted to the UI thread, so this can be called from other threads.
     */
    fun updateLocationText() = runOnUiThread {
        val location: GeoLocationInfo = LocationService.getCurrentlyUsedLocation()
        locationTitle?.run {
            locationLabel?.run {
                location.writeToTextViews(locationTitle!!, locationLabel!!)
            }
        }
    }

    /**
     * Refreshes the text and passes the currently used location to the main fragment.
     */
    fun onLocationChanged() {
        updateLocationText()
        mainFragment?.onLocationChanged(LocationService.getCurrentlyUsedLocation())
    }

    // replaces the fragment in the extended container of the tablet layout
    fun replaceExtendedFragment(fr: BaseFragment?, tag: String?) {
        // Does nothing if the handler or the fragment is null; the tag falls back to the
        // fragment's class name.
        fragmentsHandler?.apply {
            fr?.let {
                (this as TabletFragmentsHandler)
                    .replaceExtendedFragment(
                        it, tag ?: it.javaClass.name
                    )
            }
        }
    }

    /**
     * A null list is ignored. Each call adds a new suggestions fragment, which receives the list
     * on its first resume.
     */
    override fun showAltResult(list: SubscriberHitList?) {
        if (list != null) {
            ssf = SearchSuggestionsFragment().apply {
                setFragmentResumeListener {
                    DoubleClickAvoidance.delegateOnResumeToSupport(this@HomeActivityTablet)

                    ssf?.updateSearchSuggestions(list)

                    // remove the listener because this block will be retriggered and the work is done
                    ssf?.setFragmentResumeListener {}
                }
                addFragment(this, SearchSuggestionsFragment.TAG)
            }
        }
    }

}
