/*
 * Runs a search screen with two tabs. The standard tab has a keyword field, a location field and a
 * radius switch with a seek bar; the reverse tab has one input field. onCreateView inflates the
 * layout and init wires both tabs, and tab clicks then go through the inner click listener to
 * setSelected and the shared TAB_INDEX. Three flags, useCurrentLocation, useUserDefinedLocation
 * and takeWhereAsUserDefined, record where the location text came from, and onSearch uses them to
 * pick a fuel search, a radius search, a standard search, or geocoding the typed place first.
 * Field text, the radius switch and the seek bar position go into the instance state bundle and
 * are restored from it.
 */
package de.norviza.android.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.SeekBar
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.norviza.android.views.OetbSwitch
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText
import de.norviza.android.views.autocomplete.LocalAutoCompleteListProvider
import de.norviza.android.views.autocomplete.ServerAutoCompleteListProvider
import de.velravik.android.api.Position

/**
 * Each view field is lateinit and is assigned in init or its helpers, so no method that touches
 * them may run before onCreateView has finished.
 */
class StandardSearchFragment : BaseFragment() {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, including
     * later lookups in setSelected and performClick.
     */
    private lateinit var layout: View

    private lateinit var standardTab: ToggleButton
    private lateinit var what: DynamicAutoCompleteText
    private lateinit var where: DynamicAutoCompleteText
    private lateinit var checkBox: OetbSwitch
    private lateinit var seekBar: SeekBar
    private lateinit var seekBarLayout: View

    private lateinit var reverseTab: ToggleButton
    private lateinit var input: DynamicAutoCompleteText
    private lateinit var reverseSearch: View

    /**
     * Set only by setUseCurrentLocation after a device location lookup. It is cleared when the
     * radius switch is turned off or when the where text no longer equals the current-location
     * label. While it is true, onSearch runs a radius search whatever the switch shows, unless the
     * keyword asks for fuel prices.
     */
    private var useCurrentLocation = false
    /**
     * Starts true and is set again by setUseUserDefinedLocation; the where text watcher clears it
     * on the first edit, so it only holds while the prefilled location is untouched.
     */
    private var useUserDefinedLocation = true
    /**
     * Set from outside through setTakeWhereAsUserDefined; onSearch only reads it when neither of
     * the other two flags holds.
     */
    private var takeWhereAsUserDefined = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated without a parent, so the container plays no part in building it.
        layout = inflater.inflate(R.layout.fragment_standard_search, null)
        // Setting even a null click listener marks the view clickable, so the blocker takes taps
        // instead of passing them to the views beneath it.
        layout.findViewById<View?>(R.id.touch_blocker)?.setOnClickListener(null)

        // init resolves every view through layout, so it has to run after the assignment above.
        init()

        return layout
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it comes back after another screen has
        // changed it.
        updateToolbarTitle()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        val base: ActivityBase? = activityBase
        // activityBase may be null at this point, and the consent call is skipped in that case.
        base?.showConsentScreen(false, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The radius is only written while the switch is on, and restoring falls back to 14 when
        // the key is missing.
        outState.putString("standart_what", what.getText()?.toString())
        outState.putString("standart_where", where.getText()?.toString())
        outState.putBoolean("standart_is_radius", checkBox.isChecked())
        if (checkBox.isChecked()) {
            outState.putInt("standart_radius", seekBar.progress)
        }

        outState.putString("reverse_what", input.getText()?.toString())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The bundle is null on first creation. When it is present, the restored text replaces the
        // location that setUseUserDefinedLocation wrote during init.
        if (savedInstanceState != null) {
            what.setText(savedInstanceState.getString("standart_what", ""))
            where.setText(savedInstanceState.getString("standart_where", ""))
            checkBox.setChecked(savedInstanceState.getBoolean("standart_is_radius", false))
            if (checkBox.isChecked()) {
                // Default progress 14 shows as 15 on the label and becomes a radius of 15000 in
                // the search methods.
                seekBar.progress = savedInstanceState.getInt("standart_radius", 14)
            }
            // updateSeekBarText does nothing while the switch is off, so the label is only rebuilt
            // for a restored radius search.
            updateSeekBarText()

            input.setText(savedInstanceState.getString("reverse_what", ""))
        }
    }

    override fun updateToolbarTitle() {
        // The as? cast gives null when the fragment is detached or hosted by another activity
        // type, and no title is set then.
        val activity: ActivityBase? = getActivity() as? ActivityBase
        if (activity != null) {
            val title: String = getString(R.string.search)
            activity.setToolbarTitle(title, true)
        }
    }

    fun setTakeWhereAsUserDefined(takeWhereAsUserDefined: Boolean) {
        this.takeWhereAsUserDefined = takeWhereAsUserDefined
    }

    fun init() {
        // The font is loaded from the assets again each time init runs and is shared by both tab
        // buttons.
        val typeface = Typeface.createFromAsset(activity?.assets, "RobotoMedium.ttf")
        val tabListener = StandardSearchFragmentClickListener()

        reverseSearch = layout.findViewById(R.id.reverse_search_view)

        standardTab = layout.findViewById(R.id.standard_search_tab)
        standardTab.setOnClickListener(tabListener)
        standardTab.typeface = typeface

        reverseTab = layout.findViewById(R.id.reverse_search_tab)
        reverseTab.setOnClickListener(tabListener)
        reverseTab.typeface = typeface

        // The elevation is 10 divided by the screen density, which is a float result; on a density
        // 2.0 screen that is 5.
        ViewCompat.setElevation(standardTab, 10 / resources.displayMetrics.density)

        // Standard search has to be set up before reverse search, because initReverseSearch reads
        // where.context for its colours.
        initStandardSearch()
        initReverseSearch()

        // Only the reverse panel is hidden here; the standard input area stays visible until
        // setSelected(1) hides it.
        reverseSearch.visibility = View.GONE
    }

    /**
     * The label shows progress + 1, so seek bar progress 4 reads as 5, matching the (progress + 1)
     * * 1000 = 5000 radius used by the search methods.
     */
    fun updateSeekBarText() {
        if (checkBox.isChecked()) {
            checkBox.setText(
                StringFormatTool.getStyledFormattedText(
                    activity,
                    false,
                    R.string.radius_search_distance,
                    seekBar.progress + 1
                )
            )
            seekBarLayout.visibility = View.VISIBLE
        }
    }

    fun initStandardSearch() {
        checkBox = layout.findViewById(R.id.view_standard_search_radius_checkbox)
        seekBarLayout = layout.findViewById(R.id.seekbar_layout)
        what = layout.findViewById(R.id.view_standard_search_what)
        where = layout.findViewById(R.id.view_standard_search_where)
        val search = layout.findViewById<Button>(R.id.view_standard_search_find)
        seekBar = layout.findViewById(R.id.view_standard_search_radius_seekbar)

        // getInputText may return null, and the colours are then left as the layout defines them.
        what.getInputText()?.let {

            it.setTextColor(
                ContextCompat.getColor(
                    where.context,
                    R.color.oe_secondary
                )
            )
            it.setHintTextColor(
                ContextCompat.getColor(
                    where.context,
                    R.color.gray_semi_dark
                )
            )


            it.setTextColor(ContextCompat.getColor(where.context, R.color.oe_secondary))
            it.setHintTextColor(
                ContextCompat.getColor(
                    where.context,
                    R.color.gray_semi_dark
                )
            )

        }

        // standardInputValid already shows the toast for an empty keyword. The else branch only
        // calls back into DoubleClickAvoidance, because no search starts.
        search.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(
            activity
        ) { view: View ->
            if (standardInputValid()) {
                onSearch()
            } else {
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            }
        })

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The label is rebuilt on every progress step, including programmatic ones, so it
            // follows the thumb while dragging.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSeekBarText()
            }
        })

        // The keyword field offers local suggestions and the location field offers server
        // suggestions; both are capped at 512 characters through textLimitFilter.
        what.setDynamicTextProvider(LocalAutoCompleteListProvider())
        what.setAdapterImage(R.drawable.menu_search_light_grey)

        what.setFilters(textLimitFilter)

        where.setDynamicTextProvider(ServerAutoCompleteListProvider())
        where.setAdapterImage(R.drawable.pin_standard_grey)

        where.setExtraButton(
            getString(R.string.current_location),
            ResourcesCompat.getDrawable(resources, R.drawable.current_loc, null),
            true
        )
        where.setFilters(textLimitFilter)

        checkBox.addListener(object : OetbSwitch.OetbSwitchListener {
            override fun onCheckedChanged(checked: Boolean) {
                // Turning the switch on only relabels and shows the bar. Turning it off also
                // unlocks a where field that was filled from the device location.
                if (checkBox.isChecked()) {
                    updateSeekBarText()
                    seekBarLayout.visibility = View.VISIBLE
                } else {
                    if (useCurrentLocation) {
                        // For example, "Alpha - Beta" splits into "Alpha " and " Beta", and
                        // trimming the first piece leaves "Alpha".
                        var tmp = where.getText().toString()
                        if (tmp.contains("-")) {
                            // dropLastWhile removes trailing empty pieces, so "-" alone gives an
                            // empty array, and tmp then stays "-".
                            val parts = tmp.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (parts.isNotEmpty()) {
                                tmp = parts[0].trim { it <= ' ' }
                            }
                        }
                        where.setText(tmp)
                        useCurrentLocation = false
                        where.setEditable(true)
                    }
                    // updateSeekBarText only writes the switched-on label, so the plain label has
                    // to be restored here.
                    checkBox.setText(getString(R.string.radius_search))
                    seekBarLayout.visibility = View.GONE
                }
            }

        })

        // This runs before the TextWatcher below is attached, so filling where here cannot trigger
        // the watcher that clears useUserDefinedLocation.
        setUseUserDefinedLocation()
        what.setOnKeyListener(View.OnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
            // If the event is a key-up event on the "enter" button
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                // The keyboard is hidden and the event consumed even when validation fails, so a
                // missing keyword gives only the toast.
                if (standardInputValid()) {
                    onSearch()
                }
                what.hideSoftKey(activity)
                return@OnKeyListener true
            }
            false
        })

        where.setOnTouchListener(View.OnTouchListener { _: View?, _: MotionEvent? ->
            where.setCursorVisible(true)
            // Returning false lets the touch continue to the field's normal handling after the
            // cursor is shown.
            false
        })
        where.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val tmp = where.getText().toString().trim { it <= ' ' }
                // Any text other than the current-location label ends the device-location mode, so
                // typing over the filled city turns it off.
                if (tmp != activity!!.getString(R.string.current_location)) {
                    useCurrentLocation = false
                }
                // The first edit of any kind means the location is no longer the prefilled one.
                if (useUserDefinedLocation) {
                    useUserDefinedLocation = false
                }
            }
        })
        where.setAllSelectedOnFocus(true)
        where.setOnKeyListener(View.OnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
            // If the event is a key-up event on the "enter" button
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (standardInputValid()) {
                    onSearch()
                }
                where.hideSoftKey(activity)
                return@OnKeyListener true
            }
            // Any other key pressed while the field is locked, as it is after
            // setUseCurrentLocation, is passed on as a click on the field's delete image.
            if (!where.isEditable()) {
                where.onClick(where.findViewById(R.id.inputfield_deleteimage))
            }
            false
        })

        where.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Position -1 with the extra button enabled stands for the current-location entry,
                // not a real suggestion.
                if (where.isExtraButtonEnabled() && position == -1) {
                    where.setText("")
                    if (!DeviceInfo.isInternetConnected(activity)) {
                        ToastTool.showToast("Kein Internet verfügbar", activity)
                        // Without a connection the lookup is skipped, and the where field stays
                        // empty after the setText above.
                        return
                    }
                    shouldFindCurrentLocation()
                    where.hideSoftKey(activity)
                } else {

                    where.getInputText()?.setSelection(0, where.getText()?.length ?: 0)

                    // After a suggestion is picked, the field is reopened for edits with the
                    // cursor hidden; the touch listener shows the cursor again on the next touch.
                    val inputValue = where.getText().toString()
                    where.setText(inputValue) // touches the field even if it is the same string
                    where.setEditable(true)
                    where.setCursorVisible(false)
                }
            }
        })
    }

    fun initReverseSearch() {
        input = layout.findViewById(R.id.reverse_input)

        // Colours come from where.context, which is why initStandardSearch must run before this
        // method.
        input.getInputText().setTextColor(
            ContextCompat.getColor(
                where.context,
                R.color.oe_secondary
            )
        )
        input.getInputText().setHintTextColor(
            ContextCompat.getColor(
                where.context,
                R.color.gray_semi_dark
            )
        )

        // Unlike the standard fields, this one acts on key down, and only the Enter key is
        // consumed.
        input.setOnKeyListener { _: View?, _: Int, key: KeyEvent ->
            var consumed = false
            if (key.action == KeyEvent.ACTION_DOWN && key.keyCode == KeyEvent.KEYCODE_ENTER) {
                onReverseSearch()
                consumed = true
            }
            consumed
        }

        val view = layout.findViewById<Button>(R.id.view_reverse_search_find)
        // The button lookup may return null, and the Enter key is then the only way to start a
        // reverse search.
        if (view != null) {
            view.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity) {
                WipeBase.action("Suche")
                onReverseSearch()
            })
        }

        input.setFilters(textLimitFilter)
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // onClick
    // ////////////////////////////////////////////////////////////////////////////////////////////
    fun onSearch() {
        // Each search branch casts activity to NorviZaActivity, so nothing runs once the fragment
        // is detached.
        if (getActivity() == null) {
            return
        }

        // hide soft keyboard
        what.hideSoftKey(getActivity())
        where.hideSoftKey(getActivity())
        // All three fields hide their keyboards, whichever tab is showing.
        input.hideSoftKey(getActivity())

        // The untrimmed text is kept for the fuel term check; the trimmed values are what the
        // searches receive.
        val tmpWhat = what.getText().toString()
        val standardSearchWhat = tmpWhat.trim { it <= ' ' }
        val standardSearchWhere = where.getText().toString().trim { it <= ' ' }
        // Example: with useCurrentLocation set, a radius search starts even if the switch is off.
        // With only useUserDefinedLocation set and the switch off, a standard search uses the
        // clicked suggestion. With neither flag set, takeWhereAsUserDefined and typed text lead to
        // geocoding, and anything else calls search().
        if (useCurrentLocation ||
            useUserDefinedLocation
        ) {
            // Only these two exact spellings match, and this fuel search gets no where text,
            // unlike the one in search().
            if (tmpWhat.contains("Benzinpreis") || tmpWhat.contains("benzinpreis")) {
                WipeBase.action("Suche")
                SearchCollectionLocalTops.startFuelSearch(activity as NorviZaActivity)
            } else if (useCurrentLocation || checkBox.isChecked()) {
                WipeBase.action("Umkreissuche")
                OeAdjust.SEARCH_DIRECTORY_TEXT.track()
                // Progress 9 gives (9 + 1) * 1000 = 10000.
                val radius = (seekBar.progress + 1) * 1000
                // Only the keyword goes into the query builder; the where text is not passed to
                // this radius search.
                val radiusSearchQcb = QueryClientInfo.builder()
                    .what(standardSearchWhat)
                    .displayName(standardSearchWhat)
                SearchCollection.startRadiusSearch(radius, radiusSearchQcb, activity as NorviZaActivity)
            } else {
                WipeBase.action("Suche")
                OeAdjust.SEARCH_DIRECTORY_TEXT.track()
                val cachedWhereLocationInfo = where.getClickedSuggestion()
                SearchCollection.shouldStartStandardSearch(
                    standardSearchWhat,
                    standardSearchWhere,
                    cachedWhereLocationInfo,
                    activity as NorviZaActivity
                )
            }
        } else if (takeWhereAsUserDefined && StringFormatTool.hasText(standardSearchWhere)) {
            // search() reads the fields directly, so it runs with the typed where text rather than
            // the geocoded result, and only when the lookup succeeds while the fragment is still
            // attached.
            LocationService.getGeoCodedLocation(requireActivity(), standardSearchWhere, { geoInfo: GeoLocationInfo? ->
                if (geoInfo != null && getActivity() != null) {
                    search()
                    LocationService.setUseUserInput(requireActivity(), geoInfo)
                    // The LocalTops search position is only moved when the geocoded place differs
                    // from the location LocationService currently reports.
                    if (LocationService.getCurrentlyUsedLocation() != geoInfo) {
                        LocalTopsClient.setSearchPosition(geoInfo.lat, geoInfo.lon)
                    }
                }
            }, true)
        } else {
            search()
        }

        // This runs right away on every path, without waiting for the geocoding callback.
        what.writeContainingText2DB()
    }

    /**
     * Unlike onSearch, this ignores the location flags and chooses only by keyword and switch,
     * always passing the where text and the clicked suggestion.
     */
    fun search() {
        val activity = activity as? NorviZaActivity
        if (activity != null) {
            val tmpWhat = what.getText().toString()
            if (tmpWhat.contains("Benzinpreis") || tmpWhat.contains("benzinpreis")) {
                WipeBase.action("Suche")
                val searchTerm = where.getText().toString()
                // Here the fuel search gets the raw where text as its search term.
                SearchCollectionLocalTops.startFuelSearch(searchTerm, activity)
            } else if (checkBox.isChecked()) {
                WipeBase.action("Umkreissuche")
                OeAdjust.SEARCH_DIRECTORY_TEXT.track()
                val standardSearchWhat = tmpWhat.trim { it <= ' ' }
                val standardSearchWhere = where.getText().toString().trim { it <= ' ' }
                // Same conversion as onSearch: progress 0 gives 1000 and progress 14 gives 15000.
                val radius = (seekBar.progress + 1) * 1000
                SearchCollection.shouldStartRadiusSearch(
                    standardSearchWhat,
                    standardSearchWhere,
                    radius,
                    where.getClickedSuggestion(),
                    activity
                )
            } else {
                WipeBase.action("Suche")
                OeAdjust.SEARCH_DIRECTORY_TEXT.track()
                val standardSearchWhat = tmpWhat.trim { it <= ' ' }
                val standardSearchWhere = where.getText().toString().trim { it <= ' ' }
                SearchCollection.shouldStartStandardSearch(
                    standardSearchWhat,
                    standardSearchWhere,
                    where.getClickedSuggestion(),
                    activity
                )
            }
        }
    }

    fun standardInputValid(): Boolean {
        // An empty location is only tracked and does not fail validation; only the keyword is
        // required.
        if (!StringFormatTool.hasText(where.getText().toString().trim { it <= ' ' })) {
            WipeBase.action("Ort fehlt")
            // Where darf leer sein
        }
        val sequence = what.getText().toString().trim { it <= ' ' }
        if (!StringFormatTool.hasText(sequence)) {
            ToastTool.showToast(R.string.msg_need_what, activity)
            WipeBase.action("Stichwort fehlt")
            return false
        }
        return true
    }

    fun onReverseSearch(): Boolean {
        // Returns true only when a reverse search was actually started, so callers can tell
        // success from a validation toast.
        if (reverseInputValid() && getActivity() != null) {
            val searchterm = input.getText().toString()
            // The query is marked with the INV search type and takes its display name from the
            // hit_list string instead of the typed term.
            val reverseSearchQcb = QueryClientInfo.builder()
                .what(searchterm)
                .displayName(
                    getActivity(),
                    R.string.hit_list
                )
                .searchType(QueryClientInfo.Searchtype.INV)
            SearchCollection.startReverseSearch(searchterm, reverseSearchQcb,
                activity as NorviZaActivity
            )
            return true
        }
        return false
    }

    fun reverseInputValid(): Boolean {
        // The text is checked without trimming, and a toast is shown whenever validation fails.
        if (StringFormatTool.hasText(input.getText().toString())) {
            return true
        }
        ToastTool.showToast(R.string.msg_need_phone_number, activity)
        return false
    }

    /**
     * Fills where from the currently used location, keeps the text fully selected so typing
     * replaces it, and marks the location as user defined.
     */
    fun setUseUserDefinedLocation() {
        var geoLocationInfoName = LocationService.getCurrentlyUsedLocation().address
        // For example, "Alpha - Beta" becomes "Alpha". If the part before " - " has no text, as in
        // " - Beta", the method returns and leaves where and the flag unchanged.
        if (geoLocationInfoName.contains(" - ")) {
            val parts = geoLocationInfoName.split(" - ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (parts.isNotEmpty()) {
                geoLocationInfoName = parts[0]
            }

            if (!StringFormatTool.hasText(geoLocationInfoName)) return
        }

        where.setText(geoLocationInfoName)
        where.setEditable(true)
        where.getInputText()?.setSelection(0, where.getText().toString().length)
        useUserDefinedLocation = true
    }
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // helper
    // ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @param tabIndex index of standard tab = 0, of reverse tab = 1
     */
    fun setSelected(tabIndex: Int) {
        // Index 0 activates the standard tab and 1 the reverse tab; other values change nothing.
        // This method does not touch TAB_INDEX or the reverse panel, so callers set those.
        when (tabIndex) {
            0 -> {
                standardTab.isActivated = true
                standardTab.setTextColor(Color.WHITE)
                reverseTab.setTextColor(resources.getColor(R.color.white_60transparent))
                reverseTab.isActivated = false
                WipeBase.page("Standard")
                AgofTracking.onOtherPageOpened()
                ZensusTracking.onOtherPageOpened()
                what.requestFocus()
                // The standard keyboard opens 500 ms after focus, while the reverse field opens
                // its keyboard at once.
                Handler().postDelayed({ what.showSoftKey(activity) }, 500)
                layout.findViewById<View>(R.id.view_standard_search_input_area).visibility =
                    View.VISIBLE
            }
            1 -> {
                standardTab.isActivated = false
                standardTab.setTextColor(resources.getColor(R.color.white_60transparent))
                reverseTab.setTextColor(Color.WHITE)
                reverseTab.isActivated = true
                WipeBase.page("R\u00fcckw\u00e4rts")
                AgofTracking.onOtherPageOpened()
                ZensusTracking.onOtherPageOpened()
                input.requestFocus()
                input.showSoftKey(activity)
                layout.findViewById<View>(R.id.view_standard_search_input_area).visibility =
                    View.GONE
            }
        }
    }

    /**
     * A new single-filter array is built on each read, limiting input to 512 characters.
     */
    val textLimitFilter: Array<InputFilter>
        get() = arrayOf(InputFilter.LengthFilter(512))

    /**
     * performClick goes through the tab listener, so TAB_INDEX and the reverse panel update along
     * with the tab styling.
     */
    fun performClick(tabIndex: Int) {
        when (tabIndex) {
            0 -> layout.findViewById<View>(R.id.standard_search_tab).performClick()
            1 -> layout.findViewById<View>(R.id.reverse_search_tab).performClick()
        }
    }

    fun showReverse() {
        setSelected(1)
        TAB_INDEX = 1
        // These mirror the tab listener, but showStandard hides the reverse panel with INVISIBLE,
        // so it keeps its layout space, where the listener uses GONE.
        reverseSearch.visibility = View.VISIBLE
    }

    fun showStandard() {
        setSelected(0)
        TAB_INDEX = 0
        reverseSearch.visibility = View.INVISIBLE
    }

    fun setRadiusSearch(checked: Boolean) {
        // setChecked is only called when the state actually changes.
        if (checkBox.isChecked() != checked) {
            checkBox.setChecked(checked)
        }
    }

    fun setUseCurrentLocation(location: GeoLocationInfo?) {
        // The location must not be null. The field is locked first, so later keys go through the
        // delete-image path in the where key listener.
        val cityName = location!!.address
        where.setEditable(false)

        where.setText(cityName)
        where.dismissDropDown()
        // The flag is set after setText, so the where watcher, which clears it for text other than
        // the current-location label, cannot undo it here.
        checkBox.setChecked(true)
        useCurrentLocation = true
        // The device location is stored in LocationService as well as shown in the field.
        LocationService.setCurrentDeviceLocation(location)
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // current location
    // ///////////////////////////////////////////////////////////////////////////////////////////
    fun shouldFindCurrentLocation() {
        // A missing permission shows the rationale and stops. Disabled location services show a
        // dialog. Otherwise the last known position is fetched asynchronously.
        val activity = ActivityBase.contextToNorviZaActivityOrNull(activity)
        if (activity != null) {
            if (!PermissionRequester.isLocationPermitted(activity)) {
                PermissionRequester.showRationale(
                    intArrayOf(R.string.permission_name_location),
                    R.string.msg_location_not_found_title, activity, null
                )
                return
            }
            if (LocationService.isLocationEnabled(activity)) {
                // The loading state is cleared inside the callback; the result is used only while
                // the fragment still has its activity.
                DataLoadingStatus.setLoading()
                LocationService.getDeviceLastKnownLocation(activity) { _: Position?, geoLocationInfo: GeoLocationInfo? ->
                    val dasActivity = ActivityBase.contextToNorviZaActivityOrNull(getActivity())
                    // Loading is cleared before the attachment check, so it ends even when the
                    // fragment has left its activity.
                    DataLoadingStatus.clearLoading()
                    if (dasActivity != null) {
                        if (geoLocationInfo != null) {
                            setUseCurrentLocation(geoLocationInfo)
                            // LocalTops only receives the new coordinates when they differ from
                            // the location currently in use.
                            if (LocationService.getCurrentlyUsedLocation() != geoLocationInfo) LocalTopsClient.setSearchPosition(
                                geoLocationInfo.lat,
                                geoLocationInfo.lon
                            )
                        } else {
                            SimpleDialogs.showSimpleDialog(dasActivity,
                                    R.string.msg_location_not_found_title,
                                    R.string.msg_location_not_found
                            )
                        }
                    }
                }
            } else {
                SimpleDialogs.showSimpleDialog(activity,
                        R.string.msg_loc_disabled_short,
                        R.string.msg_please_activate_locationprovider
                )
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // internal
    // ////////////////////////////////////////////////////////////////////////////////////////////
    inner class StandardSearchFragmentClickListener : View.OnClickListener {
        /**
         * Tab buttons route here. The standard tab hides the reverse panel with GONE, and both set
         * the shared TAB_INDEX.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.standard_search_tab -> {
                    setSelected(0)
                    TAB_INDEX = 0
                    reverseSearch.visibility = View.GONE
                }
                R.id.reverse_search_tab -> {
                    setSelected(1)
                    TAB_INDEX = 1
                    reverseSearch.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Class name for use as a tag.
         */
        val TAG: String = StandardSearchFragment::class.java.simpleName
        /**
         * Lives in the companion object, so it is shared by all instances. It starts at 0 and is
         * written on each tab switch.
         */
        var TAB_INDEX = 0
    }
}
