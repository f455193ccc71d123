package de.norviza.android.data.hititems

import de.mellalor.oetb_search.results.support.xml_objects.Phone

abstract class HitItemBase<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
        val raw: C, val hitlist: L, open var absoluteIndex: Int) {

    /**
     * Falls back to "" when the query's search info has no topic id.
     */
    val topicId: String
        get() = hitlist.query.searchInfo.topicId ?: ""

    abstract fun id(): String?

    abstract fun name(): String?

    open fun isPremium(): Boolean {
        return false
    }

    /**
     * Shifts the stored position down by one, for example from 5 to 4.
     */
    fun decrementIndex() {
        absoluteIndex--
    }

    abstract fun getAddress(): String?

    abstract fun hasLocation(): Boolean
    abstract fun getLatitude(): String?

    abstract fun getLongitude(): String?
    abstract fun getStr(): String?

    abstract fun getHouseNr(): String?
    abstract fun getZip(): String?

    abstract fun getCity(): String?

    abstract fun getShareUrl(): String?

    open fun getSharePhone(): PhoneWithCharge {
        return PhoneWithCharge.empty
    }

    abstract fun getShareEmail(): String?

    abstract fun phones(): List<Phone?>

    abstract fun faxes(): List<String?>

    abstract fun phoneFaxes(): List<String>
}
