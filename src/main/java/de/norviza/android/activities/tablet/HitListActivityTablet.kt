/*
 * A tablet screen that shows a hit list next to a map and keeps the two in step. The list side
 * uses the BLR subscriber fragment or, depending on the list's type, a fuel, cinema or generic
 * list fragment. The map side is always a LocationDiscoverMapFragment. Lists arrive either from
 * saved state through ReloadingSupport in onCreate or through the HitListUpdateable callbacks.
 * Each path calls setHitlist first, because that sets isBLRHitlist, which the fragment choice
 * reads, and then updates the list fragment and, unless the activity is paused, the map. Entering
 * a new address starts a fresh search, chosen by the kind of the current query.
 */
package de.norviza.android.activities.tablet

import de.mellalor.search_service.IRequest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

import com.google.common.base.Predicates
import com.google.common.collect.ImmutableSet
import com.google.common.collect.Sets

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.application.SearchStateType
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.CinemasListFragment
import de.norviza.android.fragments.FuelHitListFragment
import de.norviza.android.fragments.HitListBLRFragment
import de.norviza.android.fragments.HitListFragment
import de.norviza.android.fragments.LocationDiscoverMapFragment
import de.norviza.android.interfaces.ActivityResultChannel
import de.norviza.android.interfaces.HitListUpdateable
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tracking.Wipe
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.requests.PharmacySearch
import de.mellalor.oetb_search.requests.RadiusSearchGeo
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableByAttributesSearch
import de.mellalor.search_service.IResult

open class HitListActivityTablet<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : NorviZaActivityTablet(), HitListUpdateable<L, I, C> {
    /**
     * Routes activity results for screens started from here; exposeModel hands back the activity
     * itself as the HitListUpdateable model.
     */
    val callerSupport: ActivityResultChannel.CallerSupport<HitListActivityTablet<L, I, C>, HitListUpdateable<L, I, C>> = object : ActivityResultChannel.CallerSupport<HitListActivityTablet<L, I, C>, HitListUpdateable<L, I, C>>(this@HitListActivityTablet) {
        override fun exposeModel(activity: HitListActivityTablet<L, I, C>): HitListUpdateable<L, I, C> = activity
    }

    /**
     * Saves the current hitlist into the instance-state bundle and restores it in onCreate.
     */
    val reloader = ReloadingSupport<L, I, C>(this)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When callerSupport reports it handled the result, the base class never sees it.
        if (callerSupport.onActivityResult(requestCode, resultCode, data)) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Assigning this field directly skips the isBLRHitlist update done by setHitlist, so code that
     * changes lists goes through setHitlist.
     */
    @JvmField
    var hitlist: L? = null
    fun setHitlist(hitlist: L?) {
        this.hitlist = hitlist
        // A null list leaves isBLRHitlist as it was; any non-subscriber list resets it to false.
        if (hitlist != null) isBLRHitlist = (hitlist is SubscriberHitList && hitlist.isBLRHitlist())
    }

    private var fragmentHL: HitListFragment<L, I, C>? = null
    private var fragmentBLR: HitListBLRFragment? = null
    private var mapFragment: LocationDiscoverMapFragment<L, I, C>? = null
    private var locationLabel: TextView? = null
    private var locationTitle: TextView? = null
    private var locationView: View? = null
    /**
     * Decides which list fragment initFragment, updateMainFragment and onNextSearchFaild work
     * with.
     */
    private var isBLRHitlist = false
    /**
     * True between onPause and onResume; while set, incoming lists are stored but not pushed to
     * the map.
     */
    private var onPaused = false
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreate rebuild the same list after recreation instead of starting empty.
        reloader.onSaveInstanceState(hitlist, outState)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Colours the status bar itself; the two flag changes above are needed for this colour to
        // be drawn.
        window.statusBarColor = resources.getColor(R.color.oe_primary)
        // Status bar icons are dark on the light bar unless the stored dark-mode flag is true.
        val isDarkModeActive = KeyValueStorage.getBoolean("dark_mode_activated", this, false)
        WindowCompat.getInsetsController(
                window, window.decorView
        )?.isAppearanceLightStatusBars = !isDarkModeActive
        locationLabel = findViewById<TextView>(R.id.location_discover_label_location)
        locationTitle = findViewById<TextView>(R.id.location_discover_label_title)
        locationView = findViewById<View>(R.id.location_discover_label)
        super.setLocationViewSize()
        super.setLocationWidth()
        // The bundle returned by restoreRequiredList sets up the fragments right away. If the
        // listener's onReloaded is called, it stores the hitlist, and only when searched is true
        // does it rebuild the fragments with the listener's args.
        initFragment(reloader.restoreRequiredList(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, L, I, C>() {
            override fun onReloaded(a: NorviZaActivity, hitlist: L?, entry: I?, status: RemoteStatus?, args: Bundle?, searched: Boolean) {
                setHitlist(hitlist)
                if (searched) initFragment(args)
            }
        }))
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        // Resumes the map fragment before the base handles the new configuration.
        if (mapFragment != null) mapFragment!!.onResume()
        super.onConfigurationChanged(newConfig)
        //Update Location view size in case of orientation change
        super.setLocationViewSize()
    }

    /**
     * Each fragment is looked up by tag first, so fragments kept by the fragment manager are
     * reused and a new one is added only if none exists. The BLR fragment is used only for a BLR
     * list with at least one total hit: a BLR list with totalHitCount 0 goes to the else branch
     * and gets a fragment from createFragment. The args are set on the fragment in every call.
     */
    fun initFragment(args: Bundle?) {
        if (isBLRHitlist && hitlist != null && hitlist!!.totalHitCount > 0) {
            val fragment = supportFragmentManager
                    .findFragmentByTag(HitListBLRFragment.TAG)
            fragmentBLR = fragment as HitListBLRFragment?
            if (fragmentBLR == null) {
                fragmentBLR = HitListBLRFragment()
                replaceFragment(fragmentBLR!!, HitListBLRFragment.TAG)
            }
            if (fragmentBLR != null) fragmentBLR!!.arguments = args
        } else {
            val fragment = supportFragmentManager.findFragmentByTag(HitListFragment.TAG)
            fragmentHL = fragment as HitListFragment<L, I, C>?
            if (fragmentHL == null) {
                fragmentHL = createFragment()
                replaceFragment(fragmentHL!!, HitListFragment.TAG)
            }
            if (fragmentHL != null) fragmentHL!!.arguments = args
        }
        // The map fragment is created once; later calls only pass it the new default arguments.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(LocationDiscoverMapFragment.TAG)
        mapFragment = fragment as LocationDiscoverMapFragment<L, I, C>?
        if (mapFragment == null) {
            val newMap = createMapFragment()
            // Forwards the map's attach event to the overridable onMapAttached hook.
            newMap.setMapAttachedListener { isMapInitiallyCentered: Boolean -> onMapAttached(isMapInitiallyCentered) }
            replaceExtendedFragment(newMap, LocationDiscoverMapFragment.TAG)
            mapFragment = newMap
        }
        if (mapFragment != null) mapFragment!!.setDefaultArguments(args)
    }

    /**
     * Empty hook for subclasses, called when the map fragment reports it is attached.
     */
    open fun onMapAttached(isMapInitiallyCentered: Boolean) {}
    /**
     * FuelStationHitList gives the fuel fragment and CinemaHitList or MovieHitList gives the
     * cinema fragment. Any other type, and a null hitlist, gives the generic HitListFragment.
     */
    fun createFragment(): HitListFragment<L, I, C> {
        return when {
            hitlist is FuelStationHitList -> FuelHitListFragment() as HitListFragment<L, I, C>
            hitlist != null && (hitlist is CinemaHitList || hitlist is MovieHitList) -> CinemasListFragment()
            else -> HitListFragment()
        }
    }

    fun createMapFragment(): LocationDiscoverMapFragment<L, I, C> {
        return LocationDiscoverMapFragment()
    }

    /**
     * Does nothing without a hitlist. An existing fragment gets the list pushed to it; otherwise a
     * new fragment is created with the list's query packed into its args by BundleHelper and then
     * added. Unlike initFragment, the BLR branch here does not look at totalHitCount, and
     * clearChoices reaches only the non-BLR fragment.
     */
    fun updateMainFragment(clearChoices: Boolean) {
        if (hitlist == null) return
        if (isBLRHitlist) {
            if (fragmentBLR != null) {
                (fragmentBLR as HitListBLRFragment).updateHitList(hitlist as SubscriberHitList)
            } else {
                fragmentBLR = HitListBLRFragment()
                if (hitlist != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, hitlist)
                    fragmentBLR!!.arguments = args
                }
                if (fragmentBLR != null) {
                    replaceFragment(fragmentBLR!!, HitListBLRFragment.TAG)
                }
            }
        } else {
            if (fragmentHL != null) {
                fragmentHL!!.updateHitList(hitlist!!, clearChoices)
            } else {
                fragmentHL = createFragment()
                if (hitlist != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, hitlist)
                    fragmentHL!!.arguments = args
                }
                if (fragmentHL != null) replaceFragment(fragmentHL!!, HitListFragment.TAG)
            }
        }
    }

    /**
     * Shows a new hitlist in the list fragment and on the map.
     * @param clearChoices passed on to the list fragment; when true the map is also recentered
     */
    override fun updateHitList(newHitlist: L, clearChoices: Boolean) {
        // Runs before updateMainFragment so that isBLRHitlist already matches the new list.
        setHitlist(newHitlist)
        updateMainFragment(clearChoices)
        if (mapFragment != null && !onPaused) {
            // With items that have locations and clearChoices true, a LocalMessageHitList first
            // centres on the current location, and then POI centring is requested for every list
            // type. With no items or no locations, clearChoices true only centres on the current
            // location.
            if (hitlist!!.subsetSize() > 0 && hitlist!!.hasItemLocations()) {
                if (clearChoices) {
                    if (hitlist is LocalMessageHitList) {
                        if (mapFragment != null) {
                            mapFragment!!.setCenter(
                                    LocationService.getCurrentlyUsedLocation().lat,
                                    LocationService.getCurrentlyUsedLocation().lon)
                        }
                    }
                    if (mapFragment != null) {
                        mapFragment!!.getCustomPois().requestCenterPois()
                    }
                }
            } else {
                if (clearChoices) {
                    if (mapFragment != null) {
                        mapFragment!!.setCenter(LocationService.getCurrentlyUsedLocation().lat, LocationService.getCurrentlyUsedLocation().lon)
                    }
                }
            }
            // The map always receives the list with false, whatever clearChoices was.
            if (mapFragment != null) mapFragment!!.updateHitList(newHitlist, false)
        }
    }

    public override fun onResume() {
        super.onResume()
        // Refreshes the location label from the stored list and clears the paused state.
        setLocationText(hitlist)
        onPaused = false

    }

    /**
     * For an INV search the label shows the city of the first item in the subset, if there is one
     * and it has a city. Other search types show the query's where value. A null list leaves the
     * label unchanged.
     */
    fun setLocationText(hitlist: HitListBase<*, *, *>?) {
        if (hitlist != null) {
            if (hitlist.query!!.searchInfo.searchType == QueryClientInfo.Searchtype.INV) {
                if ((hitlist.subsetSize() > 0) && hitlist.getInSubset(0)!!.getCity() != null) setLocationText(hitlist.getInSubset(0)!!.getCity())
            } else {
                setLocationText(hitlist.query!!.searchInfo.where)
            }
        }
    }

    public override fun onResumeFragments() {
        super.onResumeFragments()
        // After recreation the field references are resolved again by tag. Each one becomes null
        // unless the tagged fragment has the expected type.
        if (isRecreated) {
            var fragment = supportFragmentManager.findFragmentByTag(HitListFragment.TAG)
            if (fragment !is HitListFragment<*, *, *>) fragment = null
            fragmentHL = fragment as HitListFragment<L, I, C>?
            fragment = supportFragmentManager.findFragmentByTag(HitListBLRFragment.TAG)
            if (fragment !is HitListBLRFragment) fragment = null
            fragmentBLR = fragment as HitListBLRFragment?
            fragment = supportFragmentManager.findFragmentByTag(LocationDiscoverMapFragment.TAG)
            if (fragment !is LocationDiscoverMapFragment<*, *, *>) fragment = null
            mapFragment = fragment as LocationDiscoverMapFragment<L, I, C>?
        }
    }

    /**
     * Moving from another search state into SpecialTermSearch opens a separate hit list activity;
     * any other result replaces this screen's list in place. clearChoices is the inverse of
     * isMapSearch, so a map-scroll search (isMapSearch true) updates without recentring the map.
     * The location text is taken from the new query in both cases.
     */
    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(newHitlist: LL) {
        // Without a current list, QueryClientInfo.empty is the baseline, so a SpecialTermSearch
        // result always opens the new activity.
        val oldQueryInfo = if (this.hitlist == null) QueryClientInfo.empty else this.hitlist!!.query!!.searchInfo
        if (newHitlist.query!!.searchInfo.searchStateType == SearchStateType.SpecialTermSearch && oldQueryInfo.searchStateType != SearchStateType.SpecialTermSearch) {
            ActivityHelper.startHitListActivity(this, newHitlist)
        } else {
            updateHitList(newHitlist as L, !newHitlist.query!!.searchInfo.isMapSearch)
            // A result with zero total hits also removes the POIs already shown on the map.
            if (this.hitlist!!.totalHitCount == 0) {
                mapFragment!!.clearPois()
            }
        }
        setLocationText(newHitlist.query.searchInfo.where)
    }

    public override fun onPause() {
        onPaused = true
        super.onPause()
    }

    public override fun backPressed() {
        // Turns off exit-on-back before the base class handles the back press.
        ActivityBase.contextToActivityBaseOrNull(this)!!.setExitOnBack(false)
        super.backPressed()
    }

    /**
     * Only the generic list fragment is told; in BLR mode nothing happens.
     */
    override fun onNextSearchFaild() {
        if (!isBLRHitlist) {
            fragmentHL!!.nextSearchFailed()
        }
    }

    /**
     * The list is stored even while paused, but the map and the list fragment are refreshed only
     * when not paused. The list fragment is then told through onNextSearchFaild. args is not read.
     */
    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showMapSearchHitList(result: LL, args: Bundle?) {
        setHitlist(result as L)
        if (!onPaused) {
            mapFragment!!.updateHitList(hitlist!!, false)
            updateMainFragment(false)
            onNextSearchFaild()
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showNextSearchResult(result: LL, deltaListForMap: LL) {
        // The staleness check runs only when both the current and the delta query are QueryOe.
        // Example: if the two differ only in "be", the subsets are equal and the result is
        // accepted. If another parameter differs, the result is dropped and the debug log shows
        // the parameters found in the old set but not in the new one.
        if (hitlist != null && hitlist!!.query is Query.QueryOe<*, *> && deltaListForMap.query is Query.QueryOe<*, *>) {
            // The "be" parameter is excluded from both the old and the new set, so only the other
            // parameters are compared.
            val oldSearches = (hitlist!!.query as Query.QueryOe<*, *>).getParameterSubset({ param -> "be" != param })
            val newSearches = (deltaListForMap.query as Query.QueryOe<*, *>).getParameterSubset({ param -> "be" != param })
            if (oldSearches != newSearches) {
                Log.debug(TAG,
                        "showNextSearchResult ignored because the search seems to be outdated (e.g. because we already have a new hitlist from tablet map scrolling)",
                        Log.string { Sets.difference(oldSearches, newSearches).toString() })
                return
            }
        }
        // The list fragment gets the full result with clearChoices true, while the map only adds
        // the delta list.
        setHitlist(result as L)
        updateMainFragment(true)
        mapFragment!!.addHitList(deltaListForMap as L)
    }

    /**
     * A null location is ignored. Otherwise the map is centred, the LocalTops search position is
     * set, and a search starts with the map's visible radius cut to an Int. There is no search
     * when the map fragment or its radius is missing.
     */
    override fun onNewAddressInput(geoLoc: GeoLocationInfo?) {
        if (geoLoc == null) return
        setLocationText(geoLoc.address)
        if (mapFragment != null) mapFragment!!.setCenter(geoLoc.lat, geoLoc.lon)
        LocalTopsClient.setSearchPosition(geoLoc.lat, geoLoc.lon)
        val radius = if (mapFragment != null) mapFragment!!.visibleRadius else null
        if (radius != null) startSearchOnNewAddressInput(this, radius.toInt())
    }

    /**
     * Reads the position from LocationService rather than from a parameter and needs a non-null
     * hitlist. The new search info copies the old one with the new address and the progress flag
     * set. QueryOe queries become a map radius search, QueryLt queries are sent by hitlist type,
     * and any other query starts nothing.
     */
    fun startSearchOnNewAddressInput(activity: NorviZaActivity, radius: Int) {
        val oldQuery = hitlist!!.query
        val newGeoLoc = LocationService.getCurrentlyUsedLocation()
        val searchInfo = oldQuery!!.searchInfo.copy().where(newGeoLoc.address).showProgress(true)
        if (oldQuery is Query.QueryOe<*, *>) {
            val newQuery = oldQuery.withSearchInfo(searchInfo) as Query.QueryOe<*, *>
            startSearchOnNewGeoLoc(newGeoLoc.lat, newGeoLoc.lon, radius, searchInfo, activity, newQuery)
        } else if (oldQuery is Query.QueryLt<*, *>) {
            if (hitlist is FuelStationHitList) {
                SearchCollectionLocalTops.startFuelSearch(newGeoLoc.lat, newGeoLoc.lon, activity, searchInfo)
            } else if (hitlist is CinemaHitList) {
                SearchCollectionLocalTops
                        .startCinemaSearch(newGeoLoc.lat, newGeoLoc.lon, newGeoLoc.address, activity, searchInfo)
            } else if (hitlist is LocalMessageHitList) {
                // Local messages are searched with the map-search flag cleared.
                SearchCollectionLocalTops.startLocalMessagesSearch(newGeoLoc.lat, newGeoLoc.lon, newGeoLoc.address,
                        true, activity, searchInfo.mapSearch(false), null)
            } else if (hitlist is MovieHitList) {
                SearchCollectionLocalTops.startMovieSearchOnGeoLocation(newGeoLoc.lat, newGeoLoc.lon, null
                        , null, activity, (hitlist as MovieHitList?)!!.filters
                )
            } else if (hitlist is LogecoHitList) {
                // The Logeco search reuses the old query's what value, its display name and the
                // original filter selection.
                SearchCollectionLocalTops.startLogecoSearchOnGeoLocation(oldQuery.searchInfo.what,
                        oldQuery.searchInfo.getDisplayName(activity), newGeoLoc, null,
                        activity, (hitlist as LogecoHitList?)!!.filters.originalSelection)
            }
        }
    }

    /**
     * RequestFactory derives a radius request from the old one; if it returns null the method ends
     * and nothing is tracked or started. When both requests support attribute filters, the
     * subscriber attribute filter is copied across. The new request is then started, tracked
     * through Wipe and registered as the LocalTops interest.
     */
    fun startSearchOnNewGeoLoc(geoLocLat: Double, geoLocLong: Double, radius: Int, searchInfo: QueryClientInfo.Builder, activity: NorviZaActivity, oldQuery: Query.QueryOe<*, *>) {
        val appVersion = ActivityBase.getAppVersion(activity)
        val oldSearchRequest = oldQuery.search
        val newSearchRequest = RequestFactory.getMapSearch(oldSearchRequest as IRequest<IResult>?, geoLocLat, geoLocLong, radius, appVersion)
                ?: return
        if (newSearchRequest is IFiltrableByAttributesSearch && oldSearchRequest is IFiltrableByAttributesSearch) {
            (newSearchRequest as IFiltrableByAttributesSearch).`set_filter_subscriber_attribute`((oldSearchRequest as IFiltrableByAttributesSearch).`get_filter_subscriber_attribute`())
        }
        SearchCollection.startSimpleSearchNew<IResult, L, I, C>(newSearchRequest, searchInfo, activity)
        Wipe.modifiedSearch(geoLocLat, geoLocLong, radius)
        // ATM and pharmacy requests use their own setInterest overloads; every other request is
        // cast to RadiusSearchGeo.
        when (newSearchRequest) {
            is AtmSearch -> { LocalTopsClient.setInterest(newSearchRequest); }
            is PharmacySearch -> { LocalTopsClient.setInterest(newSearchRequest); }
            else -> LocalTopsClient.setInterest(newSearchRequest as RadiusSearchGeo?)
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(hitlist: LL, position: Int) {
        // Opens the detail screen for the tapped position, so its result comes back through
        // onActivityResult.
        ActivityHelper.startDetailActivityForResult(this, hitlist, position, null)
    }

    override fun onNewMapCenter(geoLoc: GeoLocationInfo?) {
        // Updates the location label with the new centre's address.
        setLocationText(geoLoc!!.address)
    }

    companion object {
        @JvmField
        val TAG: String = HitListActivityTablet::class.java.simpleName
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, HitListActivityTablet::class.java)
            // The bundle must be non-null; its entries become the intent extras that the started
            // activity reads.
            intent.putExtras(bundle!!)
            context.startActivity(intent)
        }
    }
}
