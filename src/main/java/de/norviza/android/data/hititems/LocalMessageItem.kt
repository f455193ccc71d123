/*
 * Wraps one Offer from the local tops client as an item of a LocalMessageHitList and exposes its
 * fields as strings for display and sharing. Many getters turn failures into empty strings or 0 by
 * catching exceptions, and several build strings by concatenating with "". Read state combines the
 * presence of record details, the offer's acknowledged flag and an in-memory override set by
 * setRead. Image URLs come from LocalTopsClient.getImageUrlFor, except absolute thumbnail URLs,
 * whose size placeholders are filled in here. The section header label is stored on the item and
 * set through a chainable setter.
 */
package de.norviza.android.data.hititems

import android.content.Context
import android.text.Html
import de.norviza.android.R
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import java.text.SimpleDateFormat
import java.util.ArrayList

class LocalMessageItem(msg: Offer, localMessageHitList: LocalMessageHitList, index:Int) : HitItemBase<LocalMessageHitList, LocalMessageItem, Offer>(msg, localMessageHitList, index) {
    private var sectionHeaderLabel: String = ""
    var isReadOverride: Boolean? = null

    /**
     * String concatenation turns a null id into the text "null" rather than throwing.
     */
    override fun id(): String {
        return ""+raw.id
    }
    /**
     * A null id gives -1.
     */
    fun ltId(): Int {
        return raw.id?.toInt() ?: -1
    }

    override fun name(): String {
        return raw.vendor
    }

    /**
     * Concatenation gives "null" for a missing coordinate, the same in getLongitude.
     */
    override fun getLatitude(): String {
        return "" + raw.lat
    }

    override fun getLongitude(): String {
        return "" + raw.lon
    }

    /**
     * Calls unbox with a default of 0, and any exception is printed and 0 returned.
     */
    fun distanceMeters(): Int {
        var distance = 0
        try {
            distance = Nullsafe.unbox(raw.distance, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return distance
    }

    /**
     * Any exception while building the address leaves the empty string.
     */
    override fun getAddress(): String {
        var ret = ""
        try {
            ret = HititemStringsTool.getAddressString(raw.city, raw.zip, raw.street)
        } catch (e: Exception) {
        }
        return ret
    }

    override fun getHouseNr(): String{
        return ""
    }

    /**
     * Requires record details and both coordinates, unboxed with default 0.0, to differ from 0.0,
     * so an offer at exactly 0.0 latitude or longitude counts as having no location.
     */
    override fun hasLocation(): Boolean {
        return hasRecordDetails() && !(0.0 == Nullsafe.unbox(raw.lat, 0.0)) && !(0.0 == Nullsafe.unbox(raw.lon, 0.0))
    }

    /**
     * Gives at most one landline entry built from phoneNumber and phoneTariff, and an empty list
     * when the number has no text.
     */
    override fun phones(): List<Phone> {
        val phones = ArrayList<Phone>()
        val phone = Phone()
        val number = raw.phoneNumber
        if (hasText(number)) {
            phone.set_number(number)
            phone.set_call_fee(raw.phoneTariff)
            phone.set_type(Phone.Type.LANDLINE)
            phones.add(phone)
        }
        return phones
    }

    override fun faxes(): List<String> {
        return ArrayList()
    }

    override fun phoneFaxes(): List<String> {
        return ArrayList()
    }

    override fun getShareEmail(): String? {
        return null
    }

    override fun getShareUrl(): String? {
        return null
    }

    /**
     * As in getStr and getZip, any exception while reading the field leaves the empty string.
     */
    override fun getCity(): String {
        var ret = ""
        try {
            ret = raw.city
        } catch (e: Exception) {
        }
        return ret
    }

    override fun getStr(): String {
        var ret = ""
        try {
            ret = raw.street
        } catch (e: Exception) {
        }
        return ret
    }

    override fun getZip(): String {
        var ret = ""
        try {
            ret = raw.zip
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * Html.fromHtml strips markup only from a headline with text; a blank or null value is
     * returned unchanged.
     */
    fun headline(): String? {
        val headline = raw.headline
        return if (hasText(headline)) Html.fromHtml(headline).toString() else headline
    }

    fun body(): String? {
        return raw.message
    }

    /**
     * Stays empty when validTo does not convert to a date; otherwise the date, with or without
     * hours, is inserted into the matching string resource.
     */
    fun getValidText(context: Context, showHours: Boolean): CharSequence {
        var validText = ""
        LtStringFormats.convertStringToDate(raw.validTo)?.let {
            val formatDate: SimpleDateFormat
            validText = if (showHours){
                formatDate = SimpleDateFormat("dd.MM.yyyy HH:mm")
                String.format(context.resources.getString(R.string.valid_till_date_hrs), formatDate.format(it))
            } else {
                formatDate = SimpleDateFormat("dd.MM.yyyy")
                String.format(context.resources.getString(R.string.valid_till_date), formatDate.format(it))
            }
        }

        return validText
    }

    /**
     * Concatenation turns a null book or dad into "null".
     */
    val book: String
        get() = ""+raw.book

    val dad: String
        get() = ""+raw.dad

    // Items without record details always count as read. A missing isAcknowledged counts as not
    // acknowledged, so the override is still consulted.
    val isRead: Boolean
        get() = (!hasRecordDetails()) || Nullsafe.unbox(raw.isAcknowledged, false)
                || Nullsafe.unbox(isReadOverride, false)

    /**
     * Changes only this in-memory item; raw.isAcknowledged is left untouched.
     */
    fun setRead() {
        isReadOverride = true
    }

    fun hasRecordDetails(): Boolean {
        return hasText(raw.record)
    }

    val providerString: String?
        get() = raw.vendor
    val publisher: Int?
        get() = raw.publisher
    /**
     * recordId and recordAdvanced both return the same raw.record value.
     */
    val recordId: String?
        get() = raw.record
    val recordAdvanced: String?
        get() = raw.record

    override fun getSharePhone(): PhoneWithCharge {
        return PhoneWithCharge.create(raw.phoneNumber, raw.phoneTariff)
    }

    fun isSubscribed(context: Context): Boolean {
        return LocalTopsClient.isRecordFavorite(context, raw)
    }

    val url: String?
        get() = raw.url
    val transactionName: String?
        get() = raw.transactionName

    /**
     * A null or blank image gives null; otherwise the URL is built for the requested size and
     * quality.
     */
    fun getImageBitmapUrl(width: Int, height: Int, quality: Int): String? {
        val image : String? = raw.image
        if (image != null && hasText(image)) {
            return LocalTopsClient.getImageUrlFor(image, width, height, quality, true, null)
        }
        return null
    }

    /**
     * A null or blank thumb gives null. Other relative values go through getImageUrlFor. For
     * absolute URLs the quality argument is not used.
     */
    fun getThumbBitmapUrl(width: Int, height: Int, quality: Int): String? {
        val thumb : String?
        if (raw?.getThumb() != null) {
            thumb = raw.getThumb()
            if (hasText(thumb)){
                return if (thumb!!.startsWith("http://") || thumb.startsWith("https://")) {
                    // absolute URLs carry size placeholders
                    thumb.replace("###width###", "" + width).replace("###height###", "" + height)
                } else {
                    LocalTopsClient.getImageUrlFor(thumb, width, height, quality, true, null)
                }
            }
        }
        return null
    }

    /**
     * Looks up the favourite by the offer's record value.
     */
    val registration: NorviZaFavorite?
        get() = LocalTopsClient.getDirectoryHitFavourite(raw.record)

    val hitlistSectionHeaderLabel: String
        get() = sectionHeaderLabel

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setHitlistSectionHeaderLabel(hitlistSectionHeaderLabel: String): LocalMessageItem {
        this.sectionHeaderLabel = hitlistSectionHeaderLabel
        return this
    }
}
