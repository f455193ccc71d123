/*
 * Shows one search result list in a fragment, either as the scrolling list or as one of several
 * info pages for empty results, together with a filter button, an ad banner, a quotation
 * call-to-action and a hint row for choosing another location. onCreateView builds the views and
 * asks the reloader to restore a list. onResume then calls updateHitList, directly for Logeco
 * lists and otherwise from the favorites callback in getFavoriteList. updateHitList stores the
 * list and its search info in fields, fills in the header, and then either hands off to an
 * empty-result page through handleEmptySearchResult or shows the list, hint dialogs and paging.
 * Filter state is held twice: mutableFilters is the working copy edited in dialogs, filters is the
 * committed copy, and the two are copied into each other on apply and dismiss. isSearchingNext
 * makes sure only one next-page request is running at a time.
 */
package de.norviza.android.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.WebViewActivity
import de.norviza.android.app.databinding.FragmentHitlistBinding
import de.norviza.android.application.Query
import de.norviza.android.data.AtmFilter
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.SubscriberFilterOptions
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.LastBannerMemorizer
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.data.LocationListData
import de.norviza.android.moduleQuotation.ActivityQuotation
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.searchtools.SpecialtyForSearchTerm
import de.norviza.android.tools.AddEntryTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.norviza.android.views.hitlist.HitListView
import de.norviza.android.views.webbanner.AdServer
import de.norviza.android.views.webbanner.AdWebView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.guihelper.views.RecyclerViewComplete
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.OrderByFuel
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch
import de.mellalor.oetb_search.results.support.AutoExpansions
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult

import java.text.SimpleDateFormat
import java.util.Date

open class HitListFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>() : BaseFragment() {
    /**
     * Selects which body switchPage shows; every value is handled there.
     */
    enum class PageType {
        NO_RESULT,
        HIT_LIST,
        REVERSE_NOT_FOUND,
        FILTERED_NO_RESULT,
        MOVIE_FILTERED_NO_RESULT,
        SOCIALNETWORK_NO_RESULT
    }

    /**
     * Bundle key used to save shownCorrectionHint in onSaveInstanceState and to read it back in
     * onCreate.
     */
    private val CORRECTION_HINT_KEY = "CORRECTION_HINT_KEY"
    /**
     * Taken from the binding in onCreateView; updateHitList passes it new lists and the paging
     * listener.
     */
    var hitlistview: HitListView<L, I, C>? = null
    private var header: View? = null
    /**
     * The list being displayed. It is null until the reloader callback or updateHitList sets it,
     * and most methods below return early or change nothing while it is null.
     */
    var hitlist: L? = null
    private var searchInfo: QueryClientInfo.Interface? = null
    /**
     * where, what and titleText start empty and are filled from the search info in updateHitList;
     * updateToolbarTitle force-unwraps titleText.
     */
    private var where: String? = ""
    private var what: String? = ""
    private var titleText: String? = ""
    /**
     * True from the moment the scrolled-to-bottom listener starts a next-page search until
     * updateHitList or nextSearchFailed clears it; while true, further scroll events are ignored.
     */
    var isSearchingNext = false
    /**
     * filters is the committed set. startFilterSearch copies mutableFilters into it, and
     * dismissing the subscriber filter dialog copies it back into mutableFilters.
     */
    private var filters: SubscriberFilterOptions? = null
    private var mutableFilters: SubscriberFilterOptions? = null
    /**
     * Created once in onCreateView when an activity is present. Because the instance is retained,
     * it survives later view rebuilds.
     */
    private var atmFilter: AtmFilter? = null
    private var filterButton: View? = null
    /**
     * Built once in updateHitList and handed to each new hitlistview.
     */
    private var scrolledToBottomListener: SimpleListener<Boolean>? = null
    /**
     * Built once in setRefreshListener. It reads the fields when a refresh happens, so it always
     * acts on the current list.
     */
    private var refreshListener: SwipeRefreshLayout.OnRefreshListener? = null
    /**
     * Set in onCreateView and read with safe calls everywhere, so view updates that run before
     * that do nothing.
     */
    var binding: FragmentHitlistBinding? = null
        private set
    /**
     * The banner built by the latest handleAdBanner call; onDestroy releases it.
     */
    private var adWebView: AdWebView? = null
    /**
     * createOptionsMenu recomputes this from the list type each time it builds the menu; while it
     * is true, the add item is removed.
     */
    private var hideAddEntry = false
    /**
     * Writes the list into the saved state and restores it in onCreateView, passing the result to
     * the callback registered there.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * Makes sure the auto-expansion correction dialog is shown at most once per fragment,
     * including after a state restore.
     */
    private var shownCorrectionHint = false
    /**
     * Favorites from the last getFavoriteList callback, keyed by each list class's simple name; it
     * is cleared before every new request.
     */
    private var currentData: MutableMap<String, HitListBase<*, *, *>>? = null
    /**
     * Follows the "save choice" switch in the location dialog and is read when a location row is
     * picked.
     */
    private var isSwitchOn = false
    /**
     * The menu built most recently by createOptionsMenu, kept so the filtered-empty page can
     * remove the map item from it.
     */
    private var noFilterResultMenu: Menu? = null

    /**
     * Shows the page for pageType. Each info page empties the info layout before inflating its own
     * layout, so repeated calls never stack views. The list layout is hidden on every page except
     * HIT_LIST.
     */
    open fun switchPage(pageType: PageType) {
        when (pageType) {
            PageType.NO_RESULT -> {
                binding?.fragmentHitlistInfoLayout?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.removeAllViews()
                View.inflate(getActivity(), R.layout.layout_hitlist_not_found, binding?.fragmentHitlistInfoLayout)
                // ATM lists take their filter state from atmFilter, which needs a context; other
                // lists take it from mutableFilters. The filter button appears only when a filter
                // is active, so the user can loosen it.
                if (hitlist is AtmHitList) {
                    if (atmFilter?.hasCheckedFilter(context) == true) {
                        filterButton?.visibility = View.VISIBLE
                    } else {
                        filterButton?.visibility = View.GONE
                    }
                } else {
                    if (mutableFilters != null && mutableFilters!!.hasCheckedFilter()) {
                        filterButton?.visibility = View.VISIBLE
                    } else {
                        filterButton?.visibility = View.GONE
                    }
                }
                binding?.layoutHitlistview?.visibility = View.GONE
                // Adds the no-hits attribute to the tracking page for this list type.
                WipeBase.setCustomPageAttribute(Wipe.getHitlistTrackingString(hitlist), "TL_Keine_Treffer")
            }
            PageType.SOCIALNETWORK_NO_RESULT -> {
                binding?.fragmentHitlistInfoLayout?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.removeAllViews()
                View.inflate(getActivity(), R.layout.no_result_social_network, binding?.fragmentHitlistInfoLayout)
                filterButton?.visibility = View.GONE
                binding?.layoutHitlistview?.visibility = View.GONE
            }
            PageType.REVERSE_NOT_FOUND -> {
                binding?.fragmentHitlistInfoLayout?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.removeAllViews()
                View.inflate(getActivity(), R.layout.layout_hitlist_matching_loc, binding?.fragmentHitlistInfoLayout)
                filterButton?.visibility = View.GONE
                binding?.layoutHitlistview?.visibility = View.GONE
            }
            PageType.HIT_LIST -> {
                // This only flips visibility. The filter button is left alone here because
                // updateHitList calls setFilterVisibility right afterwards.
                binding?.layoutHitlistview?.visibility = View.VISIBLE
                binding?.fragmentHitlistHitsTitle?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.visibility = View.GONE
            }
            PageType.FILTERED_NO_RESULT -> {
                // The filter button is always shown on this page so the user can change the
                // filters. The map item is removed from the last built menu because there is
                // nothing to map.
                filterButton?.visibility = View.VISIBLE
                binding?.fragmentHitlistHitsTitle?.visibility = View.GONE
                binding?.layoutHitlistview?.visibility = View.GONE
                binding?.fragmentHitlistInfoLayout?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.removeAllViews()
                if (noFilterResultMenu != null) {
                    noFilterResultMenu?.findItem(R.id.menu_hitlist_map)
                    noFilterResultMenu?.removeItem(R.id.menu_hitlist_map)
                }
                View.inflate(getActivity(), R.layout.no_result_with_filter, binding?.fragmentHitlistInfoLayout)
                // The reset link clears both filter copies, refreshes the filter text and restarts
                // the search with the now empty attribute and kind lists. Nothing happens if the
                // host is not a NorviZaActivity.
                binding?.fragmentHitlistInfoLayout?.findViewById<View>(R.id.reset_filter)
                    ?.setOnClickListener { v: View? ->
                        filters?.reset()
                        mutableFilters?.reset()
                        val activityBase = getActivity() as? NorviZaActivity
                        if (activityBase != null) {
                            mutableFilters?.setFilterText(activityBase, binding?.framentHitlistFilterInfo, binding?.framentHitlistFilterChoosen)
                            val attributes = mutableFilters?.getAttributeList()
                            val kinds = mutableFilters?.getKindsList()
                            SearchCollection.startFilteredSearch(
                                hitlist, attributes, kinds, mutableFilters != null && mutableFilters!!.isOpenNow(), activityBase
                            )
                        }
                    }
                // Rebuilds the header using the display name resolved against the activity, then
                // refreshes the count.
                setInfoTitle(searchInfo?.where, searchInfo?.what, searchInfo?.getDisplayName(getActivity()))
                setCountText()
            }
            PageType.MOVIE_FILTERED_NO_RESULT -> {
                // Same layout as the filtered-empty page, but the add-entry hint is hidden, and
                // neither the filter button nor the menu is changed.
                binding?.fragmentHitlistHitsTitle?.visibility = View.GONE
                binding?.layoutHitlistview?.visibility = View.GONE
                binding?.fragmentHitlistInfoLayout?.visibility = View.VISIBLE
                binding?.fragmentHitlistInfoLayout?.removeAllViews()

                View.inflate(getActivity(), R.layout.no_result_with_filter, binding?.fragmentHitlistInfoLayout)
                binding?.fragmentHitlistInfoLayout?.findViewById<View>(R.id.no_result_add_entry_hint)
                    ?.setVisibility(View.GONE)
                setInfoTitle(searchInfo?.where, searchInfo?.what, searchInfo?.getDisplayName(getActivity()))
                setCountText()
            }
        }
    }

    companion object {
        val TAG: String = HitListFragment::class.java.simpleName
    }

    /**
     * setHasOptionsMenu makes the menu callbacks run. setRetainInstance keeps this object, with
     * hitlist, filters and atmFilter, across configuration changes, so onCreateView runs again on
     * the same instance.
     */
    init {
        setHasOptionsMenu(true)
        setRetainInstance(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The reloader also saves the current list, so that onCreateView can restore it after the
        // process is recreated.
        outState.putBoolean(CORRECTION_HINT_KEY, shownCorrectionHint)
        reloader.onSaveInstanceState(hitlist, outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        val activityBase = activityBase
        activityBase?.showConsentScreen(false, null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is built only once a non-movie list is present. updateHitList invalidates the
        // options menu, so this runs again for each new list.
        if (hitlist != null && hitlist !is MovieHitList) {
            createOptionsMenu(menu, inflater)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    open fun createOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps a rebuild after invalidation from duplicating items.
        menu.clear()
        inflater.inflate(R.menu.menu_hitlist, menu)
        noFilterResultMenu = menu

        /* Hide Map button if list is empty */if ((hitlist != null && hitlist!!.subsetSize() == 0 || hitlist is SocialNetworkHitlist)
            && menu.findItem(R.id.menu_hitlist_map) != null
        ) {
            // Map is dropped for an empty current subset, for example subsetSize() 0, and for
            // every social network list, even a full one.
            menu.removeItem(R.id.menu_hitlist_map)
        }
        // These list types do not offer an "add entry" item.
        hideAddEntry =
            hitlist is CinemaHitList || hitlist is AtmHitList || hitlist is PharmacyHitList || hitlist is LogecoHitList || hitlist is FuelStationHitList
        if (hideAddEntry) {
            menu.removeItem(R.id.menu_hitlist_add)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logeco lists are redrawn right away. Other lists first refresh favorites, and their
        // callback calls updateHitList. With no list yet nothing happens; the reload callback
        // replays onResume once its search has run.
        if (hitlist != null) {
            if (hitlist is LogecoHitList) {
                updateHitList(hitlist, true)
            } else {
                getFavoriteList()
            }
            val activity = getActivity()
            if (activity != null) {
                mutableFilters?.setFilterText(activity, binding?.framentHitlistFilterInfo, binding?.framentHitlistFilterChoosen)
            }
        }
    }

    override fun onPause() {
        val currentHitlist = hitlist
        // Writes the current list's query into the arguments so a rebuilt fragment can run it
        // again; requireArguments cannot fail here because the arguments were just checked.
        if (getArguments() != null && currentHitlist != null) {
            val args = requireArguments()
            BundleHelper.putHitlistQuery(args, currentHitlist)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Banner views are removed and the web view is released before the fragment itself is
        // destroyed.
        binding?.bannerArea?.removeAllViews()
        if (adWebView != null) adWebView!!.onDestroy()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the instance is retained, this runs again after each configuration change and
        // rebuilds the views while hitlist and the filters stay as they are.
        binding = FragmentHitlistBinding.inflate(inflater)

        // init hitlist view
        @Suppress("UNCHECKED_CAST")
        hitlistview = binding!!.layoutHitlistview as HitListView<L, I, C>
        hitlistview!!.hitTypeTextView = binding!!.fragmentHitlistHitsTitle
        hitlistview!!.setItemClickListener(DoubleClickAvoidance.activityLeavingItemClickListener(activity, AbstractHitListAdapter.ItemClickListener { click: Int ->
            if (hitlist != null) {
                // Maps a clicked row to a subset index, subtracting one row when subsetStart > 0.
                // Example: subsetStart 20, click 3 gives pos 2 and opens the third item. With
                // subsetStart 0, subsetSize 10 and totalHitCount 10, click 10 gives pos 10, which
                // equals the total, so add-entry starts. Any other position is ignored.
                val hitlistOffset = if (hitlist!!.subsetStart > 0) 1 else 0
                var pos = click - hitlistOffset
                if (pos in 0..<hitlist!!.subsetSize()) {
                    SearchCollection.startDetailSearch(hitlist!!, pos, getActivity() as NorviZaActivity?)
                } else if (pos == hitlist!!.totalHitCount) {
                    startUGCNew()
                }
            }
        }))

        // init filter
        filterButton = binding!!.fragmentHitlistFilter
        // Opening the dialog goes through DoubleClickAvoidance; each dialog calls
        // delegateOnResumeToSupport when it closes.
        filterButton!!.setOnClickListener(
            DoubleClickAvoidance.activityLeavingOnClickListener(activity, View.OnClickListener { v: View? -> handleFilterClick() })
        )
        header = binding!!.root.findViewById(R.id.fragment_hitlist_header_info)
        // Setting a click listener, even a null one, makes the blocker clickable, so it takes
        // touches instead of passing them to views below it.
        binding!!.fragmentTouchBlocker.setOnClickListener(null)
        if (atmFilter == null) {
            atmFilter = getActivity()?.let { AtmFilter(it) }
        }

        // init search
        reloader.restoreRequiredList(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, L, I, C>() {
                // Called once the reloader has a list. If a list is already present (a retained
                // instance after rotation), the result is ignored. Otherwise filters is built from
                // the OE query's search if it is not set yet, and mutableFilters becomes a copy of
                // it.
                override fun onReloaded(
                    activity: NorviZaActivity, baseHitlist: L?,
                    item: I?, status: RemoteStatus?, args: Bundle?, searched: Boolean
                ) {
                    if (hitlist != null) {
                        return
                    }
                    hitlist = baseHitlist
                    val oeActivity = oeActivity
                    if (oeActivity != null) {
                        if (filters == null) {
                            val oeQuery = hitlist?.query as? Query.QueryOe
                            val search = oeQuery?.search
                            if (search != null) {
                                filters = SubscriberFilterOptions(oeActivity, search)
                            }
                        }
                        if (filters != null) {
                            mutableFilters = SubscriberFilterOptions(filters!!)
                            if (mutableFilters != null) {
                                mutableFilters!!.setFilterText(
                                    oeActivity, binding?.framentHitlistFilterInfo,
                                    binding?.framentHitlistFilterChoosen
                                )
                            }
                        }
                    }
                    // When the reload needed a search, onResume is replayed
                    // so the restored list gets loaded and the filter text set.
                    if (searched) {
                        onResume()
                    }
                }
            })
        return binding?.root
    }

    /**
     * Clears the cached favorites and starts a favorites search. The callback rebuilds the map in
     * the original order, keyed by class simple name, and then redraws the current list. So on
     * resume, non-Logeco lists are drawn only after this callback returns.
     */
    fun getFavoriteList() {
        if (currentData != null) currentData!!.clear()
        LocalTopsClient.startMyFavSearch(
            oeActivity,
            QueryClientInfo.builder().mapSearch(true),
            false,
            object : LocalTopsClient.MyFavResultListener {
                override fun onReturnData(listdata: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
                    val tempDataMap = LinkedHashMap<String, HitListBase<*, *, *>>(
                        listdata.size
                    )
                    for (entry in listdata.entries) {
                        tempDataMap[entry.key.getSimpleName()] = entry.value
                    }
                    currentData = tempDataMap
                    updateHitList(hitlist, true)
                }
            })
    }

    /**
     * Opens a filter dialog that fits the list type: subscriber filters, ATM cash groups or Logeco
     * filters. For any other list type nothing happens.
     */
    fun handleFilterClick() {
        if (hitlist is SubscriberHitList) {
            // Rows toggle mutableFilters in place and the dialog stays open; OK applies the
            // changes. On dismiss, mutableFilters is copied back from filters. startFilterSearch
            // has already copied an applied set into filters, so when dismissal follows OK the
            // applied choice is kept and unapplied toggles are dropped.
            CustomDialogFragment.show(getActivity(), DialogData()
                .titleStyle(R.style.DialogTitle)
                .title(getString(R.string.filter_results))
                .message(getString(R.string.filter_choose_one))
                .positiveButton(getString(R.string.ok))
                .negativeButton("")
                .listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                        val activity = getActivity()
                        if (activity != null) {
                            mutableFilters?.setFilterText(
                                activity, binding?.framentHitlistFilterInfo,
                                binding?.framentHitlistFilterChoosen
                            )
                            startFilterSearch()
                            DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                        }
                    }

                    override fun onNegativeClicked() {
                        DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                        // Assumes filters was set, as happens during restore when the query has a
                        // search.
                        mutableFilters = SubscriberFilterOptions(filters!!)
                    }
                })
                .list(mutableFilters?.allFilterOptions)
                .layoutIdListItem(R.layout.recycler_view_item_checkbox)
                .dismissListAfterClick(false)
                .listItemClick { view, i, converter ->
                    if (mutableFilters != null && mutableFilters!!.allFilterOptions != null
                        && mutableFilters!!.allFilterOptions!![i] != null
                    ) {
                        // Row i and option i share the same index, so clicking a row flips that
                        // option's checked flag.
                        mutableFilters!!.allFilterOptions!![i]!!
                            .setChecked(!mutableFilters!!.allFilterOptions!![i]!!.isChecked)
                    }
                })
        } else if (hitlist is AtmHitList) {
            // There are no OK buttons, so picking a row acts at once: it saves the ATM kind,
            // updates the option text and starts an ATM search, and the dialog closes after the
            // click.
            CustomDialogFragment.show(getActivity(), DialogData()
                .titleStyle(R.style.DialogTitle)
                .title(getString(R.string.cashgroup))
                .message(getString(R.string.choose_cashgroup))
                .list(atmFilter?.getAllAtmOptions())
                .hideBottomListLine(true)
                .listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                    }

                    override fun onNegativeClicked() {
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                    }
                })
                .layoutIdListItem(R.layout.listitem_atm_option)
                .listItemClick { view, i, option ->
                    if (atmFilter != null && atmFilter!!.getAllAtmOptions() != null
                        && atmFilter!!.getAllAtmOptions()!![i] != null
                    ) {
                        // The kind is saved before the search starts, because startAtmSearch
                        // receives only the activity and 0, not the chosen kind.
                        atmFilter?.saveAtmKind(getActivity(), atmFilter!!.getAllAtmOptions()!![i]!!.atmKind)
                        binding?.framentHitlistFilterInfo?.let {
                            atmFilter?.setOptionText(getActivity(), it)
                        }
                        DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                        startAtmSearch()
                    }
                }
                .dismissListAfterClick(true)
            )
        } else if (hitlist is LogecoHitList) {
            // Logeco filters live on the list itself rather than in mutableFilters. OK describes
            // the choice, starts a geo search with the selected filters and then calls
            // updateFilters; dismissing calls resetFilters on the list.
            val finalHitList: LogecoHitList = hitlist as LogecoHitList

            val filterlist = finalHitList.filters.filtersAsLayoutconverters()
            CustomDialogFragment.show(
                getActivity(),
                DialogData()
                    .titleStyle(R.style.DialogTitle)
                    .title(getString(R.string.filter_results))
                    .positiveButton(getString(R.string.ok))
                    .negativeButton("")
                    .listener(object : CustomDialogFragment.DialogEventListener {
                        override fun onPositiveClicked() {
                            finalHitList.filters.describeFiltersIntoView(
                                binding?.framentHitlistFilterInfo,
                                binding?.framentHitlistFilterChoosen
                            )
                            // The search needs oeActivity; without it only the filter description
                            // and updateFilters run.
                            val activity = oeActivity
                            activity?.let {
                                SearchCollectionLocalTops.startLogecoSearchOnGeoLocation(
                                    finalHitList.query.searchInfo.what,
                                    finalHitList.query.searchInfo.getDisplayName(getActivity()),
                                    finalHitList.query.locationInfoForLastLTSearchFromHere,
                                    null,
                                    it,
                                    finalHitList.filters.selectedFilters()
                                )
                            }
                            finalHitList.filters.updateFilters()
                            DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                        }

                        override fun onNegativeClicked() {
                            DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                        }

                        override fun onDismiss(dialog: DialogInterface) {
                            DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                            finalHitList.filters.resetFilters()
                        }
                    })
                    .list(filterlist)
                    .dismissListAfterClick(false)
            )
        }
    }

    /**
     * Starts a filtered search with the working attribute and kind lists and the open-now flag,
     * then commits the working copy into filters. It requires mutableFilters to be set whenever
     * the activity is present.
     */
    fun startFilterSearch() {
        val activity = getActivity() as NorviZaActivity?
        if (activity != null) {
            val attributes = mutableFilters?.getAttributeList()
            val kinds = mutableFilters?.getKindsList()
            SearchCollection.startFilteredSearch(hitlist, attributes, kinds, mutableFilters?.isOpenNow() ?: false, activity)
            filters = SubscriberFilterOptions(mutableFilters!!)
        }
    }

    fun startAtmSearch() {
        val baseActivity = oeActivity
        if (baseActivity != null) {
            SearchCollection.startAtmSearch(baseActivity, 0)
        }
    }

    /**
     * Builds one row for each location suggestion on the list. Picking a row restarts the search
     * for that location with a copy of the search info, and it does so only for OE queries. If the
     * switch is on, the picked location id is stored under the original where text.
     */
    fun showChangeLocDialog() {
        val listdata = mutableListOf<LocationListData>()
        if (hitlist != null) {
            val locationSuggestions = hitlist!!.locations
            if (locationSuggestions != null) {
                for (locationSuggestion in locationSuggestions) {
                    listdata.add(LocationListData(locationSuggestion))
                }
            }
        }
        val onCheckedChange: CompoundButton.OnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> isSwitchOn = isChecked }
        // If searchInfo is null, no search starts; the stored choice is still written when the
        // switch is on.
        val listItemClick: RecyclerViewComplete.ListItemClick<LocationListData> = RecyclerViewComplete.ListItemClick { _: View?, _: Int, item: LocationListData ->
            val data: LocationListData = item
            val ls = data.suggestion
            if (hitlist?.query is Query.QueryOe) {
                val activity = getActivity() as? NorviZaActivity
                if (activity != null) {
                    val newInfo: QueryClientInfo.Builder? = if (searchInfo != null) {
                        searchInfo!!.copy()
                    } else {
                        null
                    }
                    if (newInfo != null) {
                        // Becomes null when the search is not an IRequest, and that null is passed
                        // on as is.
                        val req: IRequest<IResult>? = hitlist?.query?.search as? IRequest<IResult>
                        SearchCollection.startSearchForNewAddr<IResult, L, I, C>(
                            req,
                            ls,
                            hitlist?.locations,
                            newInfo,
                            activity,
                            true,
                            0
                        )
                    }
                }
                if (isSwitchOn) {
                    KeyValueStorage.saveKeyValue(getActivity(), searchInfo?.originalWhere, ls.getId())
                }
            }
        }
        CustomDialogFragment.show(
            getActivity(),
            DialogData()
                .title(getString(R.string.citylist_header))
                .titleStyle(R.style.DialogTitle)
                .switchStyle(R.style.SwitchStyle)
                .switchText(getString(R.string.save_choice))
                .isSwitchOn(false)
                .switchChanged(onCheckedChange)
                .list(listdata)
                .layoutIdListItem(R.layout.recycler_view_item_blank)
                .listItemClick(listItemClick)
                .withCancelOnTouchOutside(true)
        )
    }

    /**
     * Returns true once it has switched to an empty-result page, which makes updateHitList stop
     * early; false means the list is shown as it is. It tests the parameter, not the field.
     */
    fun handleEmptySearchResult(hitlist: HitListBase<*, *, *>, what: String?, where: String?): Boolean {
        if (hitlist is SubscriberHitList && hitlist.subsetSize() == 0) {
            // An empty subscriber list with an area code goes to the reverse page. Without one,
            // the choice depends on filters. Example: mutableFilters null makes both null lists
            // count as empty and isOpenNow() != true hold, so the plain not-found page shows;
            // open-now set instead gives FILTERED_NO_RESULT.
            if (StringFormatTool.hasText(hitlist.areaCode)) {
                showReverseSearchNotFound(hitlist)
            } else if (mutableFilters?.getAttributeList().isNullOrEmpty() && mutableFilters?.getKindsList().isNullOrEmpty() && mutableFilters?.isOpenNow() != true) {
                showNotFound(hitlist, what, where)
            } else {
                switchPage(PageType.FILTERED_NO_RESULT)
            }
            return true
        } else if ((hitlist is AtmHitList || hitlist is PharmacyHitList) && hitlist.subsetSize() == 0) {
            // ATM and pharmacy lists always get the plain page; switchPage then decides whether to
            // show the filter button from atmFilter.
            showNotFound(hitlist, what, where)
            return true
        } else if (hitlist is MovieHitList && hitlist.hasFiltersSet() && hitlist.subsetSize() == 0) {
            // Only an empty movie list with filters set gets this page. An unfiltered empty movie
            // list returns false and is drawn as a normal list.
            switchPage(PageType.MOVIE_FILTERED_NO_RESULT)
            return true
        } else if (hitlist is SocialNetworkHitlist && hitlist.subsetSize() == 0) {
            // Besides hiding the add entry, this page hides the filter button.
            hideAddEntry = true
            switchPage(PageType.SOCIALNETWORK_NO_RESULT)
            return true
        }
        return false
    }

    /**
     * Draws a list. Aliases are used because the parameter shadows the hitlist field. It stops
     * early when the list is missing or the fragment is detached. The fields are written first
     * because setInfoTitle, setCountText and the other helpers read them.
     */
    open fun updateHitList(hitlist: L?, isAfterRestored: Boolean) {
        @Suppress("NAME_SHADOWING") val actThis = this
        @Suppress("NAME_SHADOWING") val list = hitlist
        if (list == null) {
            Log.warn(TAG, "list missing")
            return
        }
        if (actThis.getActivity() == null) {
            Log.warn(TAG, "activityBase missing")
            return
        }
        val info = list.query.searchInfo
        actThis.searchInfo = info
        actThis.hitlist = list
        actThis.titleText = info.getDisplayName(null)
        actThis.where = info.where
        // A blank where falls back to originalWhere. what is replaced only when the new info has
        // text, so an empty value keeps the previous one, and the title falls back to what.
        if (Nullsafe.isNullOrBlank(actThis.where)) {
            if (!Nullsafe.isNullOrBlank(info.originalWhere)) {
                actThis.where = info.originalWhere
            }
        }
        if (StringFormatTool.hasText(info.what)) {
            actThis.what = info.what
        }
        if (!StringFormatTool.hasText(actThis.titleText)) {
            actThis.titleText = actThis.what
        }
        Log.info(
            TAG,
            "titleText = {}",
            actThis.titleText
        )
        actThis.setInfoTitle(actThis.where, actThis.what, actThis.titleText)
        actThis.setCountText()
        // For ATM lists the filter info line shows the saved cash group.
        if (actThis.hitlist is AtmHitList && actThis.binding?.framentHitlistFilterInfo != null) {
            actThis.atmFilter?.setOptionText(actThis.getActivity(), actThis.binding?.framentHitlistFilterInfo!!)
        }
        actThis.updateToolbarTitle()
        actThis.handleAdBanner()
        actThis.setHeaderVisibility(actThis.hitlist)
        if (actThis.hitlist is SubscriberHitList) {
            val activity = actThis.activityBase as? NorviZaActivity
            if (activity != null) {
                SpecialtyForSearchTerm.apply(
                    activity,
                    actThis.what,
                    list,
                    actThis.binding?.fragmentHitlistLocaltopsFilter
                )
            }
        }
        // An empty page ends the update here, so the list view, paging listener, refresh listener
        // and menu invalidation are skipped.
        if (actThis.handleEmptySearchResult(list, actThis.what, actThis.where)) {
            return
        }
        actThis.switchPage(PageType.HIT_LIST)
        actThis.initLocationSuggestionText(actThis.where)
        actThis.setFilterVisibility(actThis.what)
        actThis.updateQuotationHeader()
        actThis.setRefreshListener()
        // Invalidating the menu makes createOptionsMenu look at the new list's map and add items
        // again.
        ActivityHelper.invalidateOptionsMenu(actThis.getActivity())

        /* show reverse search result hint */if (actThis.hitlist is SubscriberHitList
            && (actThis.hitlist as SubscriberHitList).wasHintShown == false
            && actThis.searchInfo != null && QueryClientInfo.Searchtype.INV == actThis.searchInfo?.searchType
            && actThis.isApproximateResult(list)
        ) {
            // The reverse-search hint appears once per list object, through wasHintShown, and only
            // for INV searches whose first hit is judged approximate by isApproximateResult.
            CustomDialogFragment.show(
                actThis.getActivity(),
                DialogData()
                    .title(actThis.getString(R.string.reverse_dialog_hint_title))
                    .message(actThis.getString(R.string.reverse_dialog_hint_message))
                    .positiveButton(actThis.getString(R.string.ok))
            )
            (list as SubscriberHitList).wasHintShown = true
        }

        /* show auto expansion correction hint */
        if (actThis.hitlist is SubscriberHitList && !actThis.shownCorrectionHint) {
            // The correction hint appears once per fragment. Each auto-expansion type selects a
            // message and sets a tracking attribute.
            val aE = (list as SubscriberHitList).autoExpansion
            if (aE != null && aE.type != AutoExpansions.AutoExpansionType.NONE) {
                val type = aE.type
                val titleResId = when (type) {
                    AutoExpansions.AutoExpansionType.SPELLCHECK -> {
                        WipeBase.setCustomPageAttribute(
                            Wipe.getHitlistTrackingString(actThis.hitlist),
                            "TL_Suchanpassung",
                            "Tippfehlerkorrektur"
                        )
                        R.string.spell_check_correction_hint
                    }
                    AutoExpansions.AutoExpansionType.SIMILAR -> {
                        WipeBase.setCustomPageAttribute(
                            Wipe.getHitlistTrackingString(actThis.hitlist),
                            "TL_Suchanpassung",
                            "Aehnlichkeitscheck"
                        )
                        R.string.similar_correction_hint
                    }
                    AutoExpansions.AutoExpansionType.BOOKAREA -> {
                        WipeBase.setCustomPageAttribute(
                            Wipe.getHitlistTrackingString(actThis.hitlist),
                            "TL_Suchanpassung",
                            "Buchbereich"
                        )
                        R.string.book_area_correction_hint
                    }
                    AutoExpansions.AutoExpansionType.NEARBY -> {
                        WipeBase.setCustomPageAttribute(
                            Wipe.getHitlistTrackingString(actThis.hitlist),
                            "TL_Suchanpassung",
                            "Nahumgebung"
                        )
                        R.string.nearby_search_hint
                    }

                    else -> 0
                }
                val replacement: String?
                val aeText = aE.text
                // When the expansion carries text, it is formatted into the message's placeholder;
                // otherwise the plain message is used.
                replacement = if (StringFormatTool.hasText(aeText)) {
                    String.format(actThis.getString(titleResId), aeText)
                } else {
                    actThis.getString(titleResId)
                }
                actThis.shownCorrectionHint = true
                SimpleDialogs.showSimpleDialog(actThis.getActivity(), R.string.reverse_dialog_hint_title, replacement)
            }
        }

        /* invalidate list view */
        actThis.hitlistview?.updateHitList(list, !isAfterRestored)
        // The view receives the inverse of isAfterRestored; every call shown here passes true, so
        // it receives false. A newly drawn list clears the paging flag and ends any running
        // refresh spinner.
        actThis.isSearchingNext = false
        hitlistview?.stopRefresh()

        /* set scroll to bottom listener */
        if (actThis.scrolledToBottomListener == null) {
            // Reads actThis.hitlist when it fires, so it always pages the newest list. Example:
            // subsetStart 0, size 20, total 45 gives 20 < 45, so the next page is requested. With
            // start 40 and size 5, 45 is not below 45, so nothing is requested.
            actThis.scrolledToBottomListener = object : SimpleListener<Boolean> {
                override fun onReturnData(b: Boolean?) {
                    val hitlist1 = actThis.hitlist
                    if (actThis.isSearchingNext || hitlist1 == null) {
                        return
                    }
                    actThis.isSearchingNext = true
                    if (hitlist1.subsetSize() + hitlist1.subsetStart < hitlist1.totalHitCount) {
                        if (hitlist1.totalHitCount > 0) {
                            val activity = actThis.oeActivity
                            if (activity != null) {
                                SearchCollection.startNextSearch(hitlist1, activity, b == true)
                            }
                        }
                    }
                }
            }
        }
        // Set again on every update because hitlistview may be a new view after onCreateView has
        // run again.
        hitlistview?.scrolledToBottomListener = actThis.scrolledToBottomListener
    }

    /**
     * Only subscriber and subscriber-detail lists show the quotation box. Its open or closed state
     * is read from "quotation_area_open" (default open) and applied without animation; the arrow
     * then toggles the box with animation.
     */
    fun updateQuotationHeader() {
        if (hitlist == null ||
            hitlist !is SubscriberHitList && hitlist !is SubscriberDetailHitList
        ) {
            binding?.fragmentHitlistQuotationCta?.visibility = View.GONE
            return
        }

        binding?.fragmentHitlistQuotationCta?.visibility = View.VISIBLE

        val isOpen = KeyValueStorage.getBoolean("quotation_area_open", getActivity(), true)
        if (isOpen) {
            expandQuotationArea(false)
        } else {
            collapseQuotationArea(false)
        }

        WipeBase.setCustomPageAttribute(Wipe.getHitlistTrackingString(hitlist), "TL_Angebotsfunktion")

        binding?.ivQuotationInfoOpen?.setImageResource(
            if (binding?.areaQuotationInfo?.getVisibility() == View.GONE) R.drawable.arrow_down_blue else R.drawable.ic_close_blue_svg
        )
        binding?.ivQuotationInfoOpen?.setOnClickListener { v: View? ->
            if (binding?.areaQuotationInfo?.getVisibility() == View.GONE) {
                expandQuotationArea(true)
            } else {
                collapseQuotationArea(true)
            }
        }
        binding?.btnQuotationStart?.setOnClickListener { v: View? ->
            if (DeviceInfo.isInternetConnected(context)) {
                startQuotationTrack()
            } else {
                SimpleDialogs.showSimpleDialog(
                    context as Activity?,
                    R.string.msg_no_internet_title,
                    R.string.connection_error
                )
            }
        }
    }

    /**
     * Makes the area visible at once and animates alpha up to 1. The open state is stored, so the
     * next list opens the box the same way.
     */
    fun expandQuotationArea(animate: Boolean) {
        binding?.areaQuotationInfo?.setVisibility(View.VISIBLE)
        if (animate) {
            binding?.areaQuotationInfo?.animate()
                ?.translationY(1f)
                ?.alpha(1f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding?.areaQuotationInfo?.setVisibility(View.VISIBLE)
                    }
                })
        } else {
            binding?.areaQuotationInfo?.setVisibility(View.VISIBLE)
        }
        binding?.ivQuotationInfoOpen?.setImageResource(R.drawable.ic_close_blue_svg)
        KeyValueStorage.saveKeyValue(getActivity(), "quotation_area_open", true)
    }

    /**
     * When animated, the area becomes GONE only when the fade ends, so the fade stays visible. The
     * icon and the stored state change immediately.
     */
    fun collapseQuotationArea(animate: Boolean) {
        if (animate) {
            binding?.areaQuotationInfo?.animate()
                ?.translationY(0f)
                ?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding?.areaQuotationInfo?.setVisibility(View.GONE)
                    }
                })
        } else {
            binding?.areaQuotationInfo?.setVisibility(View.GONE)
        }
        binding?.ivQuotationInfoOpen?.setImageResource(R.drawable.arrow_down_blue)
        KeyValueStorage.saveKeyValue(getActivity(), "quotation_area_open", false)
    }

    fun startQuotationTrack() {
        // Records the tracking action before the quotation sequence starts in blue.
        WipeBase.action("TL_Angebotsfunktion_jetzt anfragen")
        context?.let { ActivityQuotation.startQuotationSequenceForTemplate(it, null, ActivityQuotation.EColorScheme.BLUE) }
    }

    /**
     * Pull-to-refresh is offered only on the first page of a list that can refresh; for example,
     * subsetStart 20 turns it off. A resumed search past index 0 repeats the last search.
     * Otherwise an active filter runs the filtered search, and if no filter is active the last
     * search runs again with a fuel order.
     */
    open fun setRefreshListener() {
        if (hitlist == null || hitlist!!.subsetStart > 0 || !hitlist!!.canRefresh()) {
            hitlistview?.onRefreshListener = null
        } else {
            if (refreshListener == null) {
                refreshListener = SwipeRefreshLayout.OnRefreshListener {
                    val activity = getActivity() as? NorviZaActivity
                    if (activity == null || hitlist == null) {
                        return@OnRefreshListener
                    }
                    val search = hitlist?.query?.search
                    if (search is IResumableSearch && search.get_start_index() > 0) {
                        SearchCollection.startLastSearch(activity, hitlist!!, null)
                    } else { // check if filter is enabled
                        val kinds = mutableFilters?.getKindsList()
                        val att = mutableFilters?.getAttributeList()
                        if (mutableFilters != null && (!(kinds == null || kinds.isEmpty())
                                    || !(att == null || att.isEmpty()) || mutableFilters!!.isOpenNow())
                        ) {
                            mutableFilters?.setFilterText(
                                activity,
                                binding?.framentHitlistFilterInfo,
                                binding?.framentHitlistFilterChoosen
                            )
                            startFilterSearch()
                            WipeBase.action("Trefferliste aktualisieren")
                        } else {
                            // A FuelHitListFragment supplies its own order; every other list uses
                            // DISTANCE.
                            val fuelActivity = this as? FuelHitListFragment
                            val fuelOrder = if (fuelActivity != null) fuelActivity.order else OrderByFuel.DISTANCE
                            // When startLastSearch reports that no search started, the spinner
                            // stops here, because no list will arrive to stop it.
                            if (!SearchCollection.startLastSearch(activity, hitlist!!, fuelOrder)) {
                                hitlistview?.stopRefresh()
                            }
                            WipeBase.action("Trefferliste aktualisieren")
                        }
                    }
                }
            }
            hitlistview?.onRefreshListener = refreshListener
        }
    }

    /**
     * Needs the host to be an ActivityBase, and needs titleText to be non-null, which it is after
     * updateHitList.
     */
    override fun updateToolbarTitle() {
        val activityBase = getActivity() as ActivityBase?
        if (activityBase == null) {
            Log.warn(TAG, "activityBase == null!")
            return
        }
        activityBase.setToolbarTitle(titleText!!)
    }

    /**
     * Builds a new formatter on each call; the month name follows the device's default locale.
     */
    fun parseDateToddMMyyyy(time: Date): String {
        val formatter = SimpleDateFormat("dd. MMM yyyy HH:mm")
        return formatter.format(time)
    }

    /**
     * Movie lists show their timestamp. When the display name is the literal "Trefferliste" and
     * what has text, the title becomes "what in where", or only what in bold if where is blank.
     * Otherwise the title shows where, and when where is blank the earlier title stays unchanged.
     */
    fun setInfoTitle(where: String?, what: String?, searchtext: String?) {
        val title = binding?.getRoot()?.findViewById<TextView>(R.id.fragment_hitlist_search_term)
        if (hitlist is MovieHitList) {
            if (title != null) {
                val timeStamp = parseDateToddMMyyyy((hitlist as MovieHitList).timeStamp)
                title.setText(getString(R.string.movie_state_label, timeStamp))
            }
        } else if (searchtext == "Trefferliste" && StringFormatTool.hasText(what)
        ) {
            if (StringFormatTool.hasText(where) && StringFormatTool.hasText(what)) {
                if (title != null) {
                    title.setText(
                        StringFormatTool.getStyledFormattedText(getActivity(), true, R.string.what_in_where, what, where)
                    )
                }
            } else if (!StringFormatTool.hasText(where) && StringFormatTool.hasText(what)) {
                if (title != null) {
                    title.setText(StringFormatTool.getStyledFormattedText(getActivity(), true, R.string.quote_bold, what))
                }
            }
        } else {
            if (StringFormatTool.hasText(where) && title != null) {
                title.setText(where)
            }
        }
    }

    /**
     * Does nothing before the view exists. Example: start 20, size 20, total 95 gives hits_of with
     * 21, 40 and 95; size 7 of total 7 gives "7 Treffer", or "7 Filme" for movie lists; an empty
     * subset gives no_hits.
     */
    fun setCountText() {
        val v = getView()
        if (v != null) {
            val count = v.findViewById<TextView?>(R.id.fragment_hitlist_header_count)
            val list = hitlist
            if (count == null || list == null) {
                return
            }
            count.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            val hitName = if (list is MovieHitList) "Filme" else "Treffer"
            if (list.subsetSize() == 0) {
                count.setText(R.string.no_hits)
            } else if (list.subsetSize() == list.totalHitCount) {
                count.setText(String.format("%d %s", list.totalHitCount, hitName))
            } else {
                count.setText(
                    getString(
                        R.string.hits_of,
                        (list.subsetStart + 1),
                        list.subsetSize() + list.subsetStart,
                        list.totalHitCount
                    )
                )
            }
        }
    }

    /**
     * Shows the area code as the prefix and joins the matching location names with ", ". Example:
     * names A and B build "A, B, ", and cutting the last two characters leaves "A, B". With no
     * locations, the list and its label are hidden.
     */
    fun showReverseSearchNotFound(hitlist1: SubscriberHitList) {
        switchPage(PageType.REVERSE_NOT_FOUND)
        setCountText()
        getView()?.findViewById<TextView?>(R.id.found_prefix)?.setText(hitlist1.areaCode)
        if (getView() != null) {
            val view1 = getView()!!.findViewById<TextView?>(R.id.found_locations)
            if (view1 != null) {
                val sb = StringBuilder()
                for (m in hitlist1.matchingLocations) {
                    sb.append(m.get_locationName())
                    sb.append(',')
                    sb.append(' ')
                }
                val places = sb.toString()
                if (StringFormatTool.hasText(places)) {
                    view1.setVisibility(View.VISIBLE)
                    getView()?.findViewById<View?>(R.id.found_locations_label)?.setVisibility(View.VISIBLE)
                    view1.setText(places.substring(0, places.length - 2))
                } else {
                    view1.setVisibility(View.GONE)
                    getView()?.findViewById<View?>(R.id.found_locations_label)?.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Switches to the plain empty page and stores the list's search info before the count is
     * refreshed.
     */
    fun showNotFound(hitlist1: HitListBase<*, *, *>, what1: String?, where1: String?) {
        switchPage(PageType.NO_RESULT)
        initLocationSuggestionText(where1)
        val newInfo = hitlist1.query.searchInfo
        setInfoTitle(where1, what1, newInfo.getDisplayName(getActivity()))
        searchInfo = newInfo
        setCountText()
    }

    /**
     * The "wrong location?" row appears only when the list has suggestions and more than one
     * location; a single location hides it. The text is replaced only when where1 has text, and a
     * null hitlist leaves the row as it is.
     */
    fun initLocationSuggestionText(where1: String?) {
        if (hitlist != null) {
            if (hitlist!!.hasLocationSuggestions()) {
                val l = hitlist!!.locations
                if (l != null && l.size > 1) {
                    if (StringFormatTool.hasText(where1)) {
                        binding?.fragmentHitlistLocationText?.setText(
                            StringFormatTool.getStyledFormattedText(
                                getActivity(),
                                true,
                                R.string.hitlist_wrong_location,
                                where1
                            )
                        )
                    }
                    binding?.fragmentHitlistLocationTextLayout?.setVisibility(View.VISIBLE)
                    binding?.fragmentHitlistLocationTextLayout?.setOnClickListener { v: View? ->
                        showChangeLocDialog()
                    }
                } else {
                    binding?.fragmentHitlistLocationTextLayout?.setVisibility(View.GONE)
                }
            } else {
                binding?.fragmentHitlistLocationTextLayout?.setVisibility(View.GONE)
            }
        }
    }

    fun setHeaderVisibility(hl: L?) {
        // Local message lists hide the header info block.
        if (hl is LocalMessageHitList) {
            header?.visibility = View.GONE
        } else {
            header?.visibility = View.VISIBLE
        }
    }

    fun setFilterVisibility(what1: String?) {
        // The regex has to match the whole string, so a what made only of digits, such as "12345",
        // hides the button. Subscriber lists show it when a filter is checked, and otherwise hide
        // it only when listSize is 1. Logeco and ATM lists always show it; all other types hide
        // it.
        val regex = Regex("[0-9]+")
        if (what1 != null && regex.matches(what1)) {
            filterButton?.visibility = View.GONE
        } else if (hitlist is SubscriberHitList) {
            if (mutableFilters?.hasCheckedFilter() == true) {
                filterButton?.visibility = View.VISIBLE
            } else {
                if ((hitlist as SubscriberHitList).listSize == 1) {
                    filterButton?.visibility = View.GONE
                } else {
                    filterButton?.visibility = View.VISIBLE
                }
            }
        } else if (hitlist is LogecoHitList) {
            filterButton?.visibility = View.VISIBLE
        } else if (hitlist is AtmHitList) {
            filterButton?.visibility = View.VISIBLE
        } else {
            filterButton?.visibility = View.GONE
        }
    }

    /**
     * Checks the first hit's phone numbers against the search text after removing spaces,
     * parentheses and hyphens. The first number that equals the text (ignoring case) gives false,
     * and the first that the text contains gives true. Example: what "030 1234-5678" and number
     * "030123" give true.
     */
    fun isApproximateResult(hitlist1: HitListBase<*, *, *>): Boolean {
        if (hitlist1.subsetSize() == 0) {
            return false
        }
        try {
            val firstAddress = hitlist1.getInSubset(0)!!
            val phones = firstAddress.phones()!!
            for (pp in phones) {
                val phone = pp
                var pureAddress = phone!!.get_number()
                pureAddress = Regex(" ").replace(pureAddress, "")
                pureAddress = Regex("\\(").replace(pureAddress, "")
                pureAddress = Regex("\\)").replace(pureAddress, "")
                pureAddress = Regex("-").replace(pureAddress, "")
                var pureWhat = searchInfo?.what ?: ""
                pureWhat = Regex(" ").replace(pureWhat, "")
                pureWhat = Regex("\\(").replace(pureWhat, "")
                pureWhat = Regex("\\)").replace(pureWhat, "")
                pureWhat = Regex("-").replace(pureWhat, "")
                if (pureAddress.equals(pureWhat, ignoreCase = true)) {
                    return false
                } else if (pureWhat.contains(pureAddress)) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Lets the scroll listener request the next page again after a failed attempt.
     */
    fun nextSearchFailed() {
        isSearchingNext = false
    }

    fun handleAdBanner() {
        if (hitlist == null) {
            return
        }
        // The banner area is first collapsed to height and margin 0, so it stays collapsed when no
        // ad URL is present.
        val lp = binding?.bannerArea?.layoutParams as? RelativeLayout.LayoutParams
        if (lp != null) lp.height = 0
        if (lp != null) lp.topMargin = 0
        val adUrl = hitlist?.adUrl
        if (StringFormatTool.hasText(adUrl)) {
            val finalUrl = AdServer.getFinalAdserverUrl(adUrl!!)
            Log.debug("Adserver", "Final url = {}", finalUrl)
            if (StringFormatTool.hasText(finalUrl) && getActivity() != null) {
                // Remembers the final URL as the last list banner, then builds a new AdWebView
                // into the banner area, given the context and data source from the current list.
                LastBannerMemorizer.Trefferliste.setLast(finalUrl)
                adWebView = if (binding?.bannerArea != null) AdWebView(
                    requireActivity(),
                    binding!!.bannerArea,
                    finalUrl,
                    adUrl,
                    Conspicuity.ContextEnum.TREFFERLISTE,
                    EDDatasource.from(hitlist!!)
                ) else null
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The add item, present unless createOptionsMenu removed it, opens the same entry form as
        // the last list row.
        if (itemId == R.id.menu_hitlist_add) {
            startUGCNew()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records the action and the interest, then opens the user feedback URL in a web view; nothing
     * opens while the fragment is detached.
     */
    fun startUGCNew() {
        WipeBase.action("UGC Trefferliste Eintrag hinzufügen")
        LocalTopsClient.setInterest(ActionEnum.UGCNEWSTART)
        val activity = getActivity()
        if (activity != null) {
            val url = AddEntryTool.buildUserFeedBackURL(true, "", true)
            WebViewActivity.start(activity, url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the flag so a recreated fragment does not show the correction hint again.
            shownCorrectionHint = savedInstanceState.getBoolean(CORRECTION_HINT_KEY)
        }
    }
}
