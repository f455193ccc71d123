/*
 * Lets the user choose the location the app works with in three ways: typing into an autocomplete
 * address field, panning a map whose centre is then reverse geocoded, or asking for the device
 * position. Each path fills the address views and records its result in the shared fields
 * currentLocation and isCurrPos, while any edit of the text clears them again. The map is created
 * asynchronously through attachMap from onStart or onResume, and its motion stop events feed
 * onMotionStop. Nothing is committed until back is pressed: phoneOnBackPressed then hands the
 * choice to LocationService, geocoding typed text first if needed.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.Context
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
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.CustomPoisAggregator
import de.norviza.android.map.CustomPoisAggregator.Highlightable
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.MapDataHelper
import de.norviza.android.map.MapFavoritesSupport
import de.norviza.android.map.MapFavoritesSupport.FragmentConnector
import de.norviza.android.map.OetbMap
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText
import de.norviza.android.views.autocomplete.ServerAutoCompleteListProvider
import de.velravik.android.api.IwMapView
import de.velravik.android.api.Position
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

class PhoneChangeLocationFragment : BaseFragment() {
    /**
     * Back handling is delegated to phoneOnBackPressed; true keeps the screen open while typed
     * text is still being geocoded.
     */
    override fun onBackPressed(): Boolean {
        return phoneOnBackPressed()
    }

    /**
     * Set in onCreateView and returned by fragmentConnector, so the connector must not be asked
     * for it before the view exists.
     */
    private lateinit var favPreviewContainer: ViewGroup
    /**
     * Map view bounds in parent coordinates, captured on ACTION_DOWN; the ACTION_MOVE branch
     * dereferences it, so a move must follow a down.
     */
    private var rect: Rect? = null
    private var tvCopyright: TextView? = null
    private var iwMap: IwMapView? = null

    /**
     * True when the shown address came from the device position; phoneOnBackPressed then switches
     * LocationService to the device location instead of storing an address.
     */
    private var isCurrPos = false
    /**
     * While true, phoneOnBackPressed does not geocode the field text; text changes and
     * findInputLocation set it to false.
     */
    private var usingLastlocaiton = true
    /**
     * Last map centre accepted by isDistanceValid; both start at 0.0, so the first centre far from
     * 0,0 counts as a move.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0

    private var where: DynamicAutoCompleteText? = null
    private var addressText: TextView? = null
    /**
     * Location picked but not yet committed; set by suggestions, geocoding, map panning or the
     * device lookup, and cleared by every text change.
     */
    private var currentLocation: GeoLocationInfo? = null
    /**
     * Lets onResume collapse the selection to the start on the first resume only.
     */
    private var moveCursorAtStart = true

    private var oetbMap: OetbMap? = null
    /**
     * Offers a tapped POI to the favourites support; when there is no map or the support does not
     * handle the tap, the current selection is dropped.
     */
    private val poiClickListener: OetbMap.PoiClickListener = object : OetbMap.PoiClickListener {
        override fun clicked(highlightable: Highlightable?) {
            // customPois and mapFavoritesSupport are declared further down; reading them here
            // works because clicks only arrive after construction.
            val poiFilterListener = customPois
            val mapFavSupport = mapFavoritesSupport
            if (oetbMap == null || !mapFavSupport.clicked(highlightable, poiFilterListener, oetbMap!!)) {
                oetbMap?.let { mapFavSupport.unselect(poiFilterListener, it) }
            }
        }
    }
    /**
     * Built with poiClickListener, which is initialised above it; property initialisers run in
     * declaration order.
     */
    val customPois: CustomPoisAggregator = CustomPoisAggregator(null, poiClickListener)
    /**
     * Callbacks through which MapFavoritesSupport reaches this fragment's preview container,
     * activity and redraw logic.
     */
    private val fragmentConnector: FragmentConnector = object : FragmentConnector {
        override fun previewContainer(): ViewGroup = favPreviewContainer

        // Rebuilds the favourite markers from scratch: the extra POIs are cleared first so
        // favourites are not added twice.
        override fun redrawWithUpdatedFavs() {
            customPois.clearAdditional(null)
            mapFavoritesSupport.addToCustomPois(customPois, null)
        }

        // The wrapper is ignored; every update redraws all favourites.
        override fun redrawWithUpdatedFavs(wrapper: Highlightable?) {
            redrawWithUpdatedFavs()
        }

        override fun activity(): NorviZaActivity? {
            return getActivity() as NorviZaActivity
        }

        override fun mapFavSelected() {
        }
    }
    /**
     * Created after fragmentConnector, which it receives; the connector reads this field only when
     * called, so the mutual reference resolves at call time.
     */
    private val mapFavoritesSupport = MapFavoritesSupport(fragmentConnector)

    /**
     * Checks that the trimmed field text is non-empty, e.g. "  " fails; the flags only choose
     * between a toast for the user and a tracking action and never change the result.
     */
    fun standardInputValid(alertWhere: Boolean, alertFind: Boolean): Boolean {
        val userInputed = where?.getText()?.toString()?.trim()
        if (!StringFormatTool.hasText(userInputed)) {
            if (alertWhere) {
                ToastTool.showToast(R.string.msg_need_where, getActivity())
            }
            if (alertFind) {
                WipeBase.action("Ort fehlt")
            }
            return false
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this instance, and so all fields below, across configuration changes of the host
        // activity.
        setRetainInstance(true)
        val root = inflater.inflate(R.layout.fragment_locationdiscover, container, false)
        favPreviewContainer = root.findViewById(R.id.favorite_preview_container)
        where = root.findViewById(R.id.enter_address)
        // Tints the inner input text with the secondary colour and its hint with the grey font
        // colour.
        if (where != null) {
            val inputText = where!!.getInputText()
            if (inputText != null) {
                inputText.setTextColor(ResourcesCompat.getColor(inputText.resources, R.color.oe_secondary, null))
                inputText.setHintTextColor(ResourcesCompat.getColor(inputText.resources, R.color.oe_grey_font, null))
            }
        }
        tvCopyright = root.findViewById(R.id.copyright_text3)
        iwMap = root.findViewById(R.id.iw_map_view3)
        if (iwMap != null) {
            // disable Touch processing, when touch is outside oftheMap (e.g. on tvCopyright)
            iwMap!!.setOnTouchListener { v, event ->
                when (event.action) {
                    // Lifting the finger ends the gesture: touch is switched back on and the new
                    // centre is checked for an address.
                    MotionEvent.ACTION_UP -> {
                        iwMap!!.setTouchEnabled(true)
                        onMotionStop()
                    }
                    // The event position is shifted by the view's left/top into parent
                    // coordinates; once it leaves the rect captured on down, map touch stays off
                    // until the next ACTION_UP.
                    MotionEvent.ACTION_MOVE -> {
                        if (!rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                            iwMap!!.setTouchEnabled(false)
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        rect = Rect(v.left, v.top, v.right, v.bottom)
                    }
                }
                // Returning false leaves the event to the map view's own handling.
                false
            }
        }
        addressText = root.findViewById(R.id.address_text)
        root.findViewById<View>(R.id.iv_center).visibility = View.VISIBLE
        initEditableAddressField()
        // The locate button looks up the device position and closes the soft keyboard.
        root.findViewById<View>(R.id.iv_current_loc).setOnClickListener {
            val activity = activity
            if (activity != null) {
                findCurrentLocation()
                val imm = activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        WipeBase.page("Karte")
        if (where != null) {
            where!!.requestFocus()
        }
        return root
    }

    // mapped to two fields: addressText & where
    fun initEditableAddressField() {
        // Sets up server autocompletion, a "current location" extra button, the prefilled current
        // address and the key handling.
        if (where != null) {
            where!!.visibility = View.VISIBLE
            where!!.setDynamicTextProvider(ServerAutoCompleteListProvider())
            where!!.setAdapterImage(R.drawable.pin_standard_grey)
            where!!.setExtraButton(getString(R.string.current_location),
                    ResourcesCompat.getDrawable(where!!.resources, R.drawable.current_loc, null),
                    false)
            where!!.setOnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
                if (where?.isExtraButtonEnabled() != true || i != -1) {
                    // select the whole input
                    where?.getInputText()?.setSelection(0, where?.getText()?.length ?: 0)
                    // Position -1 with the extra button enabled is the current-location button;
                    // any other position is a list row, whose whole text is selected and whose
                    // suggestion is resolved through the server provider.
                    val provider = where?.listProvider as? ServerAutoCompleteListProvider
                    if (provider != null) {
                        val selected = provider.getListItem(i)
                        if (selected != null) onTakenSuggest(selected)
                    }
                } else if (!DeviceInfo.isInternetConnected(getActivity())) {
                    // The current-location button needs a network connection; without one only
                    // this toast appears.
                    ToastTool.showToast("Kein Internet verfügbar", getActivity())
                } else {
                    // With a connection it behaves like the locate button from onCreateView.
                    findCurrentLocation()
                    val activity = activity
                    if (activity != null) {
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
            where!!.setText(LocationService.getCurrentlyUsedLocation().address)
            where!!.setAllSelectedOnFocus(true)
            where!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Any edit voids the previous choice, so a back press geocodes the new text
                // instead of committing a stale location.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    isCurrPos = false
                    currentLocation = null
                    usingLastlocaiton = false
                }

                override fun afterTextChanged(s: Editable) {}
            })
            where!!.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    // Enter release: with text present the keyboard is hidden and the key
                    // consumed; with an empty field a toast shows and the key is not consumed.
                    if (standardInputValid(true, true)) {
                        val activity = getActivity()
                        if (activity != null) {
                            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(where?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                        return@setOnKeyListener true
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // Enter press starts geocoding the typed text; the release branch above only
                    // tidies up.
                    findInputLocation(null)
                    return@setOnKeyListener true
                } else if (where == null || !where!!.isEditable()) {
                    // For any other key while the field is not editable, a click on its delete
                    // icon is simulated.
                    val icon = where?.findViewById<View>(R.id.inputfield_deleteimage)
                    where?.onClick(icon)
                }
                // Remaining keys are not consumed.
                false
            }
        }
    }

    /**
     * Geocodes the field text and reports success to listener through onLocationFound. Always
     * returns true; with an empty field or no activity the listener is never called.
     */
    fun findInputLocation(listener: SimpleListener<Boolean>?): Boolean {
        usingLastlocaiton = false
        if (!standardInputValid(false, false)) {
            return true
        }
        val activity = getActivity()
        if (activity != null) {
            val userInput = where?.getText()?.toString() ?: ""
            LocationService.getGeoCodedLocation(activity, userInput,
                    { geoLocationInfo: GeoLocationInfo? ->
                        onLocationFound(geoLocationInfo, listener)
                        // The map recentres only on success; the dropdown closes in both cases.
                        if (geoLocationInfo != null) {
                            oetbMap?.setCenterWGS84(geoLocationInfo.lat, geoLocationInfo.lon)
                        }
                        where?.dismissDropDown()
                    }
                    , false)
        }
        return true
    }

    /**
     * attachMap creates the map or updates the existing one; the label prefers the detailed
     * address and falls back to the plain address when it is empty.
     */
    override fun onStart() {
        super.onStart()
        attachMap()
        val locationInfo = LocationService.getCurrentlyUsedLocation()
        var currentLabelAddress = locationInfo.detailedAddress
        if (!StringFormatTool.hasText(currentLabelAddress)) {
            currentLabelAddress = locationInfo.address
        }
        // addressText must have been found in onCreateView, otherwise this throws.
        addressText!!.text = currentLabelAddress
    }

    /**
     * Commits the pending choice in priority order: device position, then a picked location, then
     * typed text that still needs geocoding. Returns true only in the geocoding case, keeping the
     * activity open until the callback finishes it.
     */
    fun phoneOnBackPressed(): Boolean {
        val anyActivity = getActivity() as NorviZaActivity?
        if (anyActivity == null) {
            Log.error(TAG, "Activity is null! should not happen")
            return false
        }
        val imm = anyActivity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm == null) {
            Log.error(TAG, "InputMethodManager is null! should not happen")
        } else {
            // Hides the keyboard using the decor view's token, whichever view has focus.
            imm.hideSoftInputFromWindow(anyActivity.window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        if (isCurrPos) {
            LocationService.setUseDeviceLoc(anyActivity)
        } else if (currentLocation != null) {
            LocationService.setUseUserInput(anyActivity, currentLocation)
        } else if (!usingLastlocaiton && StringFormatTool.hasText(where?.getText()?.toString())) { // Usereingaben auswerten
            // onLocationFound assigns currentLocation before calling back with true, so the
            // freshly geocoded value is what gets stored; the activity finishes either way.
            val cb: SimpleListener<Boolean> = SimpleListener { foundAndLogged: Boolean ->
                if (foundAndLogged) {
                    LocationService.setUseUserInput(anyActivity, currentLocation)
                }
                anyActivity.finish()
            }
            findInputLocation(cb)
            return true
        } else {
            // No device position, no pick and no edited text: nothing is stored and back proceeds.
            Log.error(TAG, "no location selected")
            return false
        }
        // Reached after the two storing branches; false lets the activity finish normally.
        return false // Finish nicht blockieren
    }

    override fun onPause() {
        super.onPause()
        if (oetbMap != null) {
            oetbMap!!.onPause()
        }
    }

    /**
     * Runs once: collapses the selection to position 0 after the first resume.
     */
    override fun onResume() {
        super.onResume()
        if (moveCursorAtStart) {
            where?.getInputText()?.setSelection(0, 0)
            moveCursorAtStart = false
        }
        // An existing map is resumed; if none was created yet, for example because the activity
        // was missing in onStart, attachMap tries again.
        if (oetbMap != null) {
            oetbMap!!.onResume()
        } else {
            attachMap()
        }
        mapFavoritesSupport.queryFavoritesIfEnabled()
    }

    /**
     * Creates or updates the map asynchronously; the callback stores it, centres on the currently
     * used location and installs onMotionStop as its only motion stop listener.
     */
    fun attachMap() {
        val activity = getActivity()
        if (activity != null) {
            OetbMap.createOrUpdateInstance(activity, oetbMap, iwMap, tvCopyright,
                    true) { oetbMap: OetbMap ->
                this.oetbMap = oetbMap
                updateLocation() // Karte aktualisieren
                // Clearing before adding means repeated attachMap calls from onStart and onResume
                // do not stack listeners.
                this.oetbMap!!.clearOnMapMotionStopListeners().addOnMapMotionStopListener { onMotionStop() }
            }
        }
    }

    /**
     * Called on finger lift and by the map's motion stop listener; the 250 m filter in
     * isDistanceValid keeps both calls for one gesture from geocoding the same centre twice.
     */
    fun onMotionStop() {
        val activity = getActivity()
        if (oetbMap != null && activity != null) {
            val mapCenter = oetbMap!!.getCenter()
            if (isDistanceValid(mapCenter)) {
                // isDistanceValid has just stored the new centre, so this tests the new centre,
                // not the previous one.
                if (MapDataHelper.isInGermany(lastLat, lastLon)) {
                    GeocodeViaOetb.instance.startReverseGeoCodingWgs84(activity,
                        mapCenter.latitude, mapCenter.longitude
                    ) { reverseGeoResult: ReverseGeoResult? ->
                        if (ActivityBase.contextToNorviZaActivityOrNull(getActivity()) == null) {
                            return@startReverseGeoCodingWgs84
                        }
                        if (reverseGeoResult != null) {
                            // A missing city part or address text becomes an empty string.
                            val currentLocation = GeoLocationInfo(reverseGeoResult.latitude,
                                    reverseGeoResult.longitude, reverseGeoResult.cityPartText ?: "",
                                    reverseGeoResult.country,
                                    reverseGeoResult.addressString ?: ""
                            )
                            // State changes only while attached; currentLocation is assigned after
                            // updateAddress, so a text-watcher reset caused by its setText cannot
                            // undo it.
                            if (!isDetached) {
                                updateAddress(currentLocation)
                                isCurrPos = false
                                this@PhoneChangeLocationFragment.currentLocation = currentLocation
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts a centre only if it is more than 250 m from the last accepted one, then remembers
     * it; e.g. three 100 m pans return false, false, true, since the reference stays put until 300
     * m is reached. Synchronized so check and update do not interleave.
     */
    @Synchronized
    fun isDistanceValid(nextMapCenter: Position): Boolean {
        val metersFromLast = MapDataHelper.getMetersFromGeo(lastLat, lastLon, nextMapCenter.latitude, nextMapCenter.longitude)
        if (metersFromLast > 250) { // nur 250 Meter anspringen
            lastLat = nextMapCenter.latitude
            lastLon = nextMapCenter.longitude
            return true
        }
        return false
    }

    /**
     * Zooms to a 5000 viewing distance and centres, but only with a map and strictly positive
     * coordinates; otherwise nothing moves.
     */
    fun setCenter(lat: Double, lon: Double) {
        if (oetbMap != null && lat > 0 && lon > 0) {
            oetbMap!!.setViewingDistance(5000.0, true)
            oetbMap!!.setCenterWGS84(lat, lon)
        }
    }

    // centers on currently used Location
    fun updateLocation() { // Karte aktualisieren
        val locationInfo = LocationService.getCurrentlyUsedLocation()
        setCenter(locationInfo.lat, locationInfo.lon)
    }

    /**
     * Shows the detailed address, or the plain one when that is empty, in both label and field;
     * suggestions are off while the text is set, and the cursor goes to the start.
     */
    fun updateAddress(geoLocationInfo: GeoLocationInfo) {
        var addressString = geoLocationInfo.detailedAddress
        if (!StringFormatTool.hasText(addressString)) {
            addressString = geoLocationInfo.address
        }
        if (addressText != null) addressText!!.text = addressString
        if (where != null) {
            where!!.setEnableSuggestion(false)
            where!!.setText(addressString)
            where!!.getInputText().setSelection(0, 0)
            where!!.setEnableSuggestion(true)
        }
    }

    override fun onDestroy() {
        Log.debug("oetbMap", "location discover destroy")
        super.onDestroy()
    }

    /**
     * Checks permission, network and location service in that order, showing a dialog and stopping
     * at the first failure; otherwise requests the last known device position.
     */
    fun findCurrentLocation() {
        val anyActivity = ActivityBase.contextToNorviZaActivityOrNull(getActivity())
        if (anyActivity != null) {
            if (!PermissionRequester.isLocationPermitted(anyActivity)) {
                DataLoadingStatus.clearLoading()
                PermissionRequester.showRationale(intArrayOf(R.string.permission_name_location),
                        R.string.msg_location_not_found_title, anyActivity, null)
                return
            }
            if (!DeviceInfo.isInternetConnected(anyActivity)) {
                DataLoadingStatus.clearLoading()
                SimpleDialogs.showSimpleDialog(anyActivity, R.string.msg_no_internet_title, R.string.msg_no_internet)
                return
            }
            if (!LocationService.isLocationEnabled(anyActivity)) {
                SimpleDialogs.showSimpleDialog(anyActivity, R.string.msg_loc_disabled_short, R.string.msg_please_activate_locationprovider)
                return
            }
            // The loading indicator is set when this callback object is created and cleared once a
            // result arrives.
            LocationService.getDeviceLastKnownLocation(anyActivity, object : LocationService.OnGeocodedLocation {
                var cancelled = false

                init {
                    DataLoadingStatus.setLoading()
                }

                override fun onGeocodedLocation(position: Position?, geoLocationInfo: GeoLocationInfo?) {
                    val anyActivity = ActivityBase.contextToNorviZaActivityOrNull(getActivity())
                    // Results for a cancelled request or a vanished activity are ignored.
                    if (cancelled || anyActivity == null) {
                        return
                    }
                    DataLoadingStatus.clearLoading()
                    if (geoLocationInfo != null) {
                        isCurrPos = true
                        oetbMap?.setCenterWGS84(geoLocationInfo.lat, geoLocationInfo.lon)
                        if (!isDetached) {
                            updateAddress(geoLocationInfo)
                            currentLocation = geoLocationInfo
                        }
                        // Set again after updateAddress, so the flag holds even if the text change
                        // resets it through the text watcher.
                        isCurrPos = true
                    } else {
                        SimpleDialogs.showSimpleDialog(anyActivity, R.string.msg_location_not_found_title, R.string.msg_location_not_found)
                    }
                }
            })
        }
    }

    /**
     * Uses the suggestion's own coordinates when both strings parse, labelled with the field text;
     * if either parse throws, the suggestion's value and postal code are geocoded by
     * LocationService instead.
     */
    fun onTakenSuggest(chosen: LocationSuggestion) {
        var wgsLatitude = 0.0
        var wgsLongitude = 0.0
        val selectedLocation = chosen.geoLocation
        // E.g. "52.5" parses, while "abc" throws and selects the geocoding fallback.
        val isParseable = try {
            wgsLatitude = selectedLocation._latitude.toDouble()
            wgsLongitude = selectedLocation._longitude.toDouble()
            true
        } catch (e: Exception) {
            false
        }
        if (isParseable) { // geoLocation parseable
            val inputtedText = where?.getText()?.toString() ?: ""
            val userSelectedLocation = GeoLocationInfo(wgsLatitude, wgsLongitude, inputtedText)
            onLocationFound(userSelectedLocation, null)
            oetbMap?.setCenterWGS84(userSelectedLocation.lat, userSelectedLocation.lon)
        } else {
            val pressedWhere = chosen.value
            val pressedPlz = chosen.plz
            val activity = getActivity()
            LocationService.getSelectedGeoCodedLocation(activity, pressedWhere, pressedPlz) { geoLocationInfo: GeoLocationInfo? ->
                if (geoLocationInfo != null) {
                    onLocationFound(geoLocationInfo, null)
                    oetbMap?.setCenterWGS84(geoLocationInfo.lat, geoLocationInfo.lon)
                }
            }
        }
        if (where != null) {
            where!!.hideSoftKey(getActivity())
        }
    }

    /**
     * Accepts a location only with a non-empty address: it replaces the field text, becomes
     * currentLocation and reports true; otherwise a toast shows, currentLocation is cleared and
     * false is reported. Nothing is reported once the activity is gone.
     */
    fun onLocationFound(geoLocationInfo: GeoLocationInfo?, listener: SimpleListener<Boolean>?) {
        val anyActivity = ActivityBase.contextToNorviZaActivityOrNull(getActivity())
        if (anyActivity == null) {
            return
        }
        if (geoLocationInfo != null && StringFormatTool.hasText(geoLocationInfo.address)) {
            isCurrPos = false
            where!!.setText(geoLocationInfo.address)
            currentLocation = geoLocationInfo
            listener?.onReturnData(true)
        } else {
            ToastTool.showToast(R.string.msg_address_not_geocodeable, anyActivity)
            currentLocation = null
            listener?.onReturnData(false)
        }
    }

    companion object {
        /**
         * Log tag for the error messages in phoneOnBackPressed.
         */
        val TAG: String = LocationDiscoverMapFragment::class.java.simpleName
    }
}
