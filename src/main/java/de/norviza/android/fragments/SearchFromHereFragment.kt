/*
 * Shows a search screen centred on one hit item. ReloadingSupport restores the item, its latitude
 * and longitude become the search origin, and an optional map marks that point. Text typed into
 * the field starts a radius search, or a fuel search when the text contains "benzinpreis". Tapping
 * a topic either sends known topic ids to dedicated searches in SearchCollection or
 * SearchCollectionLocalTops, or falls back to a generic topic search. currentLat and currentLon
 * stay null until the reload callback parses them, and every search started here requires both.
 * The map flag and topic id come from the bundle that restoreRequiredItem returns, and onStart
 * uses them to attach the map.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.OetbMap
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.TopicsHelper
import de.norviza.android.views.ScrollViewWithFixedPart
import de.norviza.android.views.ScrollViewWithListener
import de.norviza.android.views.TopicsView
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText
import de.norviza.android.views.autocomplete.LocalAutoCompleteListProvider
import de.velravik.android.api.IwMapView
import de.cyrilin.app.androidlog.Log
import de.mellalor.search_service.IResult

import java.util.Locale

/**
 * The type parameters let ReloadingSupport restore a typed item. The fragment itself reads only
 * the item's name, coordinates and address.
 */
class SearchFromHereFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {

    /**
     * The same instance saves hitItem in onSaveInstanceState and restores it in onCreateView, so a
     * recreated fragment gets its item back.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    private lateinit var scrollView: ScrollViewWithFixedPart
    /**
     * This shadow is visible while the content is scrolled away from the top and hidden near the
     * top.
     */
    private lateinit var shadow: View

    /**
     * Only the reload callback sets this. While it is null, onResume leaves the title unchanged.
     */
    private var hitItem: I? = null
    private var iwMap: IwMapView? = null
    private var tvCopyright: TextView? = null
    private var title: TextView? = null
    private lateinit var what: DynamicAutoCompleteText
    private lateinit var startSearch: ImageButton
    private var map_placeholder: RelativeLayout? = null
    private var oetbMap: OetbMap? = null
    private var shouldShowMap = false
    /**
     * These are parsed from the item's coordinate strings. While either is null, topic taps,
     * free-text searches and the map marker are all skipped.
     */
    private var currentLat: Double? = null
    private var currentLon: Double? = null
    /**
     * onCreateView overwrites this from the restore bundle, and the bundle can make it null.
     * attachMap passes "" in that case.
     */
    private var topicId: String? = ""
    /**
     * This starts as the location service's current location. It is replaced by the item's
     * position once both coordinates parse, and only the "generic" topic search reads it.
     */
    private var currentGeoLoc = LocationService.getCurrentlyUsedLocation()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hitItem, outState)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // Retaining the instance keeps fields such as hitItem and oetbMap across configuration
        // changes.
        retainInstance = true
        // This callback may fire after the view already exists. When searched is true, onResume runs
        // again so the title shows the reloaded item.
        val bundle1 = reloader.restoreRequiredItem(bundle, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(norviZaActivity: NorviZaActivity, hitList: L?, item: I?, status: RemoteStatus?, reloadBundle: Bundle?, searched: Boolean) {
                this@SearchFromHereFragment.hitItem = item
                try {
                    hitItem?.getLatitude()?.let { currentLat = it.toDoubleOrNull() }
                    hitItem?.getLongitude()?.let { currentLon = it.toDoubleOrNull() }
                } catch (e: NumberFormatException) {
                    Log.warn(TAG, "can not convert to double: {}, {} from {}", hitItem?.getLongitude(), hitItem?.getLatitude(), hitItem?.name())
                    map_placeholder?.visibility = View.GONE
                    shouldShowMap = false
                }
                // Both coordinates must be present before the item's position replaces the default
                // location. A missing address becomes "".
                if (currentLat != null && currentLon != null) {
                    currentGeoLoc = GeoLocationInfo(currentLat!!, currentLon!!, hitItem?.getAddress() ?: "")
                }
                if (searched) {
                    onResume()
                }
            }
        })

        // A missing bundle or key gives false, so the map stays hidden unless the bundle asks for
        // it.
        shouldShowMap = bundle1?.getBoolean(BOOLKEY_SHOULD_SHOW_MAP) == true
        topicId = bundle1?.getString(TOPICID)

        // The layout is inflated with no parent, so the root's layout parameters are not resolved
        // against a container.
        val view = inflater.inflate(R.layout.fragment_search_from_here, null)

        shadow = view.findViewById(R.id.shadow)
        scrollView = view.findViewById(R.id.scrollview)
        scrollView.setFixedView(R.id.fixed_part, R.id.fixed_view_in_scroll_layout, view.findViewById(R.id.container_llayout_hold))
        scrollView.setScrollViewListener(object : ScrollViewWithListener.ScrollViewListener {
            override fun onScrollStart(scrollX: Int, scrollY: Int) {
                shadow.visibility = View.VISIBLE
            }

            override fun onScrollEnd(scrollX: Int, scrollY: Int) {
                // Hide shadow when scrolled back close to the top
                if (scrollY < DeviceInfo.dpToPx(5)) {
                    shadow.visibility = View.GONE
                } else {
                    shadow.visibility = View.VISIBLE
                }
            }

            override fun onScroll(scrollY: Int) {}
        })
        // Setting a listener makes this view clickable, so touches on it are consumed instead of
        // reaching views behind it.
        view.findViewById<View>(R.id.fixed_part).setOnClickListener { } // does nothing

        map_placeholder = view.findViewById(R.id.map_placeholder)
        iwMap = view.findViewById(R.id.iw_map_view6)
        tvCopyright = view.findViewById(R.id.copyright_text6)
        title = view.findViewById(R.id.tv_title)

        startSearch = view.findViewById(R.id.btn_search)
        // The button stays disabled until the field has text. The watcher below re-evaluates it on
        // every edit.
        startSearch.isEnabled = false
        startSearch.setOnClickListener { onStartSearchPressed() }

        what = view.findViewById(R.id.view_search_what)
        what.setDynamicTextProvider(LocalAutoCompleteListProvider())
        what.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                startSearch.isEnabled = s.isNotEmpty()
            }
            override fun afterTextChanged(s: Editable) {}
        })
        // Only the key-up of Enter triggers, so one press starts one search instead of also firing
        // on key down.
        what.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                onStartSearchPressed()
                true
            } else {
                false
            }
        }

        val topicsView: TopicsView = view.findViewById(R.id.topicsview_sfh)
        // The observer is tied to the view lifecycle, so it stops with the view. Null or empty
        // lists keep the entries already shown.
        TopicsHelper.topicsLiveData.observe(viewLifecycleOwner) { list ->
            if (list != null && !list.isEmpty()) {
                topicsView.updateList(list)
            }
        }
        topicsView.setItemClickListener { _, _, position, _ ->
            if (activity != null && !DeviceInfo.isInternetConnected(activity)) {
                ToastTool.showToast("Kein Internet verfügbar", activity)
                DataLoadingStatus.clearLoading()
                return@setItemClickListener
            }
            // When coordinates are missing, the tap is ignored without any message.
            if (currentLon == null || currentLat == null) {
                return@setItemClickListener
            }

            val topic = topicsView.getByIndex(position)

            if (topic == null) {
                return@setItemClickListener
            }
            // Records a tracking action that includes the topic's id and title.
            WipeBase.action(String.format("Von hier aus suchen: %s %s", topic.id, topic.title))

            val id = topic.id ?: ""

            Log.error("topicIdDebug", id)

            // Each listed id starts its own search and returns. Any other id, including "" from a
            // null id, falls through to startTopicSearch below.
            when (id) {
                "Impfzentren" -> {
                    // This case searches with the topic's search word around the item's address
                    // text, not around the coordinates.
                    SearchCollection.shouldStartStandardSearch(
                        topic.searchword,
                        hitItem?.getAddress(),
                        null,
                        activity as NorviZaActivity
                    )
                    return@setItemClickListener
                }
                "fuel" -> {
                    SearchCollectionLocalTops.startFuelSearch(
                        currentLat!!,
                        currentLon!!,
                        activity as NorviZaActivity,
                        QueryClientInfo.builder().fromHere(true)
                    )
                    return@setItemClickListener
                }
                "cinema" -> {
                    SearchCollectionLocalTops.startCinemaSearchWithReverseGeocoding(
                        currentLat!!,
                        currentLon!!,
                        activity as NorviZaActivity,
                        QueryClientInfo.builder().fromHere(true)
                    )
                    return@setItemClickListener
                }
                "movies" -> {
                    SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                        currentLat!!,
                        currentLon!!,
                        null,
                        null,
                        activity as NorviZaActivity,
                        null
                    )
                    return@setItemClickListener
                }
                "generic" -> {
                    // The "generic" case passes currentGeoLoc, which holds the item's address only
                    // when both coordinates parsed.
                    SearchCollectionLocalTops.startLogecoSearchOnGeoLocation(
                        topic.searchword,
                        topic.title,
                        currentGeoLoc,
                        null,
                        activity as NorviZaActivity,
                        null
                    )
                    return@setItemClickListener
                }
                "045" -> {
                    // "045" and "025" pass the same 15000 value that the free-text radius search
                    // uses.
                    SearchCollection.startPharSearch(
                        currentLat!!,
                        currentLon!!,
                        false,
                        15000,
                        activity as NorviZaActivity,
                        QueryClientInfo.builder().fromHere(true)
                    )
                    return@setItemClickListener
                }
                "025" -> {
                    SearchCollection.startAtmSearch(
                        currentLat!!,
                        currentLon!!,
                        false,
                        15000,
                        activity as NorviZaActivity,
                        0,
                        QueryClientInfo.builder().fromHere(true)
                    )
                    return@setItemClickListener
                }
            }
            // This is the fallback for every topic id not matched above.
            SearchCollection.startTopicSearch(
                topic.id,
                topic.title,
                currentLat!!,
                currentLon!!,
                activity as NorviZaActivity,
                QueryClientInfo.builder().fromHere(true)
            )
        }


        return view
    }

    private fun onSearch() {
        what.hideSoftKey(activity)
        // The lowercased text is used only for the keyword test. The query itself uses the trimmed
        // original text, so "Pizza " is sent as "Pizza".
        var s = what.getText().toString().lowercase(Locale.getDefault())
        if (s.contains("benzinpreis")) {
            // Without coordinates or an activity, no search starts, but the text is still saved
            // and the action is still recorded below.
            if (currentLat != null && currentLon != null && activity != null)
                SearchCollectionLocalTops.startFuelSearch(
                    currentLat!!,
                    currentLon!!,
                    activity as NorviZaActivity,
                    QueryClientInfo.builder().fromHere(true)
                )
        } else {
            // Trimming drops every leading and trailing character at or below a space, which
            // includes control characters.
            s = what.getText().toString().trim { it <= ' ' }
            if (currentLat != null && currentLon != null && activity != null) SearchCollection.startRadiusSearch(
                15000,
                currentLat!!,
                currentLon!!,
                QueryClientInfo.builder().fromHere(true).what(s).displayName(s),
                activity as NorviZaActivity
            )
        }
        what.writeContainingText2DB()
        WipeBase.action("Von hier aus suchen: Suche")
    }

    private fun standardInputValid(): Boolean {
        // The text is trimmed before hasText is called, so input made only of spaces is judged on
        // the empty result.
        val s: String = what.getText().toString().trim { it <= ' ' }
        if (!StringFormatTool.hasText(s)) {
            ToastTool.showToast(R.string.msg_need_what, activity)
            WipeBase.action("Stichwort fehlt")
            return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start. It passes the existing oetbMap, which is null the first time,
        // so createOrUpdateInstance can reuse a map from an earlier start.
        if (shouldShowMap) {
            attachMap()
        } else {
            if (map_placeholder != null)
                map_placeholder!!.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is updated on every resume. The reload callback calls onResume again after a
        // search so that the restored item's name appears.
        if (hitItem != null) {
            if (title != null)
                title!!.text = hitItem!!.name()
        }

        // Forwards lifecycle to the map so it resumes and pauses together with the fragment.
        oetbMap?.onResume()
    }

    override fun onPause() {
        super.onPause()
        oetbMap?.onPause()
    }

    private fun attachMap() {
        val act = activity
        // Without an attached activity the map cannot be created, so attaching is skipped.
        if (act == null) {
            return
        }
        Log.info(TAG, "attachMap")
        Log.debug("AMCall", "SearchFromHereFragment.attachMap")
        // The callback stores the map it receives. Then, if both coordinates exist, it marks the
        // item's position with the current topic id.
        OetbMap.createOrUpdateInstance(
            act,
            oetbMap,
            iwMap,
            tvCopyright,
            true
        ) { map: OetbMap ->
            oetbMap = map
            // If the callback supplies no map, no marker is drawn.
            if (oetbMap == null) return@createOrUpdateInstance
            if (currentLat != null && currentLon != null && oetbMap != null) {
                oetbMap!!.showHitItem(
                    act,
                    currentLat!!,
                    currentLon!!,
                    topicId ?: "",
                    true
                )
            }
        }
    }

    private fun onStartSearchPressed() {
        // Invalid input shows a toast and skips the search. The keyboard below is hidden in both
        // cases.
        if (standardInputValid()) {
            onSearch()
        }
        (getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            startSearch.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * TOPICID and BOOLKEY_SHOULD_SHOW_MAP are the bundle keys read in onCreateView. The map key is
     * prefixed with the class's simple name.
     */
    companion object {
        val TAG = SearchFromHereFragment::class.java.simpleName
        val TOPICID = "TOPICID"
        val BOOLKEY_SHOULD_SHOW_MAP = TAG + "_SHOULD_SHOW_MAP"
    }
}
