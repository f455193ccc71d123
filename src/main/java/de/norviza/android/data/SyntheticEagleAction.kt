/*
 * Models a recorded user action on a listing as a LastAction.Modifiable record. The record holds
 * an action kind, a display text resolved from string resources, and a Subscriber with name,
 * address and record keys. Three constructors fill it: one from an id and creation date, one
 * converting a LegacySyntheticEagleAction, and one built from a hit item. The hit-item constructor
 * delegates to the first with id -1 and the current time. hasData then tells callers whether the
 * subscriber carries enough to identify the entry.
 */
package de.norviza.android.data

import android.content.res.Resources
import androidx.annotation.StringRes
import de.norviza.android.R
import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.data.hititems.PhoneWithCharge
import de.norviza.android.localtops.LegacySyntheticEagleAction
import de.norviza.android.tools.DateTool
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.LastAction
import de.cyrilin.localtops.client.model.Subscriber
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.oetb_search.requests.AtmSearch
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * entspricht dem LastAction-Objekt im Local Tops Dienst
 */
class SyntheticEagleAction : LastAction.Modifiable {
    /**
     * Kinds of action; the legacy record's localActionKey string is matched against these constant
     * names.
     */
    enum class ELocalAction {
          SearchResult
        , AddToFavouritesDone
        , CallStart
        , NavigationStart
        , Empty
        ;

        @get:StringRes
        val actionTextResId: Int
            get() = when (this) {
                SearchResult -> R.string.localActionSearchResult
                AddToFavouritesDone -> R.string.localActionAddToFavorites
                CallStart -> R.string.localActionAnruf
                NavigationStart -> R.string.localActionNavigation
                else -> R.string.empty
            }

        companion object {
            /**
             * Null maps to Empty; any other string must match a constant name exactly, including
             * case, or valueOf throws IllegalArgumentException.
             */
            fun getFromString(s: String?) =
                    valueOf(s ?: Empty.name)
        }
    }

    /**
     * Defaults to SearchResult until a converting constructor overwrites it.
     */
    var localActionKey = ELocalAction.SearchResult

    /**
     * Coordinates stay empty strings unless the item is a pharmacy or ATM that reports them.
     */
    var latitude: String = ""
    var longitude: String = ""
    var isShouldShowYelpRating = false
        private set
    var isHasOnlyWebRating = false
        private set
    /**
     * Set only when built from an AtmItem, and null otherwise.
     */
    var atmKind: AtmSearch.AtmKind? = null

    constructor(id: Int, created: Date) {
        super.setId(id)
        super.setCreated(DateTool.getStringFromDate(created))
    }

    constructor(legacy: LegacySyntheticEagleAction, res: Resources) {
        super.setId(legacy.id)
        // Zeitstempel im alten Format lesen, sonst im Standardformat, sonst fester Ersatzwert
        val date: Date = try {
            SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).parse(legacy.timestamp ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                DateFormat.getInstance().parse(legacy.timestamp ?: "")
            } catch (e1: Exception) {
                e1.printStackTrace()
                val calendar = Calendar.getInstance()
                // Only year to second are set, so the milliseconds remain those of the current
                // time.
                calendar.set(1970, Calendar.FEBRUARY, 1, 0, 0, 0)
                calendar.time
            }
        }
        super.setCreated(LtStringFormats.convertDateToString(date))
        localActionKey = ELocalAction.getFromString(legacy.localActionKey)
        super.setDisplay(res.getString(localActionKey.actionTextResId))
        val sub = Subscriber.Modifiable()
                .name(legacy.subscriberName)
                .street(legacy.subscriberStreet)
                .zip(legacy.subscriberZip)
                .city(legacy.subscriberCity)
        // The match ignores case. For fuel stations the key comes from providerKey and the
        // publisher is fixed. Every other provider uses recordAdvanced as the record and gets no
        // publisher.
        if ("fuelstation".equals(legacy.providerName, true)) {
            sub.setRecord(legacy.providerKey)
            sub.setPublisher("fuelstation")
        } else {
            sub.setRecord(legacy.recordAdvanced)
        }
        super.setSubscriber(sub)
        isHasOnlyWebRating = legacy.hasOnlyWebRating
        isShouldShowYelpRating = legacy.shouldShowYelpRating
    }

    /**
     * With a null action the kind falls back to SearchResult; with a null item no subscriber is
     * set here.
     */
    constructor(
        item: HitItemBase<*, *, *>?, localActionKey: ELocalAction?, res: Resources
    ) : this(-1, Calendar.getInstance().time) {
        this.localActionKey = localActionKey ?: ELocalAction.SearchResult
        super.setDisplay(res.getString(this.localActionKey.actionTextResId))
        if (item != null) {
            val sharePhone: PhoneWithCharge = item.getSharePhone()
            val sub = Subscriber.Modifiable()
                    .name(item.name())
                    .street(item.getStr())
                    .zip(item.getZip())
                    .city(item.getCity())
                    .phoneNumber(sharePhone.number)
                    .phoneTariff(sharePhone.chargeInfo)
            // HitItem is tested first and is the only branch that copies a rating and the two
            // rating flags; the other item kinds use their id as record and a fixed publisher
            // string.
            if (item is HitItem<*, *, *>) {
                sub.publisher(item.publisher)
                        .record(item.recUID)
                        .rating(item.averageScore)
                isShouldShowYelpRating = item.shouldShowYeipRating()
                isHasOnlyWebRating = item.hasOnlyWebRating()
            } else if (item is FuelStationItem) {
                sub.record(item.id())
                sub.publisher("fuelstation")
            } else if (item is CinemaItem) {
                sub.record(item.id())
                sub.publisher("cinema")
            } else if (item is PharmacyItem) {
                sub.record(item.id())
                sub.publisher("pharmacy")
                // Null coordinates are stored as empty strings so the fields stay non-null.
                latitude = item.getLatitude() ?: ""
                longitude = item.getLongitude() ?: ""
            } else if (item is AtmItem) {
                sub.record(item.id())
                sub.publisher("atm")
                latitude = item.getLatitude() ?: ""
                longitude = item.getLongitude() ?: ""
                atmKind = item.atmKind()
            }
            super.setSubscriber(sub)
        }
    }

    /**
     * True only when a subscriber exists and both its record and name pass
     * StringFormatTool.hasText. The let yields null for a missing subscriber, and comparing with
     * true turns that into false.
     */
    fun hasData(): Boolean =
        subscriber?.let {
            StringFormatTool.hasText(subscriber?.record) && StringFormatTool.hasText(subscriber?.name)
        } == true

    companion object {
        private val serialVersionUID: Long = 5891370594866694406L
    }
}
