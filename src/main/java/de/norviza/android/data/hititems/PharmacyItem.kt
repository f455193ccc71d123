/*
 * Adapts a Pharmacy search result into the HitItemBase hit-item contract by reading identity,
 * address, coordinates, closing time, distance and contact data from raw. The record carries a
 * single phone entry, and its type decides where it goes. phones() keeps it as a voice number,
 * faxes() keeps only its number for FAX or PHONEFAX, so an entry with text reaches exactly one of
 * the two lists. getSharePhone builds on phones(), so a pharmacy with only a fax shares no number.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.HititemStringsTool
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import java.util.Date

@Suppress("DeprecatedCallableAddReplaceWith")
class PharmacyItem(pharmacy: Pharmacy, pharmacyHitList: PharmacyHitList, index: Int) :
        HitItemBase<PharmacyHitList, PharmacyItem, Pharmacy>(pharmacy, pharmacyHitList, index) {

    override fun id(): String? = raw.get_id()

    override fun name(): String? = raw.get_name()

    fun closingTime(): Date? = raw.get_closing_time()
    fun distanceMeters(): Int = raw.get_distance_meters()

    override fun getAddress(): String? = HititemStringsTool.getAddressText(raw)

    override fun getLatitude(): String? = raw.get_geo_location().get_latitude()

    override fun getLongitude(): String? = raw.get_geo_location().get_longitude()

    /**
     * Only the exact trimmed text "0.0" means no location: " 0.0 " gives false, while "0" or
     * "0.00" give true. This requires a non-null longitude.
     */
    override fun hasLocation(): Boolean = getLongitude()!!.trim { it <= ' ' } != "0.0"

    override fun getCity(): String? = raw.get_city()

    override fun getStr(): String? = raw.get_street_and_house_number()
    /**
     * Empty because getStr() already returns street and house number as one field.
     */
    override fun getHouseNr(): String? = ""

    override fun getZip(): String? = raw.get_zip_code()

    override fun phones(): List<Phone> {
        val phones = arrayListOf<Phone>()
        val phone = raw.get_phone()
        // Example: a number of type FAX fails here and is picked up by faxes() instead; a blank
        // number goes to neither list.
        if (StringFormatTool.hasText(phone.get_number()) && phone.get_type() !== Phone.Type.FAX && phone.get_type() !== Phone.Type.PHONEFAX) {
            phones.add(phone)
        }
        return phones
    }

    override fun faxes(): List<String> {
        val faxes = arrayListOf<String>()
        val phone = raw.get_phone()
        if (StringFormatTool.hasText(phone.get_number()) && (phone.get_type() === Phone.Type.FAX || phone.get_type() === Phone.Type.PHONEFAX)) {
            faxes.add(phone.get_number())
        }
        return faxes
    }

    /**
     * Empty because PHONEFAX entries are routed into faxes().
     */
    override fun phoneFaxes(): List<String> = arrayListOf()

    override fun getShareEmail() = ""

    override fun getShareUrl(): String? = null
    /**
     * phones() holds at most one entry, so this shares that entry with its call fee, or
     * PhoneWithCharge.empty when there is none.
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
