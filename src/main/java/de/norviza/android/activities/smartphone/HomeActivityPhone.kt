/*
 * Runs the portrait-only phone home screen, which hosts a HomeFragment and stacks a
 * topic-selection fragment and a search-suggestions fragment on top of it. onCreate finds or
 * creates the HomeFragment. initFragments then shows it at once, or sets initFragmentOnResume so
 * that onResumeFragments shows it once the activity is running again. Location changes from the
 * LocationViewModel, typed addresses and map moves all go to mainFragment.onLocationChanged and to
 * LocalTopsClient as the search position. themeFragment and ssf mark which overlay is open, so
 * back and home-up close the overlays first and only then hand off to fragmentsHandler or the
 * superclass.
 */
package de.norviza.android.activities.smartphone

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.HomeActivity
import de.norviza.android.application.fragmentshandler.PhoneFragmentsHandler
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.HomeFragment
import de.norviza.android.fragments.SearchSuggestionsFragment
import de.norviza.android.fragments.SortableTopicFragment
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.location.LocationViewModel
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.androidlog.Log

class HomeActivityPhone : HomeActivity() {
    /**
     * Set by initFragments while the activity is stopped; onResumeFragments then replaces the
     * fragment and clears the flag.
     */
    private var initFragmentOnResume = false
    private var locationViewModel: LocationViewModel? = null
    /**
     * Non-null while the topic-selection overlay is open; backPressed uses it to decide whether to
     * restore the home status bar.
     */
    var themeFragment: SortableTopicFragment? = null
        private set
    /**
     * Suggestions overlay set by showAltResult; home-up closes the top fragment only while this is
     * set.
     */
    private var ssf: SearchSuggestionsFragment? = null

    /**
     * Sets the phone layout as a side effect, and the superclass receives true.
     */
    override fun shouldLoadCustomLayout(): Boolean {
        setContentView(R.layout.activity_home_layout)
        return true
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun setOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // lifecycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar is drawn black, and light-status-bar appearance is turned off so icons
        // contrast with the black.
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.black)
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = false

        setAppToolbarVisibility(false)
        // After recreation the fragment manager still holds the HomeFragment, so it is reused
        // instead of creating a second instance.
        mainFragment = supportFragmentManager.findFragmentByTag(HomeFragment.Companion.TAG) as HomeFragment?
            ?: HomeFragment()

        val size = DeviceInfo.getDisplaySize(this)
        // Gallery width is the first display-size entry minus a 10dp margin, e.g. 1080 px at
        // density 3 gives 1080 - 30 = 1050 px.
        mainFragment?.initGallery(true, size[0] - DeviceInfo.dpToPx(10))

        showMoetbUserProfileButtonIfAvailable()

        // Activity-scoped, so initLocation observes the same model for the activity's lifetime.
        locationViewModel = ViewModelProvider(this).get<LocationViewModel>(LocationViewModel::class.java)
    }

    override fun initActionBar() {
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Deferred path from initFragments: the replace that was skipped while stopped happens
        // now.
        if (initFragmentOnResume) {
            mainFragment?.let { this.replaceFragment(it, HomeFragment.Companion.TAG) }
            initHomeFragment()
            initFragmentOnResume = false
        } else if (inited && mainFragment != null) {
            initHomeFragment()
        }

        // When the Activity was recreated, look up the existing fragments again
        if (this.isRecreated) {
            // Fields are rebuilt on recreation, so the references are taken back from the
            // fragments the manager restored.
            mainFragment = supportFragmentManager.findFragmentByTag(HomeFragment.Companion.TAG) as HomeFragment?
            themeFragment = supportFragmentManager.findFragmentByTag(SortableTopicFragment.Companion.TAG) as SortableTopicFragment?
        }

        // If the themes fragment is visible, set the toolbar visible
        if (themeFragment?.isVisible == true) {
            setAppToolbarVisibility(true)
        }
    }

    /**
     * Toolbar is hidden because the home screen has its own header; the resume callback is
     * forwarded to the HomeFragment.
     */
    override fun initFragments(onFragmentResume: () -> Unit) {
        setAppToolbarVisibility(false)
        mainFragment?.setFragmentResumeListener(onFragmentResume)

        if (!this.isStopped) {
            mainFragment?.let { this.replaceFragment(it, HomeFragment.Companion.TAG) }
            initHomeFragment()
        } else {
            initFragmentOnResume = true
        }
        Log.debug("HomeActivityPhone", "inited fragment")
        if (mainFragment != null) {
            // Location observation starts only when a home fragment exists to receive updates.
            initLocation()
        }
    }

    /**
     * Attaches the theme button listener through DoubleClickAvoidance; a click builds a
     * SortableTopicFragment, hides the profile button, adds the fragment on top, records it in
     * themeFragment and reports a page view to both trackers.
     */
    fun initHomeFragment() {
        mainFragment?.setThemeListener(
            DoubleClickAvoidance.activityLeavingOnSimpleClickListener(
                this,
                {
                    val fragment = SortableTopicFragment()
                    fragment.supportsDoubleClickAvoidance = this
                    // The drawer indicator is turned on by the fragment's listener and off on its
                    // first resume, after which the resume listener is replaced with an empty one
                    // so this runs once.
                    fragment.listener = SimpleListener { setDrawerIndicatorEnabled(true) }
                    fragment.setFragmentResumeListener {
                        setDrawerIndicatorEnabled(false)
                        themeFragment?.setFragmentResumeListener {}
                    }

                    findViewById<View>(R.id.btn_user_profile).setVisibility(View.GONE)

                    addFragment(fragment, SortableTopicFragment.Companion.TAG)
                    themeFragment = fragment
                    AgofTracking.onOtherPageOpened()
                    ZensusTracking.onOtherPageOpened()
                })
        )
    }

    fun initLocation() {
        if (locationViewModel != null) {
            val locationData = locationViewModel!!.locationData
            if (locationData != null) {
                locationData.observe(this) { model ->
                    Log.debug(
                        "fragment",
                        "{} onLocationChanged {} {}",
                        tag,
                        LocationService.currentLocationType.toString(),
                        model
                    )
                    // Uses the location LocationService currently reports, not the emitted model,
                    // for both the fragment and LocalTopsClient.
                    val lastFixLocation = LocationService.getCurrentlyUsedLocation()
                    val mainFragment = this.mainFragment
                    mainFragment?.onLocationChanged(lastFixLocation)
                    val localTopsClient = LocalTopsClient
                    localTopsClient.setSearchPosition(lastFixLocation.lat, lastFixLocation.lon)
                    // The device position goes to LocalTopsClient only once, guarded by the
                    // inherited flag, while the search position updates on every change.
                    if (!deviceLocationAlreadySentToLT) {
                        localTopsClient.setDevicePosition(lastFixLocation.lat, lastFixLocation.lon)
                        deviceLocationAlreadySentToLT = true
                    }
                }
            }
        }
    }

    /**
     * Posts to the UI thread before touching the fragment; a null result is ignored, and the
     * device position is left unchanged.
     */
    override fun onNewAddressInput(result: GeoLocationInfo?) {
        runOnUiThread(Runnable {
            if (result != null) {
                this.mainFragment?.onLocationChanged(result)
                LocalTopsClient.setSearchPosition(result.lat, result.lon)
            }
        })
    }

    /**
     * Same handling as onNewAddressInput, driven by the map centre.
     */
    override fun onNewMapCenter(position: GeoLocationInfo?) {
        runOnUiThread(Runnable {
            if (position != null) {
                this.mainFragment?.onLocationChanged(position)
                LocalTopsClient.setSearchPosition(position.lat, position.lon)
            }
        })
    }

    /**
     * Order matters: the ssf reference is dropped first, an up-teaser closes through super alone,
     * then mainFragment may consume the press, then the theme overlay closes, and only then does
     * fragmentsHandler get it.
     */
    override fun backPressed() {
        if (ssf != null) {
            ssf = null
        }
        if (upTeaserFragment != null) {
            upTeaserFragment = null
            super.backPressed()
            return
        }
        // See if the topic selection is open.
        // If so, remove it first
        if (this.mainFragment?.onBackPressed() == true) return
        else if (themeFragment != null) {
            // Closing the theme overlay undoes what initHomeFragment did: the profile button
            // returns and the topic list is refreshed.
            findViewById<View>(R.id.btn_user_profile).setVisibility(View.VISIBLE)
            setAppToolbarVisibility(false)
            // Going from the themes view back to the home screen
            themeFragment = null
            this.mainFragment?.updateTopicList()

            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Status bar colour switches to the secondary background, with light-status-bar
            // appearance on only when the stored dark-mode flag is false.
            window.statusBarColor = this.getColor(R.color.oe_background_secondary)
            val isDarkModeActive =
                KeyValueStorage.getBoolean("dark_mode_activated", this, false)
            WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars =
                !isDarkModeActive
        } else {
            if (fragmentsHandler != null && fragmentsHandler!!.onBackPressed()) {
                return
            } // the fragments handler knows if the current fragment consumes the back press
            else {
                // Cleared when no handler consumed the press, just before super.backPressed runs.
                homeActivityBackPressed = false
            }
        }
        // Also reached after closing the theme overlay, so the superclass performs the actual
        // removal.
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home-up clears themeFragment without closing it, closes the suggestions overlay itself,
        // or else asks fragmentsHandler; it is consumed in all cases.
        if (item.getItemId() == android.R.id.home) {
            // Theme selection fragment
            if (themeFragment != null) themeFragment = null

            // Person search fragment
            if (ssf != null) {
                closeTopFragment()
                ssf = null
                return true
            }
            // Other fragment
            if (fragmentsHandler != null) {
                fragmentsHandler!!.closeTopFragment()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Menu key toggles the drawer; it is consumed whenever mDrawerList exists, even if
        // mDrawerLayout is null and nothing happens.
        if (keyCode == KeyEvent.KEYCODE_MENU && mDrawerList != null) {
            if ((if (mDrawerLayout != null) mDrawerLayout!!.isDrawerVisible(mDrawerList!!) else false)) {
                if (mDrawerLayout != null) {
                    mDrawerLayout!!.closeDrawer(mDrawerList!!)
                }
            } else {
                if (mDrawerLayout != null) {
                    // Opens with whatever mDrawerList.onOpen() returns.
                    mDrawerLayout!!.openDrawer(mDrawerList!!.onOpen())
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> showValidHitList(
        hitList: L
    ) {
        // On phones, hit lists open in their own activity instead of a fragment.
        ActivityHelper.startHitListActivity(this, hitList)
    }

    override fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> showDetailItem(
        hitList: L,
        index: Int
    ) {
        // Detail opens for a result at the given index, with null as the final argument.
        ActivityHelper.startDetailActivityForResult(this, hitList, index, null)
    }

    override fun showAltResult(suggestions: SubscriberHitList?) {
        // Null suggestions show nothing; otherwise the list is filled on the fragment's first
        // resume, and the listener is then reset so later resumes don't fill it again.
        if (suggestions != null) {
            val newFragment = SearchSuggestionsFragment()
            newFragment.setFragmentResumeListener {
                DoubleClickAvoidance.delegateOnResumeToSupport(this)
                newFragment.updateSearchSuggestions(suggestions)
                newFragment.setFragmentResumeListener()
            }

            addFragment(newFragment, SearchSuggestionsFragment.Companion.TAG)

            ssf = newFragment
        }
    }

    override fun initFragmentHandler() {
        // Fragments managed by the handler are placed in main_container.
        fragmentsHandler = PhoneFragmentsHandler(R.id.main_container, supportFragmentManager)
    }
}
