/*
 * Puts a favourite (subscription) button into a detail view container and connects it to the calls
 * that register, count and remove favourites. Each deco overload creates a FavButton, adds it to
 * viewGroup, requests the current subscriber count right away and installs a click listener
 * guarded by DoubleClickAvoidance. ADD saves the favourite and then counts again. EDIT removes the
 * registration for directory entries and cinemas, and opens the subscription editor for fuel
 * stations. Every count reply goes through finishSearchAfterAddedCount, which writes the total
 * onto the button and releases the Unpause handle so the button takes clicks again.
 */
package de.norviza.android.views.detailview

import android.view.ViewGroup
import com.google.common.base.CharMatcher
import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.SyntheticEagleAction
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance.ManuallyUnpauseListener
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance.Unpause
import de.norviza.android.tools.AboTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.JsonStorage
import de.norviza.android.tools.ToastTool
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.FavButton
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.model.GetRegistrationsCount
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall

/**
 * The type parameters tie listener and detail to the same list, item and content types as the
 * hosting DetailsFragment, so a fuel station can be passed back to the listener as I.
 */
class AddToFavDeco<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    val activity: NorviZaActivity,
    private val viewGroup: ViewGroup,
    val listener: DetailsFragment<L, I, C>.FragmentDetailViewListener?,
    private val detail: HitItemBase<L, I, C>?
) {
    /**
     * Created once in init from the activity; it supplies the default favourites for fuel stations
     * and cinemas and saves directory favourites.
     */
    private val aboTool: AboTool
    /**
     * Holds the button made by the most recent deco call; every count and removal callback writes
     * to whatever button is stored here when it runs.
     */
    private var favButton: FavButton? = null

    /**
     * Zur Verhinderung mehrfacher Service Calls beim löschen
     */
    private var isDeleteRunning = false
    /**
     * Built on the first removeFav call and kept for every later removal made through this
     * instance.
     */
    private var internalRemoveListener : ApiCallback<Void?>? = null

    init {
        aboTool = AboTool(activity)
    }

    /**
     * Add favbutton for publisher
     */
    fun deco(publisher: LocalMessageItem, trackItem: Wipe.DetailTrackItem?) {
        // A non-null registration means the publisher is already subscribed. Otherwise a default
        // favourite is built so the button can still offer ADD.
        var isFav = true
        var favourite = publisher.registration
        if (favourite == null) {
            isFav = false

            /*
             * Erzeuge Favorit für einen Publisher, der nicht im Fav. Verzeichnis steht.
             */
            favourite = NorviZaFavorite(
                AboTool.createDefaultFavourite(publisher)
            )
        }
        deco(favourite, trackItem, publisher, isFav)
    }

    /**
     * Looks up the directory favourite by recUID; when none exists, a default one is built and the
     * button starts in the not-favourite state.
     */
    fun deco(hit: HitItem<*, *, *>, trackItem: Wipe.DetailTrackItem?) {
        var isFav = true
        var favourite = LocalTopsClient.getDirectoryHitFavourite(hit.recUID)
        if (favourite == null) {
            isFav = false
            /*
             * Erzeuge Favorit fuer dieses Hit Item, der im Fav. Verzeichnis noch nicht steht.
             */
            favourite = NorviZaFavorite(
                AboTool.createDefaultFavourite(hit)
            )
        }
        deco(favourite, trackItem, hit, isFav)
    }

    /**
     * Counts subscribers of a directory record by recordId. The deco methods pass trackAbo true
     * for the first count and false for the recount after a save, so only the first count can set
     * the page attribute.
     */
    fun addCount(
        recordRegistration: NorviZaFavorite,
        trackAbo: Boolean,
        isFav: Boolean,
        unpause: Unpause?
    ) {
        val uid = recordRegistration.recordId

        // The reply's model may be null; finishSearchAfterAddedCount then leaves the count at 0.
        val onCounted = LtCall.inAnyCaseNullable<GetRegistrationsCount> { info ->
            finishSearchAfterAddedCount(
                info.model,
                trackAbo,
                isFav,
                FavButton.FavType.HIT,
                "Detailseite_Verzeichnis",
                unpause
            )
        }

        LocalTopsClient.countDirectoryFavourites(uid, onCounted)
    }

    fun addCount(
        fuelStationItem: FuelStationItem,
        trackAbo: Boolean,
        isFav: Boolean,
        unpause: Unpause?
    ) {
        // Without an ltId no count is requested, so finishSearchAfterAddedCount does not run for
        // this call and unpause is not released here.
        val id = fuelStationItem.ltId() ?: return

        val onCounted = LtCall.inAnyCaseNullable<GetRegistrationsCount> { info ->
            finishSearchAfterAddedCount(
                info.model,
                trackAbo,
                isFav,
                FavButton.FavType.FUEL,
                "Detailseite_Benzinpreise",
                unpause
            )
        }

        LocalTopsClient.countFuelStationFavourites(id, onCounted)
    }

    fun addCount(
        cinemaItem: CinemaItem,
        trackAbo: Boolean,
        isFav: Boolean,
        unpause: Unpause?
    ) {
        // Same early return as for fuel stations: a cinema without an ltId gets no count call.
        val id = cinemaItem.ltId() ?: return

        val onCounted = LtCall.inAnyCaseNullable<GetRegistrationsCount> { info ->
            finishSearchAfterAddedCount(
                info.model,
                trackAbo,
                isFav,
                FavButton.FavType.CINEMA,
                "Detailseite_Kino",
                unpause
            )
        }

        LocalTopsClient.countCinemaFavourites(id, onCounted)
    }

    private fun finishSearchAfterAddedCount(
        response: GetRegistrationsCount?,
        trackAbo: Boolean,
        isFav: Boolean,
        type: FavButton.FavType,
        pageName: String,
        unpause: Unpause?
    ) {
        // Turns the registration count into text first. Only text made entirely of the digits 0-9
        // is parsed below.
        val countString = try {
            response?.data?.registrations.toString()
        } catch (e: NullPointerException) {
            null
        }
        var count = 0
        if (countString == null) {
            Log.debug(
                javaClass.simpleName,
                "countFavourites failed"
            )
        } else {
            // For example, "42" gives count 42, while "null" or "-3" fails the digit check and
            // leaves count at 0.
            if (asciiDigit.matchesAllOf(countString)) {
                count = countString.toInt()
            }
            // The page attribute is set only on an initial count (trackAbo true) that finds at
            // least one subscriber.
            if (trackAbo && count > 0) {
                WipeBase.setCustomPageAttribute(
                    pageName,
                    "DS_Favorit_Abos"
                )
            }
        }
        // Count and state are written before unpause is released, so the button shows the new
        // total by the time it accepts clicks again.
        favButton?.totalFavs = count
        favButton?.setIsFav(isFav, type)
        unpause?.callWhenDone()
    }

    /**
     * Remove Fav button for institutions (dir), publishers (event) or local tops (cinema)
     */
    private fun removeFav(
        base: HitItemBase<*, *, *>?,
        favId: String,
        publisherId: String?,
        type: FavButton.FavType,
        trackItem: Wipe.DetailTrackItem?,
        unpause: Unpause?
    ) {
        // Without a connection a dialog is shown and the click guard is released before returning.
        // An IllegalStateException from the check is printed, and the code then goes on to the
        // removal path.
        try {
            val isOnline = DeviceInfo.isInternetConnected(activity.baseContext)
            if (!isOnline) {
                SimpleDialogs.showSimpleDialog(
                    activity,
                    R.string.msg_no_internet_title,
                    R.string.msg_no_internet_hint
                )
                unpause?.callWhenDone()
                return
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            unpause?.callWhenDone()
        }


        // Stop tracking is sent only when an item is known, and only for the cinema and directory
        // types.
        if (base != null) {
            if (type == FavButton.FavType.CINEMA) {
                Wipe.detailAction(
                    "Abo Kino Stop",
                    trackItem,
                    "details"
                )
            } else if (type == FavButton.FavType.HIT) {
                Wipe.detailAction(
                    "Abo Teilnehmer Stop",
                    trackItem,
                    "details"
                )
            }
        }
        // An empty favId cannot be removed, so the guard is released and nothing is sent.
        if (!StringFormatTool.hasText(favId)) {
            unpause?.callWhenDone()
            return
        }
        // Checks and sets the flag under the instance lock, so only one removal is in flight at a
        // time. A second request made while one is pending returns here.
        synchronized(this) {
            if (isDeleteRunning) {
                return
            } else {
                isDeleteRunning = true
            }
        }

        if (internalRemoveListener == null) {
            // On success the flag is cleared first, so a later removal can start even while this
            // UI update is still running.
            internalRemoveListener = LtCall.ifSuccessNullable<Void?> {
                synchronized(this@AddToFavDeco) {
                    isDeleteRunning = false
                }
                // Decrements with a floor of zero: totalFavs 3 gives 2, and 0 gives -1, which is
                // clamped to 0. With no button the start value -1 becomes -2, is clamped to 0, and
                // the writes below do nothing.
                var count = favButton?.totalFavs ?: -1
                --count
                if (count < 0) {
                    count = 0
                }
                favButton?.totalFavs = count
                favButton?.setIsFav(false, type)
                ActivityHelper.invalidateOptionsMenu(activity)
                unpause?.callWhenDone()
                ToastTool.showToast(
                    R.string.changes_saved,
                    activity
                )
            }.ifFailure {
                // On failure the flag and the click guard are released. The error is then tracked
                // with a message and ID format that match the type.
                synchronized(this@AddToFavDeco) {
                    isDeleteRunning = false
                }
                unpause?.callWhenDone()
                if (type == FavButton.FavType.CINEMA) {
                    WipeHelper.handleLocalTopsErrorTracking(
                        it.exception,
                        it.httpStatus,
                        "remove cinema registration",
                        "CinemaId = {}",
                        favId
                    )
                } else if (type == FavButton.FavType.HIT) {
                    WipeHelper.handleLocalTopsErrorTracking(
                        it.exception,
                        it.httpStatus,
                        "remove dir registration",
                        "{}-{}",
                        publisherId,
                        favId
                    )
                }
            }
        }


        // The cinema call takes an Int, so a cinema favId must be numeric text. Any type other
        // than cinema or directory, such as fuel, just releases the guard.
        if (type == FavButton.FavType.CINEMA) {
            LocalTopsClient.removeCinemaRegistration(
                activity.baseContext,
                favId.toInt(),
                internalRemoveListener
            )
        } else if (type == FavButton.FavType.HIT) {
            LocalTopsClient.removeRecordRegistration(
                activity.baseContext,
                favId,
                internalRemoveListener
            )
        } else {
            unpause?.callWhenDone()
        }
    }

    /**
     * A fuel station counts as a favourite when it has a registration. Otherwise aboTool builds a
     * favourite from the station.
     */
    fun deco(fuelStation: FuelStationItem) {
        val isFav = fuelStation.registration != null
        val favourite: NorviZaFavorite = fuelStation.registration
            ?: aboTool.getFuelStationFavourite(fuelStation, null)

        // The button is shown with its state before the count arrives; the count later fills in
        // totalFavs.
        favButton = FavButton(activity)
        favButton?.setIsFav(isFav, FavButton.FavType.FUEL)
        addCount(fuelStation, true, isFav, null)
        viewGroup.addView(favButton)

        // The click listener is installed only when the favourite holds a fuel station source.
        // Without one the button has no add or edit action.
        val finalFav = favourite.sourceFuelStationFavourite

        if (finalFav != null) {
            // With no fuel type stored, one is picked from the station's prices. A price whose
            // type equals the stored preferred type (ignoring case) picks that type. A special
            // fuel whose baseType equals the preferred type picks its own specific type. Each
            // match overwrites the last, so the last matching price in the list wins.
            if (finalFav.fuelType == null) {
                val preselected = LocalTopsStorage.getFavoriteFuelType(
                    viewGroup.context,
                    false
                )?.type.orEmpty()

                fuelStation.raw.prices?.forEach {
                    if (preselected.equals(it.type, true)) {
                        finalFav.fuelType = preselected
                    } else {
                        val fuelType = FuelTypesTool.getFuelByTypeName(it.type)
                        if (FuelTypesTool.isSpecialFuelType(fuelType) &&
                                preselected.equals(fuelType.baseType, true))
                            finalFav.fuelType = fuelType.type
                    }
                }
            }

            favButton?.setOnAddToFavListener(
                DoubleClickAvoidance.createSimpleListener(
                    object :
                        ManuallyUnpauseListener<FavButton.AddFavState> {
                        override fun apply(unpause: Unpause?, value: FavButton.AddFavState) {
                            // Set before any branch so the details fragment reloads favourite
                            // status after every add or edit click.
                            DetailsFragment.reloadFavStatus = true

                        if (value == FavButton.AddFavState.ADD) {
                            WipeBase.action(
                                "Abo Benzinpreise Start"
                            )
                            OeAdjust.ADD_FAV_FUELSTATION.track()
                            val aboTool = AboTool(activity)
                            // If the save reports true, a recount with trackAbo false releases the
                            // guard through finishSearchAfterAddedCount. Any other result releases
                            // it directly. The last-visited entry is stored either way.
                            aboTool.saveFavourite(finalFav) { registered ->
                                if (registered == true) {
                                    addCount(fuelStation, false, true, unpause)
                                } else {
                                    unpause?.callWhenDone()
                                }
                                JsonStorage.addLastVisitedHitItemToStorage(
                                    activity,
                                    SyntheticEagleAction(
                                        detail,
                                        SyntheticEagleAction.ELocalAction.AddToFavouritesDone,
                                        activity.resources)
                                )
                            }
                            activity.invalidateOptionsMenu()
                        } else if (value == FavButton.AddFavState.EDIT) {
                            listener?.let {
                                WipeBase.page(
                                    "Benzinpreise Abonnement bearbeiten"
                                )
                                @Suppress("UNCHECKED_CAST")
                                it.shouldShowItemAbo(fuelStation as I)
                            }
                            activity.invalidateOptionsMenu()
                            unpause?.callWhenDone()
                        } else {
                            unpause?.callWhenDone()
                        }
                    }
                }
            )
            )
        }
    }

    fun deco(cinemaItem: CinemaItem) {
        // Built once when deco runs; its recordId is the ID that EDIT later removes.
        val favourite = aboTool.getCinemaFavourite(cinemaItem, null)

        favButton = FavButton(activity)
        val isFavourite = cinemaItem.isFavorite
        favButton?.setIsFav(isFavourite)
        viewGroup.addView(favButton)
        addCount(cinemaItem, true, isFavourite, null)
        favButton?.setOnAddToFavListener(
            DoubleClickAvoidance.createSimpleListener(
                object : ManuallyUnpauseListener<FavButton.AddFavState> {
                    override fun apply(
                        unpause: Unpause?,
                        value: FavButton.AddFavState
                    ) {
                        // Marks favourite status for reload in the fragment before the branch
                        // below runs.
                        DetailsFragment.reloadFavStatus = true

                        when (value) {
                            FavButton.AddFavState.ADD -> {
                                WipeBase.action(
                                    "Abo Kino Start"
                                )
                                OeAdjust.ADD_FAV_CINEMA.track()
                                val aboTool =
                                    AboTool(activity)
                                // ADD builds a fresh cinema favourite rather than reusing
                                // favourite. The `!!` operators require both a cinema source and a
                                // non-null save result.
                                val cinemaFavourite =
                                    this@AddToFavDeco.aboTool.getCinemaFavourite(cinemaItem, null)
                                        .sourceCinemaFavourite
                                aboTool.saveFavourite(cinemaFavourite!!) { registered ->
                                    if (registered!!) {
                                        addCount(cinemaItem, false, true, unpause)
                                    } else {
                                        unpause?.callWhenDone()
                                    }
                                    JsonStorage.addLastVisitedHitItemToStorage(
                                        activity,
                                        SyntheticEagleAction(
                                            detail,
                                            SyntheticEagleAction.ELocalAction.AddToFavouritesDone,
                                            activity.resources)
                                    )
                                    activity.invalidateOptionsMenu()
                                }
                            }
                            FavButton.AddFavState.EDIT -> {
                                // EDIT removes the cinema registration by the recordId taken at
                                // deco time. There is no publisher ID, and the tracking item comes
                                // from the cinema.
                                removeFav(
                                    cinemaItem,
                                    favourite.recordId,
                                    null,
                                    FavButton.FavType.CINEMA,
                                    Wipe.DetailTrackItem
                                        .createFromHititem(cinemaItem),
                                    unpause
                                )
                                activity.invalidateOptionsMenu()
                            }
                            else -> {
                                unpause?.callWhenDone()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Shared by the publisher and hit overloads. The button gets the fixed id R.id.fav_button, and
     * its count request is sent before the button is added to the view.
     */
    fun deco(
        registration: NorviZaFavorite,
        item: Wipe.DetailTrackItem?,
        base: HitItemBase<*, *, *>?,
        isFav: Boolean
    ) {
        favButton = FavButton(activity)
        addCount(registration, true, isFav, null)
        favButton?.id = R.id.fav_button
        viewGroup.addView(favButton)
        favButton?.setOnAddToFavListener(
            DoubleClickAvoidance.createSimpleListener(
                object : ManuallyUnpauseListener<FavButton.AddFavState> {
                    override fun apply(unpause: Unpause?, value: FavButton.AddFavState) {
                        DetailsFragment.reloadFavStatus = true
                        if (value == FavButton.AddFavState.ADD) {
                            OeAdjust.ADD_FAV_DIRECTORY.track()
                            // Publisher details are tracked under the offers page key and all
                            // other items under the details page key.
                            val pageKey =
                                if (base is LocalMessageItem) "dsoffers" else "details"
                            Wipe.detailAction(
                                "Abo Teilnehmer Start",
                                item,
                                pageKey
                            )
                            // Unlike the fuel and cinema paths, the favourite is saved together
                            // with base. The `!!` operator requires a non-null save result.
                            aboTool.saveFavourite(registration, base) { registered ->
                                if (registered!!) {
                                    addCount(registration, false, true, unpause)
                                } else {
                                    unpause?.callWhenDone()
                                }
                                activity?.invalidateOptionsMenu()
                            }
                            // Marks a RecordRegistrationItem as favourite right away, without
                            // waiting for the save result.
                            if (base is RecordRegistrationItem) {
                                base.isFav = true
                            }
                        } else if (value == FavButton.AddFavState.EDIT) {
                            // Removes the directory registration by recordId. The publisher ID is
                            // passed only to be used in error tracking.
                            removeFav(
                                base,
                                registration.recordId,
                                registration.publisherId.toString(),
                                FavButton.FavType.HIT,
                                item,
                                unpause
                            )
                            activity.invalidateOptionsMenu()
                        } else {
                            unpause?.callWhenDone()
                        }
                    }
                }
            )
        )
    }

    companion object {
        /**
         * Matches only the ASCII digits 0 to 9, so a sign, a space or any other character makes a
         * count string fail the check.
         */
        private val asciiDigit: CharMatcher = CharMatcher.inRange('0', '9')
    }
}
