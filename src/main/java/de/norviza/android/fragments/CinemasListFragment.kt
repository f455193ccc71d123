/*
 * Hosts a hitlist screen that shows either a cinema list or a movie list, with two header tabs
 * that each start the other kind of search. onCreateView wires the tab clicks and a movie refresh
 * listener, then asks ReloadingSupport to restore the list from saved state. Every new or restored
 * list passes through updateHitList. There the list's type picks the tab in setSelected, which
 * shows or hides the movie filter, sets the tracking page and stores the position.
 * onSaveInstanceState hands the current hitlist to the same reloader that restores it.
 */
package de.norviza.android.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.tablet.NorviZaActivityTablet
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.views.MovieSearchFilter
import de.norviza.android.interfaces.SimpleListener
import de.mellalor.search_service.IResult

/**
 * Shows cinema or movie hitlist on respective activity, depending on hitlist
 */
class CinemasListFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
/**
 * Mandatory empty constructor
 */
    : HitListFragment<L, I, C>() {
    /**
     * Writes the hitlist into the state bundle in onSaveInstanceState and reads it back in
     * onCreateView.
     */
    val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * Holds the movie order and filter options that are passed to the movie searches started from
     * a known location. updateHitList fills it from each movie list.
     */
    var filter = MovieSearchFilter()
    /**
     * Called at the end of each updateHitList with the tab that ended up selected.
     */
    var listUpdatedListener: SimpleListener<Int>? = null // 0 = cinemas, 1 = movies. Listener can be null
    /**
     * Used in place of the base refresh listener while a non-cinema list is shown; see
     * setRefreshListener.
     */
    var movieListRefreshListener: SwipeRefreshLayout.OnRefreshListener? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the base class has written its state, adding the hitlist so that onCreateView
        // can restore it.
        reloader.onSaveInstanceState(hitlist, outState)
    }

    /**
     * Initialization when fragment is recreated
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this instance, with its filter and listeners, across configuration changes.
        retainInstance = true
        mainView = super.onCreateView(inflater, container, savedInstanceState)
        binding?.headerTab?.visibility = View.VISIBLE
        hitlistview = mainView?.findViewById(R.id.layout_hitlistview)
        binding?.filmsTab?.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(
                activity) { v: View? ->
            hitlistview?.stopScroll()
            val activity = activity as? NorviZaActivity
            if (activity != null) {
                // Without a query the movie search uses the current location. With a query that
                // has no stored location, the click does nothing.
                if (hitlist?.query == null) {
                    SearchCollectionLocalTops.startMovieSearchOnCurrentLocation(null, null, activity, null)
                } else {
                    val locationInfoForLastLTSearchFromHere = hitlist?.query?.locationInfoForLastLTSearchFromHere
                            ?: return@activityLeavingOnClickListener
                    SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                            locationInfoForLastLTSearchFromHere.lat,
                            locationInfoForLastLTSearchFromHere.lon, null,
                            filter.orderBy, activity, filter.selectedFilterOptions)
                }
            }
        })
        binding?.cinemasTab?.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity) { v: View? ->
            hitlistview?.stopScroll()
            val activity = activity as? NorviZaActivity
            if (activity != null) {
                // Prefers the location of the last search from this list and falls back to the
                // location in use, so a cinema search starts even when no hitlist exists.
                var startPointInfo: GeoLocationInfo? = null
                if (hitlist != null && hitlist?.query != null) {
                    startPointInfo = hitlist?.query?.locationInfoForLastLTSearchFromHere
                }
                if (startPointInfo == null) {
                    startPointInfo = LocationService.getCurrentlyUsedLocation()
                }
                SearchCollectionLocalTops.startCinemaSearchWithReverseGeocoding(
                        startPointInfo.lat, startPointInfo.lon, activity,
                        QueryClientInfo.builder())
                // start local tops search w/ geocoding
            }
        })
        // Repeats the movie search at the last search location, or else the current one, with the
        // present filter order and options. The tracking action is recorded even when no
        // NorviZaActivity is attached.
        movieListRefreshListener = SwipeRefreshLayout.OnRefreshListener {
            var gInfo: GeoLocationInfo? = hitlist?.query?.locationInfoForLastLTSearchFromHere
            if (gInfo == null) {
                gInfo = LocationService.getCurrentlyUsedLocation()
            }
            val activity = activity as? NorviZaActivity
            if (activity != null) {
                SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                        gInfo.lat, gInfo.lon, null,
                        filter.orderBy, activity,
                        filter.selectedFilterOptions)
            }
            WipeBase.action("Trefferliste aktualisieren")
        }
        // A restored list is shown with isHitListReloadable set to false.
        reloader.restoreRequiredList(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, loadedList: L?, item: I?, status: RemoteStatus?, info: Bundle?, searched: Boolean) {
                updateHitList(loadedList, false)
            }
        })
        return mainView
    }

    override fun setRefreshListener() {
        // Cinema lists keep the base refresh behaviour. Any other list uses
        // movieListRefreshListener, which is assigned in onCreateView.
        if (hitlist is CinemaHitList) {
            super.setRefreshListener()
        } else {
            hitlistview?.setOnRefreshListener(movieListRefreshListener)
        }
    }

    override fun switchPage(newPage: PageType) {
        super.switchPage(newPage)
        // The reset button is wired only for the filtered no-result page. It starts a new movie
        // search at the current location and then clears the filter.
        if (newPage == PageType.MOVIE_FILTERED_NO_RESULT) {
            mainView?.findViewById<View>(R.id.reset_filter)?.setOnClickListener { v: View? ->
                val activity = activity as? NorviZaActivity
                if (activity != null) {
                    SearchCollectionLocalTops.startMovieSearchOnCurrentLocation(null, null, activity, null)
                    filter.resetFilter()
                }
            }
        }
    }

    override fun updateHitList(l: L?, isHitListReloadable: Boolean) {
        // Returns early while the fragment is detached, because activity and resources are used
        // below.
        if (context == null) return
        // The base update first runs with null to clear the shown list. The new list's query is
        // then stored in the arguments before the base update runs again with the list itself.
        super.updateHitList(null, isHitListReloadable)
        arguments?.let { arguments -> BundleHelper.putHitlistQuery(arguments, l) }
        super.updateHitList(l, isHitListReloadable)
        val activity = activity as NorviZaActivity?
        if (hitlist is CinemaHitList) {
            setSelected(0)
        } else {
            l?.let { filter.setHitlist(it as MovieHitList) }
            if (activity != null) {
                binding?.fragmentHitlistLocaltopsFilter?.let { filterLoc ->
                    filter.initLayout(filterLoc, activity)
                    // The second argument tells the filter view whether the search found zero hits
                    // in total.
                    filter.updateFilterView(activity, hitlist?.totalHitCount == 0)
                }
            }
            setSelected(1)
        }
        // Reads back the tab state set in setSelected: 0 when the cinema tab is selected,
        // otherwise 1, for example 1 after a movie list.
        listUpdatedListener?.onReturnData(if (binding?.cinemasTab?.isSelected == true) 0 else 1)

        if (activity != null && DeviceInfo.isTablet(activity)) {
            // A tablet device is assumed to host a NorviZaActivityTablet; another activity
            // type throws here.
            val activityTablet = activity as NorviZaActivityTablet?
            if (activityTablet != null) {
                // A missing query, search info or location gives an empty location text.
                val location = l?.query?.searchInfo?.where ?: ""
                activityTablet.setLocationText(location)
            }
        }
    }

    /**
     * Position 0 styles the cinema tab as active and 1 the films tab. Any other value skips the
     * styling but is still stored and marks the films tab as selected.
     */
    fun setSelected(position: Int) {
        // The options menu is rebuilt because the shown page changes.
        ActivityHelper.invalidateOptionsMenu(activity)
        when (position) {
            0 -> {
                binding?.cinemasTab?.isActivated = true
                binding?.cinemasTab?.setTextColor(Color.WHITE)
                binding?.filmsTab?.setTextColor(resources.getColor(R.color.white_60transparent))
                binding?.filmsTab?.isActivated = false
                filter.hide()
                WipeBase.setCustomPageAttribute("Trefferliste_Kino", "TL_Kino", "Kinos")
            }
            1 -> {
                binding?.cinemasTab?.isActivated = false
                binding?.cinemasTab?.setTextColor(resources.getColor(R.color.white_60transparent))
                binding?.filmsTab?.setTextColor(Color.WHITE)
                binding?.filmsTab?.isActivated = true
                filter.show()
                WipeBase.setCustomPageAttribute("Trefferliste_Kino", "TL_Kino", "Filme")
            }
        }
        // The position is stored under cinemaPageTypeKey before the tab selection is updated.
        KeyValueStorage.saveKeyValue(activity, cinemaPageTypeKey, position)
        // updateHitList reads this flag to report the tab to listUpdatedListener.
        binding?.cinemasTab?.isSelected = position == 0
        binding?.filmsTab?.isSelected = position != 0
    }

    companion object {
        private const val cinemaPageTypeKey = "cinema_page_type"
    }
}
