/*
 * Hosts the tablet standard search. On a fresh start it adds a search fragment and a subscriber
 * map fragment, and after recreation it finds them again by tag in onResumeFragments. Launch
 * extras set showReverse and radius, which are applied to the search fragment once and then reset.
 * Suggestion lists from showAltResult are kept in altlist and pushed into the suggestions fragment
 * on resume.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.data.hititems.HitItem
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.fragments.LocationDiscoverMapFragment
import de.norviza.android.fragments.SearchSuggestionsFragment
import de.norviza.android.fragments.StandardSearchFragment
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance

class StandardSearchActivityTablet : NorviZaActivityTablet() {
    @JvmField
    var mainFragment: StandardSearchFragment? = null

    @JvmField
    var mapFragment: LocationDiscoverMapFragment<*, *, *>? = null
    @JvmField
    var searchSuggestionsFragment: SearchSuggestionsFragment? = null

    /**
     * Last list from showAltResult; sent again to the suggestions fragment on each resume while
     * that fragment is referenced.
     */
    @JvmField
    var altlist: SubscriberHitList? = null

    /**
     * Read from the launch intent in onCreate; the search fragment's one-shot resume listener uses
     * it to pick the reverse or standard view.
     */
    @JvmField
    var showReverse = false

    /**
     * TRUE and FALSE force the search fragment's radius setting on the next resume; DEFAULT leaves
     * that setting unchanged.
     */
    enum class RadiusState {
        TRUE,
        FALSE,
        DEFAULT
    }
    @JvmField
    var radius = RadiusState.FALSE

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // Gives the window a white status bar; the light-status-bar flag, set on both the decor
        // view and the content view, makes its icons dark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val content = findViewById<View>(android.R.id.content)
        content.systemUiVisibility = content.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        hideFindLocation()

        if (savedInstanceState == null) {
            val fragment = StandardSearchFragment()
            // Runs when the fragment resumes, after showReverse has been read below. It then swaps
            // in an empty listener, so the view is chosen only once.
            fragment.setFragmentResumeListener {
                if (showReverse) {
                    mainFragment?.showReverse()
                } else {
                    mainFragment?.showStandard()
                }
                mainFragment?.setFragmentResumeListener {}
            }
            fragment.setTakeWhereAsUserDefined(true)
            replaceFragment(fragment, StandardSearchFragment.TAG)
            mainFragment = fragment

            val smapFragment = LocationDiscoverMapFragment<SubscriberHitList, HitItem.WithSubscriber, Subscriber>()
            smapFragment.setArguments(false,  false,  false, true,  true)
            replaceExtendedFragment(smapFragment, LocationDiscoverMapFragment.TAG)
            mapFragment = smapFragment
        }
        showReverse = intent.getBooleanExtra(EXTRA_SHOW_REVERSE, false)
        // After recreation the fragment keeps its own radius setting. On a fresh start the extra
        // decides, e.g. start(ctx, true, false) yields TRUE.
        radius = if (savedInstanceState != null) {
            RadiusState.DEFAULT
        } else if (intent.getBooleanExtra(EXTRA_RADIUS, false)) {
            RadiusState.TRUE
        } else {
            RadiusState.FALSE
        }

        findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // onCreate creates fragments only when there is no saved state, so on recreation the
        // fields are refilled from the fragment manager by tag.
        if (isRecreated) {
            val fm = supportFragmentManager
            mainFragment = fm.findFragmentByTag(StandardSearchFragment.TAG) as StandardSearchFragment?
            searchSuggestionsFragment = fm.findFragmentByTag(SearchSuggestionsFragment.TAG) as SearchSuggestionsFragment?
            mapFragment = fm.findFragmentByTag(LocationDiscoverMapFragment.TAG) as LocationDiscoverMapFragment<*, *, *>?
            mainFragment?.updateSeekBarText()
            mainFragment?.performClick(StandardSearchFragment.TAB_INDEX)
        }
        searchSuggestionsFragment?.let {
            altlist?.let(it::updateSearchSuggestions)
            // Passing the current location as a new map center only switches the search fragment
            // to a user-defined location.
            if (isFirstResume) {
                onNewMapCenter(LocationService.getCurrentlyUsedLocation())
            }
        }
        // Applied once, because radius is reset to DEFAULT right after, so later resumes keep the
        // user's choice.
        when (radius) {
            RadiusState.TRUE -> mainFragment?.setRadiusSearch(true)
            RadiusState.FALSE -> mainFragment?.setRadiusSearch(false)
            else -> {}
        }
        radius = RadiusState.DEFAULT
    }

    override fun showAltResult(altlist: SubscriberHitList?) {
        this.altlist = altlist
        val fragment = SearchSuggestionsFragment()
        // The field is assigned after addFragment, so by the time this listener runs it refers to
        // this fragment. The listener clears itself after one run.
        fragment.setFragmentResumeListener {
            DoubleClickAvoidance.delegateOnResumeToSupport(this)
            this.altlist?.let { list -> searchSuggestionsFragment?.updateSearchSuggestions(list) }
            searchSuggestionsFragment?.setFragmentResumeListener {}
        }
        addFragment(fragment, SearchSuggestionsFragment.TAG)
        searchSuggestionsFragment = fragment
    }

    override fun <L: HitListBase<L, I, C>, I: HitItemBase<L, I, C>, C> showValidHitList(hitlist: L) {
        ActivityHelper.startHitListActivity(this, hitlist)
    }

    override fun onNewAddressInput(addressInfo: GeoLocationInfo?) {
        if (addressInfo == null) {
            return
        }
        mainFragment?.setUseUserDefinedLocation()
        mapFragment?.setCenter(addressInfo.lat, addressInfo.lon)
    }

    override fun onNewMapCenter(i_location: GeoLocationInfo?) {
        // The given location is not used; any new center switches the search to a user-defined
        // location.
        mainFragment?.setUseUserDefinedLocation()
    }

    override fun backPressed() {
        // Drops the suggestions reference before the base back handling, so onResumeFragments
        // stops pushing altlist into that fragment.
        searchSuggestionsFragment?.let {
            searchSuggestionsFragment = null
        }
        super.backPressed()
    }

    companion object {
        private const val EXTRA_RADIUS = "radius"
        private const val EXTRA_SHOW_REVERSE = "openreverse"

        fun start(context: Context, radius: Boolean, openReverse: Boolean) {
            val aIntent = Intent(context, StandardSearchActivityTablet::class.java)
            aIntent.putExtra(EXTRA_SHOW_REVERSE, openReverse)
            aIntent.putExtra(EXTRA_RADIUS, radius)
            context.startActivity(aIntent)
        }
    }
}
