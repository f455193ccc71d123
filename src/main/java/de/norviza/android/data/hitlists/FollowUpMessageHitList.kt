/*
 * Wraps headline messages as a hit list whose items, FollowUpHitItem, expose only an id and a
 * headline as their name. Every contact, address, share and location getter returns an empty
 * value, and hasLocation() is false. An item's absoluteIndex is not the index it was built with.
 * It is looked up again through the owning list's indexOf each time it is read, so the list must
 * hold its items before positions are asked for.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.cyrilin.localtops.client.model.GetMessagesList
import de.cyrilin.localtops.client.model.Message
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails

class FollowUpMessageHitList (list: List<Message>, query: Query<GetMessagesList?, FollowUpMessageHitList>?) :
    HitListBase<FollowUpMessageHitList, FollowUpMessageHitList.FollowUpHitItem, Message>(0, list, query) {

    class FollowUpHitItem (raw: Message, followUpMessageHitList: FollowUpMessageHitList, i: Int) :
        HitItemBase<FollowUpMessageHitList, FollowUpHitItem, Message>(raw, followUpMessageHitList, i) {

        override fun id(): String {
            // Adding to an empty string makes a null id come out as the text "null".
            return "" + raw.getId()
        }

        fun ltId(): Int {
            // -1 stands in for a message without an id, so callers get a plain Int.
            return raw.getId() ?: -1
        }

        override fun name(): String? {
            return raw.getHeadline()
        }

        @JvmField
        var listing: SubscriberDetails? = null
        /**
         * These three lists are fixed as empty and are never replaced, so phones(), faxes() and
         * phoneFaxes() always return nothing.
         */
        @JvmField
        val phones: List<Phone> = emptyList()
        @JvmField
        val faxes: List<String> = emptyList()
        @JvmField
        val phoneFaxes: List<String> = emptyList()

        override fun phones(): List<Phone> {
            return phones
        }

        override fun faxes(): List<String> {
            return faxes
        }

        override fun phoneFaxes(): List<String> {
            return phoneFaxes
        }

        // Position is looked up in the list on every read, not taken from the stored index; it
        // is -1 when the item is not in the list.
        override var absoluteIndex: Int
            get() = hitlist.indexOf(this)
            set(value) {
                // The value still reaches the base property, but the getter above never reads it
                // back.
                super.absoluteIndex = value
            }

        /**
         * Messages carry no address or location. The address and location getters below answer
         * with an empty string, which is not null.
         */
        override fun getAddress(): String {
            return ""
        }

        override fun getShareUrl(): String? {
            return ""
        }

        override fun getShareEmail(): String? {
            return ""
        }

        override fun getZip(): String? {
            return ""
        }

        override fun getCity(): String? {
            return ""
        }

        override fun getStr(): String? {
            return ""
        }

        override fun getHouseNr(): String {
            return ""
        }

        override fun hasLocation(): Boolean {
            return false
        }

        override fun getLatitude(): String? {
            return ""
        }

        override fun getLongitude(): String? {
            return ""
        }
    }

    fun indexOf(hi: FollowUpHitItem?): Int {
        // The base list must be non-null or the !! throws. The result is -1 when the item is not
        // in it.
        return list!!.indexOf(hi)
    }

    override fun getHitItemFromOriginalType(t: Message, i: Int): FollowUpHitItem {
        return FollowUpHitItem(t, this, i)
    }
}
