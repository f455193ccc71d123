/*
 * Shows one page of search results split into two sections by each item's section code, with
 * related-search sections below. onCreateView binds the views and restores the list through the
 * reloader. Each onResume re-renders through updateHitList, which runs setList and separateHits
 * and then sets up adapters, click handlers, the pinned header and the related sections. The
 * fields hitlist, the two section lists, shouldResetScroll and isSearchingNext are shared between
 * rendering, click handlers and paging. separateHits dereferences eh, so onCreateView must run
 * before any list is rendered.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.app.databinding.FragmentHitlistBlrBinding
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.databinding.HitlistBLRData
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.HitListBLRAdapter
import de.norviza.android.data.hitlists.HitListBLRAdditionalSearchesAdapter
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.deeplinks.OeIntentHandler
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.views.ListViewLayout
import de.norviza.android.views.ScrollViewWithFixedPart
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.results.support.xml_objects.Certificate
import de.mellalor.oetb_search.results.support.xml_objects.RelatedLink
import de.mellalor.oetb_search.results.support.xml_objects.RelatedLinksCollection
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.mellalor.search_service.IResult
import de.melrorex.tracking.mobile.android.EventHandle

/**
 * The instance is retained across configuration changes (see init), so hitlist and the section
 * lists survive while the views are rebuilt in onCreateView.
 */
class HitListBLRFragment
/**
 * Dieses Fragment stellt die Trefferliste der Branchensuche dar.
 */
    : BaseFragment() {

    // Current result page. It stays null until the reloader or setList supplies one, and later
    // code dereferences it with !! once updateHitList has passed its null check.
    private var hitlist: SubscriberHitList? = null
    private var searchInfo: QueryClientInfo.Interface? = null
    // Writes hitlist into the saved-state bundle and restores it in onCreateView through the
    // listener passed to restoreRequiredList.
    private val reloader: ReloadingSupport<SubscriberHitList, HitItem.WithSubscriber, Subscriber> =
        ReloadingSupport(this)

    // Read at the end of updateHitList. It is set to true for a fresh view or a related search,
    // and to false when opening an entry or loading more, so returning from a detail keeps the
    // scroll position.
    private var shouldResetScroll = false

    // Created lazily in handleRelatedSearch for the current activity.
    private var intentHandler: OeIntentHandler? = null

    init {
        setHasOptionsMenu(true)
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hitlist, outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is only built once a list exists. The invalidateOptionsMenu call at the end of
        // updateHitList rebuilds it after a list arrives.
        if (hitlist != null) {
            createOptionsMenu(menu, inflater)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun createOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_hitlist, menu)
        //if no results, no map button
        if ((hitlist?.subsetSize() ?: 0) == 0) {
            if (menu.findItem(R.id.menu_hitlist_map) != null) {
                menu.removeItem(R.id.menu_hitlist_map)
            }
        }
        // The add item is removed unconditionally, whatever the list holds.
        menu.removeItem(R.id.menu_hitlist_add)
    }

    override fun onResume() {
        super.onResume()
        // Every resume re-renders from the stored list. With a null list, updateHitList only logs
        // a warning.
        updateHitList(hitlist)
    }

    override fun onPause() {
        val hitlist = hitlist
        // Stores the current list's query into the fragment arguments. requireArguments cannot
        // throw here because arguments was checked just before.
        if (arguments != null && hitlist != null) {
            val isb = requireArguments()
            BundleHelper.putHitlistQuery(isb, hitlist)
        }
        super.onPause()
    }

    // Tracking page handle created in onCreateView and used with !! by separateHits.
    private var eh: EventHandle? = null

    private var viewMain: View? = null
    private var svMain: ScrollViewWithFixedPart? = null
    private var lvPremiumHits: ListViewLayout? = null
    private var lvStandardHits: ListViewLayout? = null
    private var psSeparator: View? = null
    private var llAdditionalSearches: LinearLayout? = null

    private var binding: FragmentHitlistBlrBinding? = null

    // Kept so that addOtherSection can inflate related-search sections later.
    var inflater: LayoutInflater? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater

        //Binding

        this.binding = FragmentHitlistBlrBinding.inflate(inflater)
        viewMain = binding?.root

        svMain = binding?.nsvHitlistBlr
        lvPremiumHits = binding?.listviewHitlistPremiumBlr
        lvStandardHits = binding?.listviewHitlistStandardBlr
        psSeparator = binding?.tvTitleOtherHitsBlr
        llAdditionalSearches = binding?.llAdditionalSearchesBlr

        // A newly created view starts scrolled to the top.
        shouldResetScroll = true
        // The handler is bound to an activity, so it is rebuilt for the current one on next use.
        intentHandler = null

        eh = WipeBase.page("Trefferliste_BLE")
        WipeBase.setCustomPageAttribute(eh!!, "TL_Gewerblich")

        // The listener stores the restored list. When searched is true, it calls onResume
        // directly, because rendering only happens through updateHitList.
        reloader.restoreRequiredList(
            savedInstanceState,
            object :
                ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>() {
                override fun onReloaded(
                    a: NorviZaActivity,
                    list: SubscriberHitList?,
                    subscriber: HitItem.WithSubscriber?,
                    status: RemoteStatus?,
                    savedInstanceState: Bundle?,
                    searched: Boolean
                ) {
                    hitlist = list
                    if (searched) {
                        onResume()
                    }
                }
            })

        return viewMain
    }

    // Rebuilt by separateHits. Click listeners index into these lists by row position, so they
    // must match what the adapters were given.
    private var listPremiums: MutableList<HitItem.WithSubscriber> = mutableListOf()
    private var listStandards: MutableList<HitItem.WithSubscriber> = mutableListOf()

    // Items with section "LRTTF" go to premiums and "LRSTD" to standards, compared
    // case-insensitively. Other sections are in neither list. For example, sections [LRTTF, lrstd,
    // X] give 1 premium and 1 standard. Tracking then records the total subsetSize and both
    // section counts, which needs hitlist and eh to be set.
    fun separateHits() {
        listPremiums.clear()
        listStandards.clear()
        if (hitlist != null) {
            for (item in hitlist!!.filterNotNull()) {
                // get Premium / Standard Lists
                if ("LRTTF".equals(item.section, ignoreCase = true)) {
                    listPremiums.add(item)
                } else if ("LRSTD".equals(item.section, ignoreCase = true)) {
                    listStandards.add(item)
                }
            }
        }

        WipeBase.setCustomPageAttribute(
            eh!!,
            "TL_BLE_Anzahl_Treffer_Gesamt",
            hitlist!!.subsetSize().toString()
        )
        WipeBase.setCustomPageAttribute(
            eh!!,
            "TL_BLE_Anzahl_Treffer_Section_1",
            listPremiums.size.toString()
        )
        WipeBase.setCustomPageAttribute(
            eh!!,
            "TL_BLE_Anzahl_Treffer_Section_2",
            listStandards.size.toString()
        )
    }

    fun updateHitList(list: SubscriberHitList?) {
        if (list == null) {
            Log.warn(TAG, "list missing")
            return
        }
        if (activity == null) {
            Log.warn(TAG, "activityBase missing")
            return
        }
        // Kept for the title fallback below.
        searchInfo = list.query.searchInfo
        setList(list)

        // Wraps the list for the data-binding layout, which also receives this fragment.
        val data = HitlistBLRData(hitlist!!)
        binding?.setHl(data)
        binding?.setFragment(this@HitListBLRFragment)

        // set text for toolbar title
        titleText = data.getDisplayQuery()?.takeIf { StringFormatTool.hasText(it) } ?: searchInfo?.what ?: ""
        updateToolbarTitle()
        trackMeinungsmeister()

        // The premium list and its separator are shown only when premiums exist. The two branches
        // pass different title and container ids to setFixedView, so the pinned header depends on
        // whether a premium section is present.
        if (listPremiums.size > 0) {
            lvPremiumHits?.visibility = View.VISIBLE
            psSeparator?.visibility = View.VISIBLE
            lvPremiumHits?.setAdapter(
                HitListBLRAdapter(listPremiums, requireContext()),
                true
            )
            // which is the row position in listPremiums. Opening an entry clears shouldResetScroll
            // so that the next onResume keeps the scroll position.
            lvPremiumHits?.setOnItemClickListener(DoubleClickAvoidance.activityLeavingOnItemClickListener(
                oeActivity
            ) { _, _, which, _ ->
                WipeBase.action("TL_EintragAuswählen_BLE")
                // Calls a search to retrieve the entry detail
                SearchCollection.startDetailSearchById(
                    listPremiums[which].recUID,
                    activity as NorviZaActivity
                )
                //don't scroll to top in onResume
                shouldResetScroll = false
            })
            svMain?.setFixedView(
                R.id.tv_title_other_hits_blr,
                R.id.ll_blr_container_scroll_1,
                viewMain!!.findViewById<ViewGroup>(R.id.rl_blr_container_hold)
            )
        } else {
            lvPremiumHits?.visibility = View.GONE
            psSeparator?.visibility = View.GONE
            svMain?.setFixedView(
                R.id.tv_title_also_interesting_blr,
                R.id.ll_blr_container_scroll_2,
                viewMain!!.findViewById<ViewGroup>(R.id.rl_blr_container_hold)
            )
        }
        // The standard list always gets an adapter, even when it is empty.
        lvStandardHits?.setAdapter(
            HitListBLRAdapter(listStandards, requireContext()),
            true
        )
        lvStandardHits?.setOnItemClickListener(DoubleClickAvoidance.activityLeavingOnItemClickListener(
            oeActivity
        ) { _, _, which, _ ->
            WipeBase.action("TL_EintragAuswählen_BLE")
            // Calls a search to retrieve the entry detail
            SearchCollection.startDetailSearchById(
                listStandards[which].recUID,
                activity as NorviZaActivity
            )
            //don't scroll to top in onResume
            shouldResetScroll = false
        })

        // Add additional resources
        llAdditionalSearches?.removeAllViews()
        // The first two related-link collections each get a section with their own tracking code,
        // and any further collections are ignored. The container is cleared just before, so
        // repeated resumes do not stack duplicate sections.
        if (hitlist!!.relatedLinks.size > 0) {
            addOtherSection(
                hitlist!!.relatedLinks[0] as RelatedLinksCollection,
                "TL_weitereNähe_BLE"
            )
        }
        if (hitlist!!.relatedLinks.size > 1) {
            addOtherSection(
                hitlist!!.relatedLinks[1] as RelatedLinksCollection,
                "TL_weitereKategorien_BLE"
            )
        }

        // Marks paging as finished once a page has rendered, which re-enables loadNextResults.
        isSearchingNext = false
        if (shouldResetScroll) svMain?.scrollTo(0, 0)
        ActivityHelper.invalidateOptionsMenu(activity)
    }

    // Sends the action at most once per call. The labelled return leaves the whole function at the
    // first certificate named "Meinungsmeister".
    fun trackMeinungsmeister() {
        hitlist?.let {
            it.asIterable()?.forEach { subscriberHit ->
                val subscriber = subscriberHit.raw as Subscriber
                subscriber.get_certficates().forEach { certificate ->
                    if ((certificate as Certificate).get_name() == "Meinungsmeister") {
                        WipeBase.action("TL_Meinungsmeister_BLE")
                        return@trackMeinungsmeister
                    }
                }
            }
        }
    }


    // Appends the relevant related link collection to the view.
    fun addOtherSection(`collection`: RelatedLinksCollection, wipecode: String) {
        // Inflated without a parent, then appended to llAdditionalSearches at the end.
        val view: View? = inflater?.inflate(R.layout.view_related_search_list_blr, null)
        if (view != null) {
            val tvCollectionHeader = view.findViewById<TextView>(R.id.tv_related_search_collection_header)
            tvCollectionHeader.text = `collection`.get_caption()
            val lvRelatedSearches = view.findViewById<View>(R.id.listview_related_searches_blr) as ListViewLayout
            // The adapter is only set while a context is attached, but the click listener is set
            // either way.
            context?.let {
                lvRelatedSearches.setAdapter(
                    HitListBLRAdditionalSearchesAdapter(
                        `collection`,
                        it
                    ),
                    true
                )
            }
            lvRelatedSearches.setOnItemClickListener { _, _, which, _ ->
                // search by related link / workaround query
                WipeBase.action(wipecode)
                // The href of the clicked related link starts a new search.
                handleRelatedSearch((`collection`.get_relatedLinks()[which] as RelatedLink).get_href())
            }

            llAdditionalSearches?.addView(view)
        }
    }

    // Assigns the list before splitting it, because separateHits reads hitlist.
    fun setList(hitItemList: SubscriberHitList) {
        hitlist = hitItemList
        separateHits()
    }

    /**
     * Makes a web goto for all entries under the given URL.
     *
     * @param allItemsLink the url of the search
     */
    fun handleAllItemsSearch(allItemsLink: String?) {
        // Clearing the pinned header here is repeated inside handleRelatedSearch.
        WipeBase.action("TL_alleTreffer_BLE")
        svMain?.resetFixedView()
        handleRelatedSearch(allItemsLink)
    }

    // makes the searches
    fun handleRelatedSearch(workaroundKey: String?) {
        // The handler is built only when an activity is available. Without one, handleIntent is
        // skipped through the safe call and no search starts.
        if (intentHandler == null && oeActivity != null) {
            intentHandler =
                OeIntentHandler(
                    oeActivity!!
                )
        }
        //scroll to top on next call of onResume
        shouldResetScroll = true
        //reset fixed view
        svMain?.resetFixedView()
        //do search
        intentHandler?.handleIntent(workaroundKey)
    }

    // Guards against starting overlapping next-page searches.
    private var isSearchingNext = false

    // search force load more
    fun loadNextResults() {
        // Once the guard is set, further calls do nothing until updateHitList clears it again,
        // including when no next search was started because the end was reached.
        if (!isSearchingNext && hitlist != null) {
            isSearchingNext = true
            shouldResetScroll = false
            // More results exist when the shown range ends before the total. For example, start 0
            // and size 20 with a total of 50 gives 20 < 50, so the next page is requested. A total
            // of 0 never triggers it.
            if ((hitlist!!.subsetSize() + hitlist!!.subsetStart < hitlist!!.totalHitCount) &&
                (hitlist!!.totalHitCount > 0)
            ) {
                WipeBase.action("TL_weitere Treffer_BLE")
                SearchCollection.startNextSearch(hitlist!!, oeActivity!!, true)
            }
        }
    }

    // Set in updateHitList and reapplied by updateToolbarTitle.
    private var titleText = ""

    override fun updateToolbarTitle() {
        // A detached fragment has no activity, so the method logs and leaves the title unchanged.
        val activityBase = activity as ActivityBase?
        if (activityBase == null) {
            Log.warn(TAG, "activityBase == null!")
            return
        }
        activityBase.setToolbarTitle(titleText)
    }

    companion object {
        val TAG: String = HitListBLRFragment::class.java.simpleName
    }

}
