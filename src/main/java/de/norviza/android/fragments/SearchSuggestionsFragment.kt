/*
 * Shows the no-results screen of a subscriber search: a hint naming the searched what and where, a
 * list of alternative search terms with hit counts, an optional row for picking another location,
 * and an ad banner. onCreateView must run before updateSearchSuggestions, because that method
 * dereferences views found in the inflated layout. Tapping a suggestion or a location restarts the
 * search through SearchCollection, reusing the request held by a Query.QueryOe. The menu item and
 * the add-entry row both open a web page for adding an entry. The adapter reads the suggestions
 * field directly, so that field is set before the adapter is attached.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.WebViewActivity
import de.norviza.android.application.Query
import de.norviza.android.data.LocationListData
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.LastBannerMemorizer
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.libraries.utilities.StringFormatTool.getStyledFormattedText
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.AddEntryTool
import de.norviza.android.views.ListViewLayout
import de.norviza.android.views.webbanner.AdServer
import de.norviza.android.views.webbanner.AdWebView
import de.cyrilin.app.androidlog.Log
import de.cyrilin.app.guihelper.dialog.CustomDialogFragment
import de.cyrilin.app.guihelper.dialog.DialogData
import de.cyrilin.app.guihelper.views.RecyclerViewComplete
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.AltResult
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.search_service.IRequest
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber

class SearchSuggestionsFragment : BaseFragment() {
    private val adapter: SearchSuggestionAdapter = SearchSuggestionAdapter()
    /**
     * Alternative search terms from the last hit list; while null the adapter reports zero rows.
     */
    private var suggestions: List<AltResult>? = null
    private var lv: ListViewLayout? = null
    /**
     * Last state of the location dialog's switch, read when a location is picked to decide whether
     * to store the choice.
     */
    private var isSwitchOn = false
    /**
     * Assigned in initLocationSuggestionText; the click handlers dereference it with !!, so they
     * depend on updateSearchSuggestions having run first.
     */
    private var hitlist: SubscriberHitList? = null
    private var layout: View? = null
    private var hintText: TextView? = null
    private var searchInfo: QueryClientInfo.Interface? = null

    private var bannerArea: ViewGroup? = null
    /**
     * Created only when a non-empty final ad URL exists, and released in onDestroy.
     */
    private var adWebView: AdWebView? = null


    /**
     * Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
     * invoked.
     */
    init {
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_alt_result, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_hitlist_add) {
            startAddNewEntry()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
    }

    override fun onDestroy() {
        Log.debug("AdWebView", "SearchSuggestionFragment.onDestroy()")

        // The banner views are detached from the layout before the web view itself is destroyed.
        if (bannerArea != null) bannerArea!!.removeAllViews()
        if (adWebView != null) adWebView!!.onDestroy()

        super.onDestroy()
    }

    override fun updateToolbarTitle() {
        val activity = activityBase
        activity?.setToolbarTitle(getString(R.string.hit_list))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_search_suggestions, null)
        // The touch blocker view sits over whatever fragment lies underneath.
        layout?.findViewById<View>(R.id.touch_blocker)?.run{
            // setting a listener makes the view clickable, so clicks are consumed and don't trigger
            // action on underlying fragment
            setOnClickListener(null)
        }
        hintText = layout?.findViewById(R.id.search_suggestions_hint)

        bannerArea = layout?.findViewById(R.id.banner_area)

        lv = layout?.findViewById(R.id.search_suggestions_listview)
        // The row position i indexes suggestions directly, matching the adapter, where row i shows
        // suggestions[i].
        lv?.setOnItemClickListener { _, _, i, _ ->
            val newSearchTerm = suggestions?.get(i)?._query ?: ""
            val query = hitlist!!.query
            // Only a QueryOe carries a search request that can be rerun; a tap under any other
            // query type does nothing.
            if (query !is Query.QueryOe<*, *>) return@setOnItemClickListener
            // Reruns the search with the suggestion's query term, keeps the current where as both
            // where and originalWhere, and uses the suggestion's display text as the what and the
            // display name.
            SearchCollection.startSearchWithNewSearchTerm<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
                newSearchTerm,
                query.search as IRequest<NormalSearchResult>,
                QueryClientInfo.builder()
                    .what(suggestions?.get(i)?._display_text ?: "")
                    .where(searchInfo!!.where)
                    .originalWhere(searchInfo!!.where)
                    .displayName(suggestions?.get(i)?._display_text),
                activity as NorviZaActivity
            )
        }
        layout?.findViewById<View>(R.id.add_entry_layout)?.run{
            setOnClickListener { startAddNewEntry() }
        }
        return layout
    }

    private fun startAddNewEntry() {
        WipeBase.action("UGC Trefferliste Eintrag hinzufügen")
        LocalTopsClient.setInterest(ActionEnum.UGCNEWSTART)
        activity?.let { WebViewActivity.start(it, AddEntryTool.buildUserFeedBackURL(true, "", true)) }
    }

    /**
     * Stores the hit list for the click handlers and shows the wrong-location row only when more
     * than one location suggestion exists. Example: with where empty and locations [A, B], the
     * text names A's value; with a single location the row is hidden.
     */
    private fun initLocationSuggestionText(hl: SubscriberHitList, where: String?) {
        hitlist = hl
        val textLayout = layout!!.findViewById<View>(R.id.search_suggestion_location_text_layout)
        val textView = layout!!.findViewById<View>(R.id.search_suggestion_location_text) as TextView
        if (hl.hasLocationSuggestions() && hl.locations!!.size > 1 ) {
            if (StringFormatTool.hasText(where)) {
                textView.text = getStyledFormattedText(
                    activity, true, R.string.hitlist_wrong_location, where
                )
            } else {
                textView.text = getStyledFormattedText(
                    activity, true, R.string.hitlist_wrong_location, hl.locations!![0].value
                )
            }
            textLayout.visibility = View.VISIBLE
            textLayout.setOnClickListener { showChangeSearchLocDialog() }
        } else {
            textLayout.visibility = View.GONE
        }
    }

    private fun showChangeSearchLocDialog() {
        val dialogData: MutableList<LocationListData?> = ArrayList()
        // Each LocationSuggestion is wrapped so the dialog's recycler list can render it.
        for (ls in hitlist!!.locations!!) {
            dialogData.add(LocationListData(ls))
        }
        val dialog = DialogData()
            .title(getString(R.string.citylist_header))
            .titleStyle(R.style.DialogTitle)
            .switchStyle(R.style.SwitchStyle)
            .switchText(getString(R.string.save_choice))
            .isSwitchOn(false)
            .switchChanged { _: CompoundButton?, b: Boolean -> isSwitchOn = b }
            .withCancelOnTouchOutside(true)
            .list(dialogData)
            .layoutIdListItem(R.layout.recycler_view_item_blank)
            .listItemClick(RecyclerViewComplete.ListItemClick { _: View?, _: Int, listItemData: RecyclerViewComplete.LayoutConverter<*> ->
                val ls = (listItemData as LocationListData).suggestion
                val query = hitlist!!.query
                if (query !is Query.QueryOe<*, *>) return@ListItemClick
                // Restarts the search for the picked location, passing the full location list and
                // searchInfo.copy() instead of the shared instance.
                SearchCollection.startSearchForNewAddr<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
                    query.search as IRequest<NormalSearchResult>,
                    ls,
                    hitlist!!.locations,
                    searchInfo!!.copy(),
                    activity as NorviZaActivity,
                    true,
                    0
                )
                // When the switch is on, the picked location's id is stored under the original
                // where text as key.
                if (isSwitchOn) {
                    KeyValueStorage.saveKeyValue(
                        activity, searchInfo!!.originalWhere, ls.id
                    )
                }
            })
        CustomDialogFragment.show(activity, dialog)
    }

    /**
     * Called with a hit list that returned no hits; it fills in the hint, the suggestions, the
     * location row, the header and the banner.
     */
    fun updateSearchSuggestions(hitlist: SubscriberHitList) {
        searchInfo = hitlist.query.searchInfo
        hintText!!.text = getStyledFormattedText(
            activity, false, R.string.no_results_found,
            searchInfo?.what, searchInfo?.where
        )
        suggestions = hitlist.altResults
        // Attaching the adapter after suggestions is replaced makes getCount reflect the new list.
        lv?.setAdapter(adapter, true)
        initLocationSuggestionText(hitlist, searchInfo?.where)

        layout?.findViewById<TextView>(R.id.fragment_hitlist_search_term)?.run{
                text = getStyledFormattedText(
                        activity, true, R.string.what_in_where,
                        searchInfo?.what, searchInfo?.where
                )
        }

        layout?.findViewById<TextView>(R.id.fragment_hitlist_header_count)?.run{
                // The header count always shows the no-hits text on this screen.
                text = getString(R.string.no_hits)
        }


        handleAdBanner(hitlist)
    }

    /**
     * A null list leaves the banner area unchanged.
     */
    fun handleAdBanner(list: SubscriberHitList?) {
        if (list == null) return

        // The banner area's params are changed in place to zero height and zero top margin, so the
        // area stays collapsed whenever no ad is created below. The cast requires a RelativeLayout
        // parent.
        val params = (bannerArea?.layoutParams as RelativeLayout.LayoutParams).also{
            it.height = 0
            it.topMargin = 0
        }
        val adServerRawUrl = list.adUrl ?: ""

        // With no raw ad URL the method returns with the banner already collapsed.
        if (!StringFormatTool.hasText(adServerRawUrl)) return

        val finalAdUrl = AdServer.getFinalAdserverUrl(adServerRawUrl)
        Log.debug("Adserver", "Final url = {}", finalAdUrl)
        // The web view is built only while the fragment has an activity and a banner area.
        if (StringFormatTool.hasText(finalAdUrl) && activity != null && bannerArea != null) {
            // Records this URL as the last banner shown.
            LastBannerMemorizer.Ortsauswahl.setLast(finalAdUrl)
            adWebView = AdWebView(
                    requireActivity(),
                    bannerArea!!,
                    finalAdUrl,
                    adServerRawUrl,
                    Conspicuity.ContextEnum.STARTSEITE, EDDatasource.from(list)
            )
        }
    }

    /**
     * Builds one row per alternative search term, showing its display text and hit count. getItem
     * returns null and getItemId returns 0, so the click handler works from the position alone.
     */
    private inner class SearchSuggestionAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return if (suggestions != null) suggestions!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A fresh row is inflated on every call; convertView is not reused.
            val mView = View.inflate(activity, R.layout.listitem_search_suggestion, null)
            val suggestionText = mView.findViewById<TextView>(R.id.search_suggestion_text)
            suggestionText.text = suggestions!![position]._display_text
            val hitcountText = mView.findViewById<TextView>(R.id.search_suggestions_count)
            // The numeric hit count is turned into a string and passed, together with the
            // localized word for hit, into the bold hit-count format.
            hitcountText.text = getStyledFormattedText(activity, true, R.string.bold_hitcount, suggestions!![position]._hit_count.toString() + "", getString(R.string.hit))
            return mView
        }
    }

    companion object {
        /**
         * The simple class name, usable as a tag for this fragment.
         */
        val TAG: String = SearchSuggestionsFragment::class.java.simpleName
    }
}
