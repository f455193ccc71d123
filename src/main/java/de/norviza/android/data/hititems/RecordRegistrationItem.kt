/*
 * Wraps a local-tops Record as a hit item, taking name, coordinates, separate address parts and a
 * tariffed phone number from raw. Besides the base contract, it carries registration-specific
 * state: an optional list of local messages, an unread count derived from that list, a favourite
 * flag, a logo URL and the stored favourite looked up by id(). It has no phone, fax or share
 * email/URL data of the base kind, so those getters return empty lists or null.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.client.model.Record
import de.mellalor.oetb_search.results.support.xml_objects.Phone

@Suppress("DeprecatedCallableAddReplaceWith")
class RecordRegistrationItem(rec: Record, recordRegistrationHitList: RecordRegistrationHitList, index: Int) :
    HitItemBase<RecordRegistrationHitList, RecordRegistrationItem, Record>(rec, recordRegistrationHitList, index) {

    var isLoadLocalMessages = false
        private set
    var localMessages: LocalMessageHitList? = null
        set(value) {
            field = value
            // Only this setter changes the flag, so any assignment, including null, marks the
            // messages as loaded; this tells "never loaded" apart from "loaded but empty".
            isLoadLocalMessages = true
        }
    var isFav = true
    /**
     * The record's identifier as a string; registration uses it to look up the stored
     * favourite.
     */
    override fun id(): String = raw.record.toString()
    override fun name(): String? = raw.name
    val publisher: String get() = raw.publisher.toString()

    override fun getLatitude(): String = raw.lat.toString()

    override fun getLongitude(): String = raw.lon.toString()

    /**
     * Assembled from the separate city, zip and street getters, with getHouseNr() always empty.
     */
    override fun getAddress(): String
            = HititemStringsTool.getAddressString(getCity(), getZip(), getStr(), getHouseNr(), true)

    /**
     * A null coordinate unboxes to 0.0, so both must be strictly positive: lat 52.5 with lon 13.4
     * gives true, while a missing or non-positive value on either gives false.
     */
    override fun hasLocation(): Boolean = Nullsafe.unbox(raw.lat, 0.0) > 0.0 && Nullsafe.unbox(raw.lon, 0.0) > 0.0

    override fun getCity(): String? = raw.city

    override fun getStr(): String? = raw.street

    override fun getHouseNr(): String = ""

    override fun getZip(): String? = raw.zip

    override fun phones(): List<Phone> = arrayListOf()
    override fun faxes(): List<String> = arrayListOf()
    override fun phoneFaxes(): List<String> = arrayListOf()

    override fun getShareEmail(): String? = null

    override fun getShareUrl(): String? = null

    override fun getSharePhone(): PhoneWithCharge {
        // A null raw record shares nothing; otherwise create() also returns empty for a blank
        // phone number.
        return if (null == raw) {
            PhoneWithCharge.empty
        } else {
            PhoneWithCharge.create(raw.phoneNumber, raw.phoneTariff)
        }
    }

    /**
     * Evaluated on every access, so each read performs a new lookup keyed by id().
     */
    val registration: NorviZaFavorite? get() = LocalTopsClient.getDirectoryHitFavourite(id())

    /**
     * Counts messages whose isRead is false, e.g. three messages with one read give 2; without a
     * message list the result is 0.
     */
    val unread: Int get() = localMessages?.let {
        var count = 0
        for (message in it) {
            if (!message.isRead) count++
        }
        count
    } ?: 0

    val logoUrl: String? get() = raw.logo
}
