/*
 * Adapts a Pharmacy result held in a visited-pharmacy list into a hit item, reading identity,
 * address text, coordinates and contact data from raw. The record's single phone entry is sorted
 * by type. phones() takes it when it has text and is neither FAX nor PHONEFAX, and faxes() takes
 * its number when it is one of those two. getSharePhone relies on phones(), sharing that voice
 * number with its call fee, or nothing when the pharmacy lists only a fax.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.VisitedPharmacyHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.HititemStringsTool
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy
import de.mellalor.oetb_search.results.support.xml_objects.Phone

@Suppress("DeprecatedCallableAddReplaceWith")
class VisitedPharmacyItem(pharmacy: Pharmacy, pharmacyHitList: VisitedPharmacyHitList, index: Int) :
        HitItemBase<VisitedPharmacyHitList, VisitedPharmacyItem, Pharmacy>(pharmacy, pharmacyHitList, index) {

    override fun id(): String? = raw.get_id()

    override fun name(): String? = raw.get_name()

    override fun getAddress(): String? = HititemStringsTool.getAddressText(raw)

    override fun getLatitude(): String? = raw.get_geo_location().get_latitude()

    override fun getLongitude(): String? = raw.get_geo_location().get_longitude()

    /**
     * Exact trimmed text "0.0" means no location, so "0" or "0.00" still count as located;
     * getLongitude() must not be null.
     */
    override fun hasLocation(): Boolean = getLongitude()!!.trim { it <= ' ' } != "0.0"

    override fun getCity(): String? = raw.get_city()

    override fun getStr(): String? = raw.get_street_and_house_number()
    /**
     * Empty because the street getter already includes the house number.
     */
    override fun getHouseNr(): String? = ""

    override fun getZip(): String? = raw.get_zip_code()

    override fun phones(): List<Phone> {
        val phones = ArrayList<Phone>()
        val phone = raw.get_phone()
        // Example: a PHONE-type entry with a number lands here; a PHONEFAX entry is skipped and
        // appears in faxes() instead.
        if (StringFormatTool.hasText(phone.get_number()) && phone.get_type() !== Phone.Type.FAX && phone.get_type() !== Phone.Type.PHONEFAX) {
            phones.add(phone)
        }
        return phones
    }

    override fun faxes(): List<String> {
        val faxes = ArrayList<String>()
        val phone = raw.get_phone()
        if (StringFormatTool.hasText(phone.get_number()) && (phone.get_type() === Phone.Type.FAX || phone.get_type() === Phone.Type.PHONEFAX)) {
            // The text check uses get_number(), but the stored value is read through _number.
            faxes.add(phone._number)
        }
        return faxes
    }

    /**
     * Always empty; combined phone-fax entries are reported only by faxes().
     */
    override fun phoneFaxes(): List<String> = listOf()

    override fun getShareEmail(): String {
        return ""
    }

    override fun getShareUrl(): String? = null

    /**
     * With at most one voice entry, this is that entry with its call fee, else
     * PhoneWithCharge.empty.
     */
    override fun getSharePhone(): PhoneWithCharge {
        val phones = phones()
        if (phones.isNotEmpty()) {
            val phone = phones[0]
            return PhoneWithCharge.create(phone.get_number(), phone.get_call_fee())
        }

        return PhoneWithCharge.empty
    }
}
