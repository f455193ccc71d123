/*
 * Shows a map with an address line or an editable address field, draws the current hit list or
 * alternative suggestions as POIs, and keeps the chosen location in step with map motion.
 * onCreateView restores the option flags and the hit list, inflates the views and wires the input,
 * map-touch and fuel-type handlers. onStart and onResume call attachMap; once the map is ready it
 * centers, draws the hit list or runs alternative suggestions, and registers a motion-stop
 * listener. A finished drag is reverse geocoded in onMotionStop, which can update the address, the
 * used location and the alternative suggestions, or start a map search. Map state is shared
 * through hitlist, idxSelectedItem, alternativeSuggestions and customPois, and
 * redrawIfSufficientData holds back drawing until favorites and hit-list data are ready.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.tablet.HomeActivityTablet
import de.norviza.android.data.AlternativeSuggestions
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.CustomPoisAggregator
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.MapDataHelper
import de.norviza.android.map.MapFavoritesSupport
import de.norviza.android.map.OetbMap
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.Utils
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText
import de.norviza.android.views.autocomplete.ServerAutoCompleteListProvider
import de.norviza.android.views.hitlist.FuelStationItemViewHolder
import de.norviza.android.views.hitlist.HitItemViewHolder
import de.velravik.android.api.IwMapView
import de.velravik.android.api.Position
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.search_service.IResult
import java.util.Calendar
import java.util.Locale

/**
 * The type parameters are passed on to ReloadingSupport and
 * AlternativeSuggestions.startAltSuggestionSearch, and incoming hit lists are cast to L.
 */
class LocationDiscoverMapFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {
    /**
     * Address input; it is only made visible and wired up when useEditableAddressField is set.
     */
    private var where: DynamicAutoCompleteText? = null
    private var iwMap: IwMapView? = null
    private var addressText: TextView? = null
    private var isCurrPos = false
    private var oetbMap: OetbMap? = null
    private var tvCopyright: TextView? = null
    private var favPreviewContainer: ViewGroup? = null
    private var llItemDetails: LinearLayout? = null
    private var mapAttachedListener: SimpleListener<Boolean>? = null
    /**
     * These four flags start false and are only set from the bundle handed back in onCreateView's
     * restore callback.
     */
    private var showDetailedAddress = false
    private var useEditableAddressField = false
    private var trackCenterForSearch = false
    private var isTrackCenterForAddr = false

    /**
     * Index of the selected item in the current hit list, shared by POI clicks, the details view
     * and customPois.addHitlist; -1 means nothing is selected.
     */
    private var idxSelectedItem = -1

    /**
     * Map favorites see every POI click first; if they consume it nothing else happens, otherwise
     * any favorite selection is cleared before the click is handled as a hit-list POI.
     */
    private val poiClickListener = object : OetbMap.PoiClickListener {
        override fun clicked(highlightable: CustomPoisAggregator.Highlightable?) {
            if (oetbMap != null) {
                if (mapFavoritesSupport.clicked(highlightable, customPois, oetbMap!!)) {
                    return
                }
                mapFavoritesSupport.unselect(customPois, oetbMap!!)
            }
            if (highlightable == null) {
                return
            }
            val me = highlightable.listindex
            // While alternative suggestions are shown, a click selects the item and shows its
            // details inline; otherwise it opens the detail search for that item.
            if (alternativeSuggestions != null) {
                // Both branches refresh the details; the index is only reassigned when a different
                // POI was clicked.
                if (me != idxSelectedItem) {
                    idxSelectedItem = me
                    updateSelectedAltSuggestionDetails(highlightable)
                } else {
                    updateSelectedAltSuggestionDetails(highlightable)
                }
            } else {
                // Keeps the index from the map inside the current hit-list subset before it is
                // used for the detail search.
                if (me >= 0 && me < hitlist!!.subsetSize()) {
                    SearchCollection.startDetailSearch(hitlist!!, me, activity as? NorviZaActivity)
                }
            }
        }
    }
    /**
     * Declared after poiClickListener because Kotlin runs property initializers in order, and the
     * listener must already exist when it is passed in here.
     */
    private val customPois: CustomPoisAggregator = CustomPoisAggregator(null, poiClickListener)
    private var hitlist: L? = null
    /**
     * Saves the hit list into the instance state and restores it in onCreateView.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * Center last accepted by isDistanceValid; it starts at 0,0, so the first real map center
     * always counts as moved.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0
    /**
     * Map bounds in parent coordinates, captured on ACTION_DOWN and checked on ACTION_MOVE.
     */
    private var rect: Rect? = null
    private var areAlternativeSuggestionsEnabled = false
    private var alternativeSuggestions: AlternativeSuggestions<*, *, *>? = null
    private var showAltSuggestionsAsHitlist: View? = null
    private var altSuggestionArea: LinearLayout? = null
    private var tvAltSuggestionHeader1: TextView? = null
    private var tvAltSuggestionHeader2: TextView? = null
    private var tvAltSuggestionFT: TextView? = null
    private var vSep1: View? = null
    private var topicId: String? = null
    /**
     * Set by onConfigurationChanged and cleared by the next showAlternativeSuggestionsForLocation,
     * which then acts as if the user had toggled the fuel type.
     */
    private var orientationHasChanged = false
    /**
     * Lets MapFavoritesSupport reach this fragment's activity and preview container and ask for
     * redraws.
     */
    private val fragmentConnector: MapFavoritesSupport.FragmentConnector = object : MapFavoritesSupport.FragmentConnector {
        override fun activity(): NorviZaActivity {
            return activity as NorviZaActivity
        }

        override fun previewContainer(): ViewGroup {
            return favPreviewContainer!!
        }

        // Favorites sit in the additional POI layer, so they are cleared and added again there
        // while the hit-list POIs stay untouched.
        override fun redrawWithUpdatedFavs() {
            customPois.clearAdditional(null)
            mapFavoritesSupport.addToCustomPois(customPois, null)
            redrawIfSufficientData()
        }

        // The POI argument is ignored; every favorite update redraws the same way.
        override fun redrawWithUpdatedFavs(poi: CustomPoisAggregator.Highlightable?) {
            redrawWithUpdatedFavs()
        }

        override fun mapFavSelected() {}
    }
    /**
     * Must come after fragmentConnector so it is not handed an uninitialized connector.
     */
    private val mapFavoritesSupport = MapFavoritesSupport(fragmentConnector)


    /**
     * The input is trimmed of leading and trailing characters up to a space, so an entry of only
     * blanks or control characters fails; the toast and the tracking call are each optional.
     */
    fun standardInputValid(showToast: Boolean, trackWipe: Boolean): Boolean {
        val input = where?.getText()?.toString()?.trim { it <= ' ' }
        if (!StringFormatTool.hasText(input)) {
            if (showToast) {
                ToastTool.showToast(R.string.msg_need_where, activity)
            }
            if (trackWipe) {
                WipeBase.action("Ort fehlt")
            }
            return false
        }
        return true
    }

    fun setMapAttachedListener(mapAttachedListener: SimpleListener<Boolean>?) {
        this.mapAttachedListener = mapAttachedListener
    }

    /**
     * Passes the current hit list to the reloader so onCreateView can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hitlist, outState)
    }

    fun getCustomPois(): CustomPoisAggregator {
        return customPois
    }

    /**
     * Replaces any existing arguments with a new bundle holding only these five flags; the key
     * names must match the ones read in onCreateView.
     */
    fun setArguments(
        showDetailedAddress: Boolean, useEditableAddressField: Boolean,
        trackcenterforsearch: Boolean, trackcenterforaddr: Boolean, showFavs: Boolean,
    ) {
        val b = Bundle()
        b.putBoolean("showDetailedAddress", showDetailedAddress)
        b.putBoolean("useEditableAddressField", useEditableAddressField)
        b.putBoolean("trackcenterforaddr", trackcenterforaddr)
        b.putBoolean("trackcenterforsearch", trackcenterforsearch)
        b.putBoolean("showFavs", showFavs)
        super.setArguments(b)
    }

    /**
     * Copies the caller's bundle and then overwrites the five flag keys, so any values the caller
     * gave for those keys are lost.
     */
    fun setDefaultArguments(args: Bundle?) {
        val bundle = Bundle()
        if (args != null) {
            bundle.putAll(args)
        }
        bundle.putBoolean("showDetailedAddress", false)
        bundle.putBoolean("useEditableAddressField", false)
        bundle.putBoolean("trackcenterforaddr", true)
        bundle.putBoolean("trackcenterforsearch", true)
        bundle.putBoolean("showFavs", true)
        super.setArguments(bundle)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment instance, and with it the map and hit-list fields, is kept across
        // configuration changes.
        retainInstance = true
        // On a HomeActivityTablet host nothing is restored here, so the four flags keep their
        // false defaults and favorites are not enabled by this path.
        if (activityBase !is HomeActivityTablet<*, *, *>) {
            reloader.restoreAllOptional(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
                override fun onReloaded(
                    activity: NorviZaActivity, hitList: L?, item: I?,
                    status: RemoteStatus?, bundle: Bundle?, reloadedFlag: Boolean,
                ) {
                    // Restores the hit list without zooming; it is drawn once the map is ready.
                    updateHitList(hitList, false)
                    if (bundle == null) {
                        return
                    }
                    // These keys are the ones written by setArguments and setDefaultArguments.
                    showDetailedAddress = bundle.getBoolean("showDetailedAddress")
                    useEditableAddressField = bundle.getBoolean("useEditableAddressField")
                    trackCenterForSearch = bundle.getBoolean("trackcenterforsearch")
                    isTrackCenterForAddr = bundle.getBoolean("trackcenterforaddr")
                    if (bundle.getBoolean("showFavs")) {
                        mapFavoritesSupport.enable()
                    }
                }
            })
        }
        val v = inflater.inflate(R.layout.fragment_locationdiscover, parent, false)
        addressText = v.findViewById(R.id.address_text)
        where = v.findViewById(R.id.enter_address)
        altSuggestionArea = v.findViewById(R.id.ll_alternative_suggestion)
        tvAltSuggestionHeader1 = v.findViewById(R.id.tv_alt_suggestion_header_1)
        tvAltSuggestionHeader2 = v.findViewById(R.id.tv_alt_suggestion_header_2)
        llItemDetails = v.findViewById(R.id.ll_item_details)
        favPreviewContainer = v.findViewById(R.id.favorite_preview_container)
        vSep1 = v.findViewById(R.id.sep1)
        showAltSuggestionsAsHitlist = v.findViewById(R.id.btn_alt_suggestions_as_hitlist)
        // Turns the shown alternative suggestions into a regular hit list.
        showAltSuggestionsAsHitlist?.setOnClickListener(View.OnClickListener { v1: View? ->
            alternativeSuggestions?.promoteSuggestionsToHitlist()
        })
        tvAltSuggestionFT = v.findViewById(R.id.tv_alt_suggestion_fuel_type)
        // Loads fuel types, fresh or as a fallback, and offers the top-level types sorted by sort
        // index; a choice re-runs the alternative suggestions with userToggleFT true, so the
        // search runs even when the daytime check would skip it.
        tvAltSuggestionFT?.setOnClickListener(View.OnClickListener { v1: View? ->
            if (activityBase == null) {
                return@OnClickListener
            }
            FuelTypesTool.doWithFreshFuelTypesOrFallback(activity, LtCall.ifSuccessNullable { fuelTypesResult ->
                if (fuelTypesResult.model == null) {
                    return@ifSuccessNullable
                }
                try {
                    val selectedFuelTypeDialog = SingleChoiceListDialogFragment<FuelType>()
                    selectedFuelTypeDialog.title(getString(R.string.fuel_type))
                        .subtitle(getString(R.string.fuel_type_info))
                        .list(Utils.sortFuelTypeListBySortIndex(FuelTypesTool.getTopLevelFuelTypesList(fuelTypesResult.model)))
                        .converter(object : SingleChoiceListDialogFragment.Converter<FuelType>() {
                            override fun getText(fuelType: FuelType): String {
                                // A missing name is shown as an empty string.
                                return fuelType.name ?: ""
                            }

                            // Items count as equal when their names match, which marks the
                            // preselected entry in the list.
                            override fun equal(selected: FuelType, fuelType: FuelType): Boolean {
                                return Nullsafe.string(selected.name) == fuelType.name
                            }
                        })
                        .listener { fuelType: FuelType? ->
                            showAlternativeSuggestionsForLocation(LocationService.getCurrentlyUsedLocation(), true, fuelType)
                            OeAdjust.FUEL_SELECTED.track()
                            selectedFuelTypeDialog.dismiss()
                        }
                    val supportFragmentManager = activity?.supportFragmentManager
                    supportFragmentManager?.let { selectedFuelTypeDialog.show(it, SingleChoiceListDialogFragment.TAG) }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            })
        })
        iwMap = v.findViewById(R.id.iw_map_view3)
        tvCopyright = v.findViewById(R.id.copyright_text3)

        // Register touch handling for map view
        iwMap?.setOnTouchListener(View.OnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Parent coordinates, so the MOVE check has to add view.left and view.top to
                    // the event's view-local x and y.
                    rect = Rect(view.left, view.top, view.right, view.bottom)
                }

                MotionEvent.ACTION_UP -> {
                    iwMap?.setTouchEnabled(true)
                    onMotionStop()
                }

                // Example: map top 200 in its parent and a move at y -10 gives 190, which is
                // outside the rect, so touch is disabled until UP.
                MotionEvent.ACTION_MOVE -> if (rect != null && rect!!.contains(
                        view.left + motionEvent.x.toInt(), view.top + motionEvent.y.toInt())
                ) {
                    // Scroll event detected inside the map view
                } else {
                    // Scroll event detected outside of map view
                    iwMap?.setTouchEnabled(false)
                }
            }
            false
        })
        // The editable field takes precedence: when both flags are set, the address line is hidden
        // again below.
        if (showDetailedAddress) {
            addressText?.visibility = View.VISIBLE
        }
        if (useEditableAddressField) {
            v.findViewById<View>(R.id.iv_center).visibility = View.VISIBLE
            initEditableAddressField()
            addressText?.visibility = View.GONE
        } else where?.visibility = View.GONE
        // Starts the current-location lookup and hides the keyboard only while the input field is
        // attached to a window.
        v.findViewById<View>(R.id.iv_current_loc).setOnClickListener { v1: View? ->
            val activity = activity
            if (activity != null) {
                shouldFindCurrentLocation()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (where?.windowToken != null) {
                    imm.hideSoftInputFromWindow(
                        where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        // Tracks the map page view.
        WipeBase.page("Karte")
        return v
    }

    /**
     * Sets up server-driven autocompletion with a current-location entry, prefills the currently
     * used address and reacts to Enter.
     */
    fun initEditableAddressField() {
        where?.visibility = View.VISIBLE
        where?.setDynamicTextProvider(ServerAutoCompleteListProvider())
        where?.setAdapterImage(R.drawable.pin_standard_grey)
        where?.setExtraButton(getString(R.string.current_location),
            resources.getDrawable(R.drawable.current_loc), false)
        where?.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            // Autovervollständigung (Vor-Ort-Suche)
            if (where?.isExtraButtonEnabled() == true && position == -1) {
                if (!DeviceInfo.isInternetConnected(activity)) {
                    ToastTool.showToast("Kein Internet verfügbar", activity)
                    return@OnItemClickListener
                }
                shouldFindCurrentLocation()
                // Hide keyboard
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } else {
                where?.getInputText()?.setSelection(0, where?.getText()?.length ?: 0)
                val listProvider = where?.listProvider
                // Only the server provider can map a position back to a LocationSuggestion.
                val slp = if (listProvider is ServerAutoCompleteListProvider) listProvider else null
                if (slp != null) {
                    val ls = slp.getListItem(position)
                    if (null != ls) {
                        onTakenSuggest(ls)
                    }
                }
            }
        })
        where?.requestFocus()
        where?.setText(LocationService.getCurrentlyUsedLocation().address)
        where?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Any edit of the text means the field no longer holds the device's own position.
                isCurrPos = false
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Listen for ENTER
        where?.setOnKeyListener(View.OnKeyListener { view, key, event ->
            if (key == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (standardInputValid(true, true)) {
                    val activity = activity
                    if (activity != null) {
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    return@OnKeyListener true
                }
            } else if (key == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Returning true for an invalid entry consumes the key without starting a lookup;
                // the toast comes from the matching UP event.
                if (!standardInputValid(false, false)) {
                    return@OnKeyListener true
                }
                val activity = activity
                if (activity != null) {
                    // The last argument is passed as true; the result goes through
                    // onLocationFoundFromGeocode.
                    LocationService.getGeoCodedLocation(activity, where?.getText()?.toString() ?: "",
                        SimpleListener { loc: GeoLocationInfo? -> onLocationFoundFromGeocode(loc) }, true)
                }
                return@OnKeyListener true
            } else if (where?.isEditable() != true) {
                // Handle click on 'x'(inside the drop down of InputFieldLayout)-button for clearing
                if (where != null) {
                    val delimageView = where!!.findViewById<View>(R.id.inputfield_deleteimage)
                    if (delimageView != null) {
                        // Directly call InputFieldLayout.onClick() with the 'x'-button
                        where!!.onClick(delimageView)
                    }
                }
            }
            false
        })
    }

    /**
     * Applies only on the first onResume, which puts the cursor at the start of the prefilled
     * address.
     */
    private var moveCursorAtStart = true

    /**
     * Result of geocoding the typed text: the location is stored first, then the map is centered
     * on it when both map and result exist.
     */
    private fun onLocationFoundFromGeocode(loc: GeoLocationInfo?) {
        onLocationFound(loc)
        if (oetbMap != null && loc != null) {
            oetbMap!!.setCenterWGS84(loc.lat, loc.lon)
        }
        where?.dismissDropDown()
    }

    /**
     * Shows the detailed address of the currently used location and falls back to the short
     * address when it has no text.
     */
    override fun onStart() {
        super.onStart()
        // The map is created asynchronously; onResume attaches again while oetbMap is still null.
        attachMap()
        if (showDetailedAddress) {
            val service = LocationService
            var detailedAddress = service.getCurrentlyUsedLocation().detailedAddress
            if (!StringFormatTool.hasText(detailedAddress)) {
                detailedAddress = service.getCurrentlyUsedLocation().address
            }
            addressText?.text = detailedAddress
        }
    }

    /**
     * Map lifecycle follows the fragment's, but only once the map exists.
     */
    override fun onPause() {
        super.onPause()
        if (oetbMap != null) {
            oetbMap!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (moveCursorAtStart) {
            // Set cursor to beginning
            if (where != null && where!!.getInputText() != null) {
                where!!.getInputText()!!.setSelection(0, 0)
            }
            moveCursorAtStart = false
        }
        if (oetbMap != null) {
            oetbMap!!.onResume()
        } else {
            // No map yet, so attaching is tried again; createOrUpdateInstance receives the current
            // oetbMap field.
            attachMap()
        }
        mapFavoritesSupport.queryFavoritesIfEnabled()
    }

    /**
     * Does nothing without an activity; the ready callback stores the map, tells
     * mapAttachedListener and then draws the current data.
     */
    fun attachMap() {
        val activity = activity
        if (null != activity) {
            OetbMap.createOrUpdateInstance(activity, oetbMap, iwMap, tvCopyright, true,
                object : OetbMap.MapReadyListener {
                    override fun accept(oetbMap: OetbMap) {
                        this@LocationDiscoverMapFragment.oetbMap = oetbMap
                        if (null == this@LocationDiscoverMapFragment.oetbMap) {
                            if (mapAttachedListener != null) {
                                mapAttachedListener!!.onReturnData(false)
                            }
                            return
                        } else if (mapAttachedListener != null) {
                            mapAttachedListener!!.onReturnData(true)
                        }
                        // A located hit list is centered on the used location and redrawn with
                        // zoom; a movie list or no list falls back to centering and alternative
                        // suggestions.
                        if (hitlist != null && hitlist !is MovieHitList) {
                            val geoLoc = LocationService.getCurrentlyUsedLocation()
                            setCenter(geoLoc.lat, geoLoc.lon)
                            updateHitList(hitlist, true)
                        } else {
                            updateLocation()
                        }
                        redrawIfSufficientData()
                        // Clearing before adding keeps repeated attach calls from stacking
                        // motion-stop listeners.
                        if (trackCenterForSearch || isTrackCenterForAddr) {
                            // Drag map listener
                            this@LocationDiscoverMapFragment.oetbMap?.clearOnMapMotionStopListeners()
                                ?.addOnMapMotionStopListener { onMotionStop() }
                        }
                    }
                })
        }
    }

    /**
     * Null until the map is attached.
     */
    val visibleRadius: Int?
        get() = if (oetbMap != null) oetbMap!!.visibleRadius else null

    /**
     * Reverse geocodes the new map center and updates address and hitlist
     */
    fun onMotionStop() {
        if (activity == null) {
            return
        }
        if (oetbMap == null) {
            return
        }
        if (!trackCenterForSearch && !isTrackCenterForAddr) {
            return
        }
        val preGeocodingLoc = oetbMap!!.getCenter()
        // isDistanceValid runs first and, when it returns true, sets lastLat and lastLon to the
        // new center, so the Germany check tests the new position.
        if (isDistanceValid(preGeocodingLoc) && MapDataHelper.isInGermany(lastLat, lastLon)) {
            GeocodeViaOetb.instance
                .startReverseGeoCodingWgs84(activity, preGeocodingLoc.latitude,
                    preGeocodingLoc.longitude,
                    object : GeocodeViaOetb.WaypointListenerOetb {
                        override fun onReturnData(reverseGeoResult: ReverseGeoResult?) {
                            val norviZaActivity: NorviZaActivity? =
                                ActivityBase.contextToNorviZaActivityOrNull(activity)
                            if (null != reverseGeoResult && null != norviZaActivity) {
                                // Missing city-part and address texts become empty strings.
                                val postGeocodingLoc = GeoLocationInfo(reverseGeoResult.latitude,
                                    reverseGeoResult.longitude, reverseGeoResult.cityPartText ?: "",
                                    reverseGeoResult.country, reverseGeoResult.addressString ?: "")
                                // The address is tracked when isTrackCenterForAddr is set; a
                                // search is only requested when trackCenterForSearch is set and
                                // the center left the last hit area.
                                onNewGeocodedMapPositionFromMotion(preGeocodingLoc, postGeocodingLoc,
                                    norviZaActivity, isTrackCenterForAddr,
                                    trackCenterForSearch && isFarFromCenterOfHitArea(preGeocodingLoc))
                            }
                        }
                    })
        }
    }

    /**
     * With updateAddressAndCenter on an attached fragment, the geocoded place becomes the
     * user-input location and is pushed to the address view, the activity, LocalTops, the
     * alternative suggestions and the position marker, in that order.
     */
    fun onNewGeocodedMapPositionFromMotion(
        position: Position, postGeocodingLoc: GeoLocationInfo,
        activity: NorviZaActivity, updateAddressAndCenter: Boolean, searchFromMap: Boolean,
    ) {
        val isTablet = DeviceInfo.isTablet(activity)
        if (updateAddressAndCenter && !isDetached) {
            updateAddress(postGeocodingLoc)

            // LocationService.getCurrentlyUsedLocation() is shown on map
            val geoLocationService = LocationService
            // Must come before the reads of getCurrentlyUsedLocation below, which then return this
            // new place.
            geoLocationService.setUseUserInput(activity, postGeocodingLoc)
            activity.onNewMapCenter(postGeocodingLoc)
            LocalTopsClient.setSearchPosition(postGeocodingLoc.lat, postGeocodingLoc.lon)
            showAlternativeSuggestionsForLocation(geoLocationService.getCurrentlyUsedLocation(), false, null)
            if (oetbMap != null) {
                oetbMap!!.showCurrentPosition(geoLocationService.getCurrentlyUsedLocation().lat,
                    geoLocationService.getCurrentlyUsedLocation().lon)
            }
        }
        // Map searches from dragging only run on tablets and for places in Germany; they use the
        // raw map center, not the geocoded coordinates.
        if (searchFromMap && isTablet && postGeocodingLoc.isInGermany()) {
            if (hitlist != null && oetbMap != null) {
                SearchCollection.startMapSearch(hitlist!!.query, position.latitude, position.longitude, oetbMap!!.visibleRadius,
                    QueryClientInfo.builder().where(postGeocodingLoc.address).originalWhere(postGeocodingLoc.address)
                        .topicId(topicId), activity, hitlist)
            }
        }
    }

    /**
     * Handles a geocoded device position: it may start a map search and then updates the address,
     * activity and LocalTops position, without storing the place as user input.
     */
    fun onNewGeocodedCurrentPosition(
        position: Position, postGeocodingLoc: GeoLocationInfo,
        activity: NorviZaActivity, updateAddressAndPosition: Boolean, searchHitlist: Boolean,
    ) {
        if (searchHitlist) {
            // While enabled alternative suggestions are present they replace the hit-list search.
            if (hitlist != null && oetbMap != null && (alternativeSuggestions == null || !areAlternativeSuggestionsEnabled)) {
                SearchCollection.startMapSearch(hitlist!!.query, position.latitude, position.longitude, oetbMap!!.visibleRadius,
                    QueryClientInfo.builder().where(postGeocodingLoc.address).originalWhere(postGeocodingLoc.address)
                        .topicId(topicId), activity, hitlist)
            }
        }
        if (updateAddressAndPosition && !isDetached) {
            updateAddress(postGeocodingLoc)
            activity.onNewMapCenter(postGeocodingLoc)
            LocalTopsClient.setSearchPosition(postGeocodingLoc.lat, postGeocodingLoc.lon)
        }
    }

    /**
     * @return true if the position is far from the center of the last hit area, or if there is no hit area
     */
    fun isFarFromCenterOfHitArea(reverseGeoWgs84: Position): Boolean {
        val hitAreaOfAdditional = customPois.lastHitArea
        return if (hitAreaOfAdditional != null) {
            hitAreaOfAdditional.isFarFromCenterWgs84(reverseGeoWgs84)
        } else {
            true
        }
    }

    companion object {
        val TAG: String = LocationDiscoverMapFragment::class.java.simpleName
    }

    @Synchronized
    fun isDistanceValid(location: Position): Boolean {
        // Example: two 200 m drags in one direction give false, then true, because the distance is
        // measured from the last accepted center (200 m, then 400 m).
        if (MapDataHelper.getMetersFromGeo(lastLat, lastLon, location.latitude, location.longitude)
            > 250
        ) {
            lastLat = location.latitude
            lastLon = location.longitude
            return true
        }
        return false
    }

    /**
     * Stores the list and its query in the arguments only when a different instance arrives, then
     * rebuilds the regular POIs from it; idxSelectedItem is kept unless the list is null.
     */
    fun updateHitList(hl: L?, zoom: Boolean) {
        if (hitlist !== hl) {
            hitlist = hl
            val arguments = arguments
            if (null != arguments) {
                BundleHelper.putHitlistQuery(arguments, hitlist)
            }
        }
        // Must clear previous results, they are not valid anymore
        customPois.clearRegular(null)
        if (hitlist == null) { // Make sure selection is cleared, especially between AltSugg and hit-lists
            idxSelectedItem = -1
            topicId = null
        } else if (hitlist!!.hasItemLocations()) {
            val newTopicId = hl?.query?.searchInfo?.topicId
            topicId = newTopicId

            if (newTopicId != null) {
                customPois.addHitlist(hl, newTopicId, idxSelectedItem, null)
                if (zoom) {
                    // Only asks customPois to center on the POIs; the actual drawing happens in
                    // redrawIfSufficientData.
                    customPois.requestCenterPois()
                }
            }
        }
        redrawIfSufficientData()
        // The position marker is redrawn at the device location, which can differ from the used
        // location.
        if (oetbMap != null) {
            val geoLocationInfo = LocationService.getCurrentDeviceLocation()
            oetbMap?.removeCurrentPositionWayPoint()
            oetbMap?.showCurrentPosition(geoLocationInfo.lat, geoLocationInfo.lon)
        }
    }

    /**
     * Drops any favorite selection first, then hides POIs and route.
     */
    fun clearPois() {
        if (oetbMap != null) {
            mapFavoritesSupport.unselect(customPois, oetbMap!!)
            oetbMap?.hidePoisAndRoute()
        }
    }

    /**
     * Only positive latitude and longitude are applied, so the 0,0 default leaves the map
     * unchanged; the viewing distance is set to 5000 before centering.
     */
    fun setCenter(lat: Double, lon: Double) {
        if (oetbMap != null && lat > 0 && lon > 0) {
            oetbMap?.setViewingDistance(5000.0, true)
            oetbMap?.setCenterWGS84(lat, lon)
        }
    }

    /**
     * Centers on the used location and then runs the alternative suggestions for it without a user
     * toggle.
     */
    fun updateLocation() {
        val loc = LocationService.getCurrentlyUsedLocation()
        if (loc != null) {
            setCenter(loc.lat, loc.lon)
        }
        showAlternativeSuggestionsForLocation(loc, false, null)
    }

    /**
     * Picks the detailed address with a fallback to the short address and writes it to whichever
     * views are enabled.
     */
    fun updateAddress(loc: GeoLocationInfo) {
        if (showDetailedAddress || useEditableAddressField) {
            var address = loc.detailedAddress
            if (!StringFormatTool.hasText(address)) {
                address = loc.address
            }
            if (showDetailedAddress) {
                addressText?.text = address
            }
            // Suggestions are switched off for the programmatic setText and back on afterwards;
            // the cursor goes to the start.
            if (useEditableAddressField) {
                where?.setEnableSuggestion(false)
                where?.setText(address)
                where?.getInputText()?.setSelection(0, 0)
                where?.setEnableSuggestion(true)
            }
        }
    }

    override fun onDestroy() {
        Log.debug("oetbMap", "location discover destroy")
        super.onDestroy()
    }

    /**
     * Adds another list under the current topic with no selected item and passes the map, unlike
     * updateHitList; without a topic id nothing is added.
     */
    fun addHitList(hl: L) {
        val topicId = this.topicId
        if (topicId != null) {
            customPois.addHitlist(hl, topicId, -1, oetbMap)
        }
    }

    /**
     * Checks permission, then internet, then whether location is on; each early stop clears the
     * loading state and shows a dialog.
     */
    fun shouldFindCurrentLocation() {
        val activity: NorviZaActivity? = ActivityBase.contextToNorviZaActivityOrNull(activity)
        if (null == activity) {
            return
        }
        if (!PermissionRequester.isLocationPermitted(activity)) {
            DataLoadingStatus.clearLoading()
            PermissionRequester.showRationale(intArrayOf(R.string.permission_name_location),
                R.string.msg_location_not_found_title, activity, null)
        } else if (!DeviceInfo.isInternetConnected(activity)) {
            DataLoadingStatus.clearLoading()
            SimpleDialogs.showSimpleDialog(activity, R.string.msg_no_internet_title, R.string.msg_no_internet)
        } else {
            val service = LocationService
            if (service.isLocationEnabled(activity)) {
                // Switches to the device location before asking for it.
                service.setUseDeviceLoc(activity)
                service.getDeviceLastKnownLocation(activity, object : LocationService.OnGeocodedLocation {
                    var cancelled: Boolean = false
                    // A cancel sets cancelled, so a result that arrives later is ignored.
                    val onCancelListener: DialogInterface.OnCancelListener = DialogInterface.OnCancelListener { dialog: DialogInterface? ->
                        cancelled = true
                        DataLoadingStatus.clearLoading()
                    }

                    // Loading is set when this callback is built, before the lookup starts.
                    init {
                        DataLoadingStatus.setLoading()
                    }

                    override fun onGeocodedLocation(position: Position?, loc: GeoLocationInfo?) {
                        val norviZaActivity: NorviZaActivity? =
                            ActivityBase.contextToNorviZaActivityOrNull(this@LocationDiscoverMapFragment.activity)
                        // Results for a detached fragment or a cancelled lookup are dropped.
                        if (!cancelled && null != norviZaActivity) {
                            DataLoadingStatus.clearLoading()
                            if (loc != null && position != null) {
                                isCurrPos = true
                                if (oetbMap != null) {
                                    oetbMap?.setCenterWGS84(loc.lat, loc.lon)
                                }
                                // Both flags true: search the hit list at the device position and
                                // update the address.
                                onNewGeocodedCurrentPosition(position, loc, norviZaActivity, true, true)
                            } else {
                                SimpleDialogs.showSimpleDialog(norviZaActivity, R.string.msg_location_not_found_title,
                                    R.string.msg_location_not_found)
                            }
                        }
                    }
                })
            } else {
                SimpleDialogs.showSimpleDialog(activity, R.string.msg_loc_disabled_short,
                    R.string.msg_please_activate_locationprovider)
            }
        }
    }

    /*
     * Location from auto-complete
     */
    fun onTakenSuggest(ls: LocationSuggestion) {
        var success = true
        val loc = ls.geoLocation
        var latitude = 0.0
        var longitude = 0.0
        try {
            latitude = loc.get_latitude().toDouble()
            longitude = loc.get_longitude().toDouble()
        } catch (ex: Exception) {
            success = false
        }
        if (success) {
            // The label comes from the field text, not from the suggestion.
            val info = GeoLocationInfo(latitude, longitude, where?.getText()?.toString() ?: "")
            onLocationFound(info)
            if (oetbMap != null) {
                oetbMap!!.setCenterWGS84(info.lat, info.lon)
            }
        } else {
            LocationService.getSelectedGeoCodedLocation(
                activity, ls.value, ls.plz, SimpleListener { loc: GeoLocationInfo? ->
                    onTakenSuggestLocationFound(
                        loc)
                })
        }
        where?.hideSoftKey(activity)
    }

    private fun onTakenSuggestLocationFound(loc: GeoLocationInfo?) {
        onLocationFound(loc)
        if (loc != null) {
            if (oetbMap != null) {
                oetbMap!!.setCenterWGS84(loc.lat, loc.lon)
            }
        }
    }

    /**
     * Without an activity nothing happens; a null result shows a toast.
     */
    fun onLocationFound(loc: GeoLocationInfo?) {
        val activity = ActivityBase.contextToNorviZaActivityOrNull(activity)
        if (activity == null) {
            return
        }
        if (loc == null) {
            ToastTool.showToast(R.string.msg_address_not_geocodeable, activity)
        } else {
            val service = LocationService
            // Compares a GeoLocationInfo built from the current used location with loc; only a
            // different place is stored, passed to LocalTops and reported, so picking the same
            // place again does nothing.
            if (GeoLocationInfo(service.getCurrentlyUsedLocation()) != loc) {
                service.setUseUserInput(activity, loc)
                LocalTopsClient.setSearchPosition(loc.lat, loc.lon)
                activity.onNewAddressInput(loc)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Read and cleared by showAlternativeSuggestionsForLocation.
        orientationHasChanged = true
    }

    /**
     * Alternative Suggestions handling
     */
    fun setAlternativeSuggestionsEnabled(enabled: Boolean) {
        areAlternativeSuggestionsEnabled = enabled
    }

    /**
     * Needs the map; when suggestions are enabled it starts a search if the user toggled the fuel
     * type or the daytime check allows it, otherwise it removes shown suggestions. pos must be
     * non-null on the search path.
     */
    fun showAlternativeSuggestionsForLocation(
        pos: GeoLocationInfo?,
        userToggleFT: Boolean,
        fuel_selected: FuelType?,
    ) {
        if (oetbMap == null) {
            return
        }
        var userToggleFT = userToggleFT
        var fuel_selected = fuel_selected
        if (orientationHasChanged) {
            orientationHasChanged = false
            userToggleFT = true // orientation change should also update alt sugg searches
        }
        val appContext = context
        if (areAlternativeSuggestionsEnabled) {
            // The daytime type is computed from a German-locale calendar at the moment of the
            // call.
            val daytime_type = AlternativeSuggestions.Type.getDaytimeSuggestionForTime(
                Calendar.getInstance(Locale.GERMANY), appContext)
            if (userToggleFT || AlternativeSuggestions.shouldShowAltSuggestion(daytime_type)) {
                if (fuel_selected == null) {
                    // Without an explicit choice the favorite fuel type is used.
                    fuel_selected = LocalTopsStorage.getFavoriteFuelType(activityBase, true)
                }
                AlternativeSuggestions.startAltSuggestionSearch<L, I, C>((activity as NorviZaActivity?)!!, daytime_type,
                    pos!!, oetbMap!!.visibleRadius, fuel_selected) { data: AlternativeSuggestions<*, *, *>? ->
                    showAlternativeSuggestionsResult(
                        data)
                }
            } else {
                hideAlternativeSuggestionPois()
            }
        }
    }

    /**
     * Replaces the current suggestions; an empty result only hides the area, while a non-empty one
     * selects its first item, shows it as the hit list with zoom and fills the header for the
     * daytime type.
     */
    private fun showAlternativeSuggestionsResult(data: AlternativeSuggestions<*, *, *>?) {
        idxSelectedItem = -1
        alternativeSuggestions = data
        // hide alt-view if no suggestions are available
        if (data!!.alternativeHitlist.listSize == 0) {
            altSuggestionArea?.visibility = View.GONE
        } else {
            // Change to delivered alternative hit list
            val alternativeHitlist = data.alternativeHitlist
            if (alternativeHitlist.listSize <= 0) {
                idxSelectedItem = -1
                updateHitList(alternativeHitlist as L, true)
                hideAlternativeSuggestionPois()
                altSuggestionArea?.visibility = View.GONE
            } else {
                // Set before updateHitList, which keeps the index and passes it to customPois as
                // the selected item.
                idxSelectedItem = 0
                updateHitList(alternativeHitlist as L, true)
                // A null highlightable promotes no POI here; only the details view is filled.
                updateSelectedAltSuggestionDetails(null)
                val type = data.type
                when (type) {
                    AlternativeSuggestions.Type.DAYTIME_EVENING -> {
                        // Set at least textual header to localized instance
                        // Display Fuel Type if suggesting fuel stations
                        tvAltSuggestionHeader1?.setText(R.string.alt_greeting_evening_1)
                        tvAltSuggestionHeader2?.setText(R.string.alt_greeting_evening_2)
                        // The fuel type row is only shown for fuel station lists that carry a
                        // primary fuel type.
                        val fsHitlist = if (hitlist is FuelStationHitList) hitlist as FuelStationHitList? else null
                        if (fsHitlist != null) {
                            val primaryFuelType = fsHitlist.fuelType
                            if (primaryFuelType != null) {
                                vSep1?.visibility = View.VISIBLE
                                tvAltSuggestionFT?.text = primaryFuelType.name
                                if (tvAltSuggestionFT != null) {
                                    tvAltSuggestionFT!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    }

                    AlternativeSuggestions.Type.DAYTIME_MORNING -> {
                        vSep1?.visibility = View.GONE
                        tvAltSuggestionFT?.visibility = View.GONE
                        tvAltSuggestionHeader1?.setText(R.string.alt_greeting_morning_1)
                        tvAltSuggestionHeader2?.setText(R.string.alt_greeting_morning_2)
                    }

                    AlternativeSuggestions.Type.DAYTIME_DAY -> {
                        vSep1?.visibility = View.GONE
                        tvAltSuggestionFT?.visibility = View.GONE
                        tvAltSuggestionHeader1?.setText(R.string.alt_greeting_day_1)
                        tvAltSuggestionHeader2?.setText(R.string.alt_greeting_day_2)
                    }

                    else -> {}
                }
                altSuggestionArea?.visibility = View.VISIBLE
                // Rebuilds the regular POIs from the suggestions with the first item selected.
                updateAllAltSuggestions()
            }
        }
    }

    /**
     * Drawing waits while an enabled favorites request runs, and while enabled alternative
     * suggestions still have no hit list to anchor them.
     */
    fun redrawIfSufficientData() {
        // Wait while a favorites request is running
        if (mapFavoritesSupport.isEnabled && mapFavoritesSupport.isRequestRunning) {
            return
        }
        // Non-initialized Alternative Suggestions are blocking: Query/Hit-list data is needed to anchor them
        if (areAlternativeSuggestionsEnabled && hitlist == null) {
            return
        }
        customPois.drawCompletely(oetbMap)
    }

    /**
     * Does nothing when no suggestions are shown; clears the details view and demotes every
     * regular POI, resetting the selection only when asked.
     */
    fun hideAlternativeSuggestionSelected(poiToDemoteAndRemove: Boolean) {
        if (alternativeSuggestions != null) {
            llItemDetails?.removeAllViews()
            if (poiToDemoteAndRemove) {
                idxSelectedItem = -1
            }
            customPois.demoteAllRegular(oetbMap)
        }
    }

    /**
     * Drops the suggestions, clears the hit list, selection and topic through updateHitList(null),
     * then redraws.
     */
    fun hideAlternativeSuggestionPois() {
        if (alternativeSuggestions != null) {
            alternativeSuggestions = null
            updateHitList(null, true)
            customPois.drawCompletely(oetbMap)
            hideAlternativeSuggestionSelected(true)
        }
    }

    /**
     * Disabled suggestions are removed; otherwise the regular layer is rebuilt from the held
     * suggestions with the current selection, passing null for the map.
     */
    fun updateAllAltSuggestions() {
        // Redraw from currently held data
        if (!areAlternativeSuggestionsEnabled) {
            hideAlternativeSuggestionPois()
            return
        }

        // remove already existing POI markers from the map
        customPois.clearRegular(null)
        if (alternativeSuggestions != null) {
            val topicId = alternativeSuggestions!!.topicId
            if (topicId != null) {
                customPois.addHitlist(alternativeSuggestions?.alternativeHitlist, topicId, idxSelectedItem, null)
            }
        }
    }

    /**
     * Clears the previous details without touching the index, then for a valid index promotes the
     * POI and fills the details area for that item.
     */
    fun updateSelectedAltSuggestionDetails(highlightable: CustomPoisAggregator.Highlightable?) {
        val context = context
        if (context != null) {
            hideAlternativeSuggestionSelected(false) // Reset last presentation
            if (idxSelectedItem >= 0) {
                customPois.addPromotedRegular(highlightable, oetbMap)
                // The index is read from hitlist, so this assumes the suggestions list is the
                // current hit list.
                val details: I? = hitlist?.getByIndex(idxSelectedItem)
                var v: ViewGroup? = null
                // The FuelStationItem test comes first, so fuel stations get their own layout even
                // where the HitItem test would also match.
                if (details is FuelStationItem) {
                    // View.inflate with a root attaches the layout and returns the root, so v is
                    // llItemDetails itself.
                    v = View.inflate(context, R.layout.cleverfuel_listitem_fuel_station_fav, llItemDetails) as ViewGroup?
                    FuelStationItemViewHolder(v!!).bind(details, (hitlist as FuelStationHitList?)!!.fuelType,
                        (hitlist as FuelStationHitList?)!!.subFuelTypes, false, true)
                } else if (details is HitItem<*, *, *>) {
                    v = View.inflate(context, R.layout.listitem_hitlist_normal, llItemDetails) as ViewGroup?
                    HitItemViewHolder(v!!, 3).bind(details!!, false, true, Conspicuity.ContextEnum.KARTENSUCHE, false)
                }

                // Allow click on upper view
                v?.setOnClickListener(View.OnClickListener { v1: View? ->
                    if (hitlist != null) {
                        // Uses idxSelectedItem as it is at click time, not when the view was
                        // bound.
                        SearchCollection.startDetailSearch(hitlist!!, idxSelectedItem,
                            ActivityBase.contextToNorviZaActivityOrNull(activity))
                    }
                })
            }
        }
    }
}
