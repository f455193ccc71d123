/*
 * Lets the user configure or delete a saved favourite for a fuel station, cinema or directory
 * record: push on or off, sound, and, for fuel items, fuel type, price limit and time settings.
 * onCreateView inflates the base layout and the remove button, then the reloader hands back the
 * item. The item's class decides the registration type, the favourite and which extra sub-views
 * are added. onResume reads the station's prices, wires listeners through initViews and copies the
 * stored favourite into the controls through updateView. onBackPressed writes edits back through
 * AboTool unless the favourite was removed; LocalTopsClient reports removals to
 * internalRemoveListener.
 */
package de.norviza.android.fragments

import android.os.BaseBundle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.smartphone.AboActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.AboTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.AboPriceViewController
import de.norviza.android.views.AboTimeViewController
import de.norviza.android.views.OetbButton
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.model.FuelStationFavourite
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.PriceBlock
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.search_service.IResult

/**
 * The type parameters are passed through to ReloadingSupport and its reload callback; the fragment
 * itself decides everything by the item's runtime class.
 */
class AboFragment<
        L : HitListBase<L, I, C>,
        I : HitItemBase<L, I, C>,
        C : Any?
> : BaseFragment() {
    companion object {
        val TAG: String = AboFragment::class.java.simpleName
        /**
         * Key read from the restored bundle in onCreateView; when true, removing or leaving
         * finishes the activity instead of taking one back step.
         */
        val FINISH_WHEN_DONE: String = "${TAG}_FINISH_WHEN_DONE"
    }

    /**
     * Chosen once from the item's class in the reload callback. FUEL adds fuel type, price and
     * time views, CINEMA adds none, and RECORD_REGISTRATION adds a time view only for items that
     * are not directory hit items.
     */
    enum class RegistrationType{
        FUEL,
        CINEMA,
        RECORD_REGISTRATION
    }

    private var topArea: ViewGroup? = null
    private var notificationConfigArea: LinearLayout? = null

    private var hint: TextView? = null
    private var fuelSortWith: TextView? = null
    private var aboTool: AboTool? = null
    private var finishActivityWhenDone = false
    /**
     * Set through AboTool.isDirectoryHititem; for RECORD_REGISTRATION it decides whether time
     * settings are created, shown and copied back before saving.
     */
    private var isDirectoryHititem: Boolean = false
    /**
     * Stays null until the reload callback runs, so before that initViews, updateView,
     * onBackPressed and somethingChanged do nothing type-specific.
     */
    private var regType: RegistrationType? = null
    private     var item: I? = null
    /**
     * Price blocks of the fuel station, read in onResume; updateView uses them to check whether
     * the favourite's fuel type is still offered.
     */
    private var fuelPriceList: List<PriceBlock>? = null
    /**
     * Set by the removal callback; once true, onBackPressed no longer saves the favourite.
     */
    var isRemoved = false
        private set
    /**
     * Prevents a second removal request while one is pending; set under a lock in the remove
     * button's click handler and cleared in both branches of internalRemoveListener.
     */
    private var isDeleteRunning = false
    /**
     * Receives the outcome of a successful removal through onReturnData, before the screen
     * navigates away.
     */
    private var removeListener : SimpleListener<Boolean>? = null
    var favouriteItem: NorviZaFavorite? = null
        private set
    private var notifyEnabledListener: CompoundButton.OnCheckedChangeListener? = null
    private var soundEnabledListener: CompoundButton.OnCheckedChangeListener? = null
    private var aboTimeViewController: AboTimeViewController? = null

    /**
     * Shared callback for all three removal requests. Success clears the running flag, marks the
     * favourite removed, informs removeListener, then closes the screen and shows a confirmation
     * toast. Failure clears the flag and reports the error to WipeHelper with the favourite's ids.
     */
    private val internalRemoveListener: ApiCallback<Void?> = LtCall.ifSuccessNullable<Void?> {
        synchronized(this) { isDeleteRunning = false }
        isRemoved = true
        removeListener?.onReturnData(isRemoved)
        if (isRemoved) {
            // With FINISH_WHEN_DONE the whole activity ends; otherwise only a back step is taken
            // through the activity's backPressed.
            if (finishActivityWhenDone) {
                activityBase?.finish()
            } else {
                activityBase?.backPressed()
            }
            ToastTool.showToast(R.string.changes_saved, context)
        } else {
            Toast.makeText(context, R.string.error_changes_saved, Toast.LENGTH_LONG).show()
        }
    }.ifFailure {
        synchronized(this) { isDeleteRunning = false }
        // The tracking context depends on the source type. Directory favourites pass publisher id,
        // favourite id and record id together with a three-placeholder pattern. Fuel and cinema
        // favourites pass the favourite id alone. Other source types are not reported.
        when (favouriteItem?.sourceType) {
            NorviZaFavorite.SourceEnum.DIRECTORY -> WipeHelper.handleLocalTopsErrorTracking(it.exception, it.httpStatus, "remove dir registration from storage", "{}-{}-{}",
                favouriteItem!!.publisherId, favouriteItem!!.id, favouriteItem!!.recordId)
            NorviZaFavorite.SourceEnum.FUEL_STATION -> WipeHelper.handleLocalTopsErrorTracking(it.exception, it.httpStatus, "remove fuel registration from storage", "${favouriteItem!!.id}" )
            NorviZaFavorite.SourceEnum.CINEMA -> WipeHelper.handleLocalTopsErrorTracking(it.exception, it.httpStatus, "remove cinema registration from storage", "${favouriteItem!!.id}" )
            else -> {
            }
        }
    }

    private val aboPriceViewController = AboPriceViewController()
    private val aboBasicViewControl = AboBasicViewControl()
    private val aboFuelTypeViewControl = AboFuelTypeViewControl()
    /**
     * Because the instance is retained, this flag survives configuration changes, so onResume
     * shows the missing-permission info at most once per fragment instance.
     */
    private var isMissingNotificationsInfoAlreadyShown: Boolean = false

    /**
     * Saving and restoring the item is delegated to it: onSaveInstanceState passes the item in,
     * and onCreateView gets it back through the reload callback.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    /**
     * The listener is called from internalRemoveListener, so it has to be set before the remove
     * button is used in order to be notified.
     */
    fun setRemoveListener(removeListener: SimpleListener<Boolean>?) {
        this.removeListener = removeListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(item, outState)
    }

    /**
     * The layout and remove button are built right away, but everything that depends on the item
     * waits for the reload callback. The restored bundle also supplies the FINISH_WHEN_DONE flag.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // Keeps the fragment's fields across configuration changes; onCreateView still runs again
        // and re-adds the views.
        setRetainInstance(true)
        aboTool = AboTool(activityBase as NorviZaActivity)
        val rootView = initViewReferences(inflater, container)

        val restoredBundle: BaseBundle? = reloader.restoreRequiredItem(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(reloadActivity: NorviZaActivity, hitList: L?, loadedItem: I?, status: RemoteStatus?, extras: Bundle?, resume: Boolean) {
                item = loadedItem
                // Computed before the type branches because the HitItem branch and the later
                // RECORD_REGISTRATION handling depend on it.
                isDirectoryHititem = AboTool.isDirectoryHititem(item)
                // The first matching class wins, so the fuel and cinema checks come before the
                // general HitItem check. Each branch builds the favourite through AboTool, passing
                // null as the second argument.
                if (item is FuelStationItem) {
                    regType = RegistrationType.FUEL
                    aboTimeViewController = AboTimeViewController()
                    favouriteItem = aboTool?.getFuelStationFavourite(item as FuelStationItem, null)
                } else if (item is CinemaItem) {
                    regType = RegistrationType.CINEMA
                    aboTimeViewController = AboTimeViewController()
                    favouriteItem = aboTool?.getCinemaFavourite(item as CinemaItem, null)
                } else if (item is HitItem<*, *, *>) {
                    regType = RegistrationType.RECORD_REGISTRATION
                    if (isDirectoryHititem) {
                        aboTimeViewController = AboTimeViewController()
                    }
                    favouriteItem = aboTool?.getDirectoryFavouriteFromHititem(item as HitItem<*, *, *>, null)
                } else if (item is LocalMessageItem) {
                    regType = RegistrationType.RECORD_REGISTRATION
                    favouriteItem = aboTool?.getDirectoryFavouriteFromLocalMessage(item as LocalMessageItem, null)
                } else if (item is RecordRegistrationItem) {
                    regType = RegistrationType.RECORD_REGISTRATION
                    favouriteItem = aboTool?.getDirectoryFavouriteFromRecord(item as RecordRegistrationItem, null)
                }
                // Sub-views are added here rather than in initViewReferences because which ones
                // exist depends on the type just chosen. For FUEL the fuel type row goes into
                // top_area, which is also stored in topArea; the price and time views go into the
                // notification config area.
                when (regType) {
                    RegistrationType.FUEL -> {
                        val fuelTypeView :View?= aboFuelTypeViewControl.initViewReferences(inflater)
                        (rootView.findViewById(R.id.top_area) as ViewGroup).also { topArea = it }
                                .addView(fuelTypeView)
                        val priceView :View?= aboPriceViewController.initViewsReferences(inflater)
                        notificationConfigArea?.addView(priceView)
                        val timeView :View?= aboTimeViewController?.initViewsReferences(inflater)
                        notificationConfigArea!!.addView(timeView)
                        hint?.text = getString(R.string.fuel_push_on_hint)
                    }
                    RegistrationType.CINEMA -> hint!!.text = getString(R.string.cinema_push_on_hint)
                    RegistrationType.RECORD_REGISTRATION -> {
                        if (!isDirectoryHititem) {
                            val timeView :View?= aboTimeViewController!!.initViewsReferences(inflater)
                            notificationConfigArea!!.addView(timeView)
                        }
                        hint!!.text = getString(R.string.item_push_on_hint)
                    }
                    // An item of no recognised class leaves the base layout as it is.
                    null -> {
                    }
                }
                // When the reload reports resume, onResume is called directly so that initViews
                // and updateView run with the now known type and favourite.
                if (resume) {
                    onResume()
                }
            }
        })
        // getBoolean returns false when the key is missing, so without the flag the screen steps
        // back after a removal instead of finishing.
        restoredBundle?.let { state ->
            finishActivityWhenDone = state.getBoolean(FINISH_WHEN_DONE)
        }
        return rootView
    }

    /**
     * Builds the views that exist for every registration type: the base layout, the notification
     * switches, the hint, and a remove button appended to the main content.
     */
    private fun initViewReferences(inflater: LayoutInflater, container: ViewGroup?): View {
        val layout: View = inflater.inflate(R.layout.cleverfuel_fragment_abos, container, false)

        val mainContent :LinearLayout= layout.findViewById(R.id.main_linearlayout)

        notificationConfigArea = layout.findViewById(R.id.notification_config_area)

        aboBasicViewControl.initViewReferences(layout)
        hint = layout.findViewById(R.id.abo_notification_hint)

        // The click handler checks connectivity, tracks the stop action for the item's list type,
        // then sends at most one removal request at a time for the favourite's source type.
        val removeFromFavoritesBtn = OetbButton(requireContext())
        removeFromFavoritesBtn.setOnClickListener(View.OnClickListener { v ->
            try {
                // An IllegalStateException from this check is only printed, and the removal then
                // goes ahead as if the device were online.
                if (!DeviceInfo.isInternetConnected(v.context)) {
                    SimpleDialogs.showSimpleDialog(
                        activityBase,
                        R.string.msg_no_internet_title,
                        R.string.msg_no_internet_hint
                    )
                    return@OnClickListener
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            // Tracking runs before the favourite checks, so a tap is tracked even when no request
            // is sent.
            item?.let {
                val hitlist = it.hitlist
                val trackItem = Wipe.DetailTrackItem.createFromHititem(item)
                if (hitlist is FuelStationHitList) {
                    Wipe.detailAction("Abo Benzinpreise Stop", trackItem, "details")
                } else if (hitlist is CinemaHitList) {
                    Wipe.detailAction("Abo Kino Stop", trackItem, "details")
                } else {
                    Wipe.detailAction("Abo Teilnehmer Stop", trackItem, "details")
                }
            }
            if (favouriteItem != null) {
                // Check and set happen in one synchronized block so that two quick taps do not
                // both start a request; the flag is cleared again only in internalRemoveListener.
                synchronized(this) {
                    if (isDeleteRunning) {
                        return@OnClickListener
                    }
                    isDeleteRunning = true
                }
                // Each source type has its own removal call taking the favourite id, and all of
                // them report to internalRemoveListener.
                if (favouriteItem?.id != null) {
                    when (favouriteItem!!.sourceType) {
                        NorviZaFavorite.SourceEnum.DIRECTORY -> LocalTopsClient.removeRecordRegistrationByFavId(context, favouriteItem!!.id!!, internalRemoveListener)
                        NorviZaFavorite.SourceEnum.FUEL_STATION -> LocalTopsClient.removeFuelStationRegistrationByFavId(activity, favouriteItem!!.id!!, internalRemoveListener)
                        NorviZaFavorite.SourceEnum.CINEMA -> LocalTopsClient.removeCinemaRegistrationByFavId(context, favouriteItem!!.id!!, internalRemoveListener)
                        else -> {
                        }
                    }
                }
            }
        })
        removeFromFavoritesBtn.setText(getString(R.string.remove_from_favorites))
        removeFromFavoritesBtn.setImage(R.drawable.ic_fav_delete)
        mainContent.addView(removeFromFavoritesBtn)
        return layout
    }

    /**
     * Runs on every onResume; the basic switches get fresh listeners each time because
     * setOnCheckedChangeListener replaces the previous one.
     */
    private fun initViews() {
        aboBasicViewControl.initView()
        if (regType == RegistrationType.FUEL) {
            aboFuelTypeViewControl.initView(favouriteItem)
            aboPriceViewController.initViews(favouriteItem)
            aboTimeViewController?.initViews(activityBase, favouriteItem)
        } else if ((regType == RegistrationType.RECORD_REGISTRATION) && !isDirectoryHititem) {
            aboTimeViewController?.initViews(activityBase, favouriteItem)
        }
    }

    /**
     * Copies the stored favourite into the controls. For FUEL it first checks the favourite's fuel
     * type against the station's price list and falls back to the first listed type when the
     * stored one is not offered.
     */
    private fun updateView() {
        aboBasicViewControl.updateView(favouriteItem)
        if (regType == RegistrationType.FUEL) {
            val favType = Nullsafe.string(favouriteItem?.fuelType)
            var hasFavType = false
            // fuelPriceList is only filled in onResume for fuel items and may be null when the
            // station has no price list; it is then treated as empty.
            for (priceblock in fuelPriceList.orEmpty()) {
                if (favType == priceblock.type) {
                    hasFavType = true
                    break
                }
            }
            // Example: favourite type "A" with prices for "B" then "C" gives no match, so
            // selectedTypeName becomes "B", the favourite's type is set to "B" and its price limit
            // is cleared. With no prices, the stored type is kept and hasFavType stays false.
            var selectedTypeName: String = favType
            if (!hasFavType) {
                if(!fuelPriceList.isNullOrEmpty()){
                    selectedTypeName = Nullsafe.string(fuelPriceList!![0].type)
                    favouriteItem!!.fuelType = selectedTypeName
                    favouriteItem!!.pricelimit = null
                }
            }
            // hasFavType is passed on so the price controller receives whether the stored type
            // matched a listed price.
            val fuel :FuelType= FuelTypesTool.getFuelByTypeName(selectedTypeName)
            aboFuelTypeViewControl.setSelectedFuelType(fuel)
            aboFuelTypeViewControl.updateView()
            favouriteItem?.let { favourite ->
                aboPriceViewController.updateView(fuel, hasFavType, favourite)
                // The time view is updated only while the fragment is attached to an activity.
                activity?.let { aboTimeViewController?.updateView(it, favourite) }
            }
        } else if (regType == RegistrationType.RECORD_REGISTRATION) {
            if (!isDirectoryHititem) {
                if (activity != null && favouriteItem != null) {
                    aboTimeViewController?.updateView(requireActivity(), favouriteItem!!)
                }
            }
        }
    }

    /**
     * Order matters here. Prices must be read before updateView compares against them, and
     * initViews must wire the switch listeners before updateView clicks the switches.
     */
    override fun onResume() {
        super.onResume()
        if (regType == RegistrationType.FUEL) {
            // The safe cast yields null for anything but a FuelStationItem, leaving the list null,
            // which updateView treats as empty.
            fuelPriceList = (item as? FuelStationItem?)?.raw?.prices
        }

        initViews()
        updateToolbarTitle()
        updateView()
        // The flag keeps the push-permission info from being shown again on later resumes of this
        // instance.
        if (!isMissingNotificationsInfoAlreadyShown){
            AboActivity.showInfoForMissingPushNotificationPermission(requireActivity())
            isMissingNotificationsInfoAlreadyShown = true
        }
    }

    /**
     * Removes the detail navigation entries from the menu before the superclass handles it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.removeItem(R.id.menu_detail_last)
        menu.removeItem(R.id.menu_detail_next)
        menu.removeItem(R.id.menu_detail_entry)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun updateToolbarTitle() {
        activityBase?.setToolbarTitle(getString(R.string.favorite_config))
    }

    /**
     * Saves pending edits as the user leaves, unless the favourite was already removed, and always
     * reports the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        if (!isRemoved) {
            when(regType) {
                // The time settings are first written into the favourite. The fuel favourite is
                // then saved only when one of the four controllers reports a change, after which
                // the flags are reset so a second back press saves nothing new.
                RegistrationType.FUEL -> {
                    if (favouriteItem != null) aboTimeViewController?.updateRegistration(favouriteItem!!)
                    if (somethingChanged()) {
                        val favouriteFuel: FuelStationFavourite.Modifiable? = favouriteItem?.sourceFuelStationFavourite
                        if (favouriteFuel != null) {
                            aboTool?.saveFavourite(favouriteFuel, null)
                        }
                        resetHasChanged()
                    }
                }
                // Cinema favourites are saved on every back press, without a change check.
                RegistrationType.CINEMA -> {
                    val cinemaFav = favouriteItem?.sourceCinemaFavourite
                    if (cinemaFav != null) {
                        aboTool?.saveFavourite(cinemaFav, null)
                    }
                }
                // Record favourites are saved on every back press together with the item. Time
                // settings are copied in first only for items that are not directory hit items.
                RegistrationType.RECORD_REGISTRATION -> {
                    if (!isDirectoryHititem) {
                        if (favouriteItem != null) aboTimeViewController?.updateRegistration(favouriteItem!!)
                    }
                    if (favouriteItem != null) aboTool?.saveFavourite(favouriteItem!!, item, null)
                }
                null -> {
                }
            }
        }
        // Finishes the activity after any save or removal when FINISH_WHEN_DONE was set.
        if (finishActivityWhenDone) {
            activity?.finish()
        }
        return true
    }

    /**
     * For FUEL, aboTimeViewController is created together with the type in the reload callback, so
     * the non-null assertion holds there; every other type reports no change.
     */
    private fun somethingChanged(): Boolean {
        return if (regType == RegistrationType.FUEL) {
            (aboTimeViewController!!.hasChangedAboTimeViewController
                    || aboBasicViewControl.hasChangedAboBasicViewControll()
                    || aboFuelTypeViewControl.hasChangedAboFuelTypeViewControll()
                    || aboPriceViewController.hasChangedAboPriceViewController)
        } else false

    }

    /**
     * Clears all four change flags after a save, so the next check starts from the saved state.
     */
    private fun resetHasChanged() {
        aboPriceViewController.hasChangedAboPriceViewController = false
        aboFuelTypeViewControl.setHasChangedAboFuelTypeViewControll(false)
        aboBasicViewControl.setHasChangedAboBasicViewControll(false)
        aboTimeViewController?.hasChangedAboTimeViewController = false
    }

    /**
     * Handles the push and sound switches shared by all types, mirroring each toggle into the
     * favourite and tracking it.
     */
    inner class AboBasicViewControl {
        private var notifySwitch: SwitchCompat? = null
        private var soundSwitch: SwitchCompat? = null
        private var hasChangedAboBasicViewControl = false

        fun initViewReferences(layout: View) {
            notifySwitch = layout.findViewById(R.id.cleverfuel_abo_notification_switch)
            soundSwitch = layout.findViewById(R.id.push_sound_switch)
        }

        fun initView() {
            // Writes the sound flag into the favourite and tracks one event for CINEMA and another
            // for all remaining types, fuel included.
            soundEnabledListener =
                CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                    hasChangedAboBasicViewControl = true
                    favouriteItem!!.setSound(isChecked)
                    if(regType == RegistrationType.CINEMA) {
                        if (isChecked) {
                            WipeBase.action("Abo Kino Push-Nachrichten Sound an")
                        } else {
                            WipeBase.action("Abo Kino Push-Nachrichten Sound aus")
                        }
                    } else {
                        if (isChecked) {
                            WipeBase.action("Abo Teilnehmer Push-Nachrichten Sound an")
                        } else {
                            WipeBase.action("Abo Teilnehmer Push-Nachrichten Sound aus")
                        }
                    }
                }
            // Writes the push flag into the favourite and sets the on or off hint text for the
            // type, tracking when push is switched off. It shows the notification config area only
            // while push is on.
            notifyEnabledListener =
                CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                    hasChangedAboBasicViewControl = true
                    favouriteItem!!.isPush = isChecked
                    when(regType) {
                        RegistrationType.FUEL -> {
                            if (isChecked) {
                                hint!!.setText(R.string.fuel_push_on_hint)
                            } else {
                                WipeBase.action("Abo Benzinpreise Stop Push")
                                hint!!.setText(R.string.fuel_push_off_hint)
                            }
                        }
                        RegistrationType.CINEMA -> {
                            if (isChecked) {
                                hint!!.setText(R.string.cinema_push_on_hint)
                            } else {
                                WipeBase.action("Abo Kino Stop Push")
                                hint!!.setText(R.string.cinema_push_off_hint)
                            }
                        }
                        else -> if (isChecked) {
                            hint!!.setText(R.string.item_push_on_hint)
                        } else {
                            Wipe.detailAction("Abo Teilnehmer Stop", Wipe.DetailTrackItem.createFromHititem(item), "details")
                            hint!!.setText(R.string.item_push_off_hint)
                        }
                    }
                    if (isChecked) {
                        notificationConfigArea!!.visibility = View.VISIBLE
                    } else {
                        notificationConfigArea!!.visibility = View.GONE
                    }
                }

            notifySwitch!!.setOnCheckedChangeListener(notifyEnabledListener)
            soundSwitch!!.setOnCheckedChangeListener(soundEnabledListener)
        }

        /**
         * Example: with stored isPush true, the switch is first set to false, which already fires
         * the listener with false. performClick then toggles it back to true, and the listener
         * runs again with the stored value, leaving the hint and config area in the on state.
         */
        fun updateView(favorite: NorviZaFavorite?) {
            if (favorite == null) return
            // Set the inverse state and click to toggle back, so the listeners run with the stored value
            notifySwitch!!.isChecked = !favorite.isPush
            notifySwitch!!.performClick()

            soundSwitch!!.isChecked = !favorite.hasSound()
            soundSwitch!!.performClick()

            // Both listeners mark the control as changed during this sync, so the flag is reset to
            // keep loading from counting as an edit.
            hasChangedAboBasicViewControl = false
        }

        fun hasChangedAboBasicViewControll(): Boolean {
            return hasChangedAboBasicViewControl
        }

        fun setHasChangedAboBasicViewControll(hasChangedAboBasicViewControl: Boolean) {
            this.hasChangedAboBasicViewControl = hasChangedAboBasicViewControl
        }
    }

    /**
     * Handles the fuel type row: it shows the selected type's name and opens a chooser that
     * rewrites the favourite's type.
     */
    inner class AboFuelTypeViewControl  {
        private var type: View? = null
        private var selectedFuelType : FuelType? = null
        private var hasChangedAboFuelTypeViewControl = false

        fun setSelectedFuelType(selectedFuelType: FuelType?) {
            this.selectedFuelType = selectedFuelType
        }

        /**
         * Inflates without a parent; the caller adds the view into top_area. The label starts with
         * the generic fuel type text until updateView sets a type name.
         */
        fun initViewReferences(inflater: LayoutInflater): View {
            val view :View?= inflater.inflate(R.layout.view_abo_fuel_type, null)
            type = view!!.findViewById(R.id.cleverfuel_abo_fueltype_area)
            val sort: TextView? = view.findViewById(R.id.fuel_abo_sort_with)
            if (sort != null) {
                sort.text = resources.getString(R.string.fuel_type)
            }
            // Stored in the outer field so this control's updateView can write the selected name
            // there.
            fuelSortWith = sort
            return view
        }

        /**
         * Keeps the current label when no type has been selected.
         */
        fun updateView() {
            if(selectedFuelType != null) {
                fuelSortWith?.text = selectedFuelType?.name
            }
        }

        /**
         * The chooser lists the top-level fuel types sorted by their sort index and preselects the
         * favourite's current type. A different pick updates the favourite, the price view and the
         * label.
         */
        fun initView(favorite : NorviZaFavorite?) {
            type!!.setOnClickListener {
                WipeBase.page("Auswahl Spritsorte")
                // The fuel types arrive through a callback, so the dialog is built only in the
                // success branch.
                FuelTypesTool.doWithFreshFuelTypesOrFallback(context, LtCall.ifSuccessNullable { ok ->
                    val topLevelFuels = FuelTypesTool.getTopLevelFuelTypesList(ok.model as List<FuelType>)
                    val sortedTopLevel: List<FuelType> = Utils.sortFuelTypeListBySortIndex(topLevelFuels)
                    // The original name is captured when the dialog opens, and the picked type is
                    // compared against it.
                    val originalFuelName :String ?= favorite!!.fuelType
                    val selectedFuelType = FuelTypesTool.getFuelByTypeName(originalFuelName)

                    val singleChooserDialog: SingleChoiceListDialogFragment<FuelType> = SingleChoiceListDialogFragment()
                    val dialogFragment: DialogFragment =
                        singleChooserDialog.title(getString(R.string.fuel_type)).subtitle(getString(R.string.fuel_type_info)).list(sortedTopLevel).selected(selectedFuelType)
                            .listener { newVal: FuelType ->
                                if(newVal.type != originalFuelName){
                                    // A new type makes the old limit obsolete, so pricelimit is
                                    // cleared and the price view is refreshed with hasFavType
                                    // false; picking the same type only closes the dialog.
                                    hasChangedAboFuelTypeViewControl= true
                                    WipeBase.action("Abo Benzinpreise Spritsorte ge\u00e4ndert")
                                    OeAdjust.FUEL_SELECTED.track()
                                    favorite.fuelType = newVal.type
                                    favorite.pricelimit = null
                                    aboPriceViewController.updateView(newVal, false, favorite)
                                    this@AboFuelTypeViewControl.selectedFuelType = newVal
                                    this@AboFuelTypeViewControl.updateView()
                                }
                                singleChooserDialog.dismiss()
                            }
                            .converter(object : SingleChoiceListDialogFragment.Converter<FuelType>() {
                                override fun getText(type: FuelType): String {
                                    return type.name ?: ""
                                }

                                // List entries are matched by display name, not by type string,
                                // when marking the preselected one.
                                override fun equal(selected: FuelType, listitem: FuelType): Boolean {
                                    return selected.name == listitem.name
                                }
                            })
                    dialogFragment.show(activity!!.supportFragmentManager, SingleChoiceListDialogFragment.TAG)

                })
            }
        }

        fun hasChangedAboFuelTypeViewControll(): Boolean {
            return hasChangedAboFuelTypeViewControl
        }

        fun setHasChangedAboFuelTypeViewControll(hasChangedAboFuelTypeViewControl: Boolean) {
            this.hasChangedAboFuelTypeViewControl = hasChangedAboFuelTypeViewControl
        }
    }

}
