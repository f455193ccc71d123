/*
 * Hands out favourite registrations for directory entries, fuel stations and cinemas, and saves
 * them through LocalTopsClient. Each getter returns the registration an item already carries (or,
 * for hit items, the one LocalTopsClient looks up). When there is none, it builds a default with
 * push enabled, and it reports which case applied through the optional isNew flag. The
 * saveFavourite overloads run asynchronously through LtCall callbacks. Each callback clears the
 * loading status, shows a toast and reports true or false to the optional listener.
 */
package de.norviza.android.tools

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.CinemaFavourite
import de.cyrilin.localtops.client.model.DirectoryFavourite
import de.cyrilin.localtops.client.model.FuelStationFavourite
import de.cyrilin.localtops.client.model.GetCinemaFavourite
import de.cyrilin.localtops.client.model.GetDirectoryFavourite
import de.cyrilin.localtops.client.model.GetFuelStationFavourite
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall

import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The activity is the context for every dialog, toast and LocalTopsClient call made here.
 */
class AboTool(@JvmField val activity: NorviZaActivity) {
    /**
     * Returns the message's stored registration, or else wraps a default built from the message;
     * isNew, when given, becomes true only in the default case.
     */
    fun getDirectoryFavouriteFromLocalMessage(item: LocalMessageItem, isNew: AtomicBoolean?): NorviZaFavorite {
        val loaded = item.registration

        if (isNew != null) {
            isNew.set(loaded == null)
        }

        if (loaded != null) {
            return loaded
        } else {
            return NorviZaFavorite(createDefaultFavourite(item))
        }
    }

    /**
     * Unlike the other getters, the existing registration comes from a LocalTopsClient lookup by
     * recUID, not from a field on the item.
     */
    fun getDirectoryFavouriteFromHititem(item: HitItem<*, *, *>, isNew: AtomicBoolean?): NorviZaFavorite {
        val loaded = LocalTopsClient.getDirectoryHitFavourite(item.recUID)

        if (isNew != null) {
            isNew.set(loaded == null)
        }

        if (loaded != null) {
            return loaded
        } else {
            return NorviZaFavorite(createDefaultFavourite(item))
        }
    }

    /**
     * Same pattern as the other getters, written with a nullable var that is replaced by the
     * default when the record carries no registration.
     */
    fun getDirectoryFavouriteFromRecord(item: RecordRegistrationItem, isNew: AtomicBoolean?): NorviZaFavorite {
        var loaded: NorviZaFavorite? = item.registration

        if (isNew != null) {
            isNew.set(loaded == null)
        }

        if (loaded == null) {
            loaded = NorviZaFavorite(createDefaultFavourite(item))
        }

        return loaded
    }

    fun getFuelStationFavourite(fuelStation: FuelStationItem, isNew: AtomicBoolean?): NorviZaFavorite {
        // The fuel type stays empty when the hit list or its fuel type is missing. In that case no
        // price block matches unless one has an empty type, and fav.fuelType keeps its Modifiable
        // default.
        var fuelType = ""
        val registration = fuelStation.registration
        if (isNew != null) {
            isNew.set(registration == null)
        }
        if (registration == null) {
            try {
                // Any null along hitlist.fuelType throws NullPointerException here, which is
                // swallowed so a default can still be built.
                fuelType = fuelStation.hitlist.fuelType.type ?: ""
            } catch (ignored: NullPointerException) {
            }
            val fav = FuelStationFavourite.Modifiable()

            // Takes the fuel type only from a price block that matches the hit list's type, so the
            // favourite never names a fuel the station does not list.
            for (priceBlock in fuelStation.fuelPriceList) {
                if (fuelType == priceBlock.type) {
                    fav.fuelType = priceBlock.type
                    break
                }
            }

            fav.isPush = true
            // The id is a fresh random Int, so it can be any value, including negative.
            fav.id = Random().nextInt()
            // Integer.valueOf throws NumberFormatException if the station id is not numeric, so
            // only numeric ids get a default.
            fav.station = Integer.valueOf(fuelStation.id())
            fav.pushSound = "1"
            fav.pushFromTime = null
            // All seven flags are true, so the default pushes on every day of the week.
            fav.pushDays = NorviZaFavorite.getDaysAsInt(true, true, true, true, true, true, true)
            fav.pushToTime = null
            return NorviZaFavorite(fav)
        }
        return registration
    }

    fun getCinemaFavourite(cinema: CinemaItem, isNew: AtomicBoolean?): NorviZaFavorite {
        val registration = cinema.registration
        if (isNew != null) {
            isNew.set(registration == null)
        }
        if (registration == null) {
            val fav = CinemaFavourite.Modifiable()
            fav.id = Random().nextInt()
            // The favourite is keyed by the cinema's own id taken from the nested cinema object.
            fav.cinema = cinema.cinema.id
            fav.isPush = true
            fav.pushSound = "1"
            return NorviZaFavorite(fav)
        }
        return registration
    }

    fun saveFavourite(
        registration: FuelStationFavourite,
        listener: SimpleListener<Boolean>?
    ) {
        // A registration without a fuel type is rejected before any network call. The user sees a
        // dialog and the listener gets false.
        if (StringFormatTool.isEmpty(registration.fuelType)) {
            SimpleDialogs.showOneChoiceDialog(activity, R.string.changes_not_saved_fuel_not_supported, R.string.ok, null)
            if (listener != null) {
                listener.onReturnData(false)
            }
            return
        }

        LocalTopsClient.saveFuelStationRegistration(activity, registration,
            LtCall.ifSuccessNullable<GetFuelStationFavourite?> {
                DataLoadingStatus.clearLoading()
                // Only on success is the registration also stored locally as the default fuel
                // station registration.
                LocalTopsStorage.saveDefaultFuelStationRegistration(
                    activity,
                    registration
                )
                ToastTool.showToast(R.string.changes_saved, activity)
                if (listener != null) {
                    listener.onReturnData(true)
                }
            }.ifFailure { err ->
                DataLoadingStatus.clearLoading()
                // The station id is passed as the argument for the {} placeholder in the tracking
                // message.
                WipeHelper.handleLocalTopsErrorTracking(
                    err.exception, err.httpStatus, "save fuel registration", "StationId = {}", registration.station)
                ToastTool.showToast(R.string.error_changes_saved, activity)
                if (listener != null) {
                    listener.onReturnData(false)
                }
            })
    }

    /**
     * Unlike the fuel overload, this does no validation and keeps no local copy; it only reports
     * the server result.
     */
    fun saveFavourite(registration: CinemaFavourite, listener: SimpleListener<Boolean>?) {
        LocalTopsClient.saveCinemaRegistration(activity, registration,
            LtCall.ifSuccess<GetCinemaFavourite?> {
                DataLoadingStatus.clearLoading()
                ToastTool.showToast(R.string.changes_saved, activity)
                if (listener != null) {
                    listener.onReturnData(true)
                }
            }.ifFailure { err ->
                DataLoadingStatus.clearLoading()
                WipeHelper.handleLocalTopsErrorTracking(
                    err.exception, err.httpStatus, "save cinema registration", "CinemaId = {}", registration.cinema)
                ToastTool.showToast(R.string.error_changes_saved, activity)
                if (listener != null) {
                    listener.onReturnData(false)
                }
            })
    }

    fun saveFavourite(registration: NorviZaFavorite, base: HitItemBase<*, *, *>?, listener: SimpleListener<Boolean>?) {
        // Only the underlying DirectoryFavourite is sent, not the NorviZaFavorite wrapper.
        LocalTopsClient.saveRecordRegistration(activity, registration.sourceDirectoryFavourite,
            LtCall.ifSuccess<GetDirectoryFavourite?>(
                {
                    DataLoadingStatus.clearLoading()
                    ToastTool.showToast(R.string.changes_saved, activity)
                    if (base != null) {
                        // The interest action is recorded only after a successful save and only
                        // when a hit item was passed in.
                        LocalTopsClient.setInterest(ActionEnum.ADDTOFAVORITESDONE, base)
                    }
                    if (listener != null) {
                        listener.onReturnData(true)
                    }
                }).ifFailure { err ->
                DataLoadingStatus.clearLoading()
                WipeHelper.handleLocalTopsErrorTracking(
                    err.exception, err.httpStatus, "save dir registration", "RecUID = " + registration.recordId)
                ToastTool.showToast(R.string.error_changes_saved, activity)
                if (listener != null) {
                    listener.onReturnData(false)
                }
            })
    }

    companion object {
        /**
         * The id is parsed from message.id(), so a non-numeric id throws NumberFormatException.
         * The record and publisher are copied from the message as they are.
         */
        fun createDefaultFavourite(message: LocalMessageItem): DirectoryFavourite {
            return DirectoryFavourite.Modifiable()
                .id(Integer.valueOf(message.id()))
                .record(message.recordId)
                .publisher(message.publisher)
                .pushDays(NorviZaFavorite.getDaysAsInt(true, true, true, true, true, true, true))
                .push(true)
                .pushSound("1")
                .pushFromTime(null)
                .pushToTime(null)
        }

        fun createDefaultFavourite(item: HitItem<*, *, *>): DirectoryFavourite {
            val favourite = DirectoryFavourite.Modifiable()
            // Hit items get a random id rather than one derived from the item.
            favourite.id = Random().nextInt()
            favourite.record = item.recUID

            try {
                // A publisher such as "123" becomes 123. A non-numeric value such as "abc" throws,
                // and the exception is swallowed, leaving publisher unset.
                favourite.publisher = item.publisher.toInt()
            } catch (ignored: NumberFormatException) {
            }

            favourite.isPush = true
            favourite.pushSound = "1"
            favourite.pushDays = NorviZaFavorite.getDaysAsInt(true, true, true, true, true, true, true)
            favourite.pushFromTime = null
            favourite.pushToTime = null

            return favourite
        }

        fun createDefaultFavourite(item: RecordRegistrationItem): DirectoryFavourite {
            val favourite = DirectoryFavourite.Modifiable()
            // A null id falls back to "-1", giving id -1, while record is still set to that null
            // id.
            favourite.id = Integer.valueOf(item.id() ?: "-1")
            favourite.record = item.id()
            try {
                favourite.publisher = item.publisher.toInt()
            } catch (ignored: NumberFormatException) {
            }
            favourite.isPush = true
            favourite.pushSound = "1"
            favourite.pushDays = NorviZaFavorite.getDaysAsInt(true, true, true, true, true, true, true)
            favourite.pushFromTime = null
            favourite.pushToTime = null
            return favourite
        }

        fun isDirectoryHititem(base: HitItemBase<*, *, *>?): Boolean {
            // Null is not an instance of any type, so a null base returns false. Only these five
            // item types count as directory items.
            return base is HitItem<*, *, *> || base is AtmItem || base is PharmacyItem || base is RecordRegistrationItem || base is LocalMessageItem
        }
    }
}
