/*
 * Adapts an Atm result held in a visited-ATM list into a hit item, reading id, name, ATM kind,
 * coordinates and address parts from raw. ATMs carry no contact data here, so the phone, fax and
 * phone-fax lists are empty, and share email and URL are empty strings. The display address is
 * built in place from street, zip and city, not through a shared helper.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.VisitedAtmHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.results.support.xml_objects.Atm
import de.mellalor.oetb_search.results.support.xml_objects.Phone

@Suppress("DeprecatedCallableAddReplaceWith")
class VisitedAtmItem(atm: Atm, atmHitList: VisitedAtmHitList, index: Int) :
        HitItemBase<VisitedAtmHitList, VisitedAtmItem, Atm>(atm, atmHitList, index) {

    override fun id(): String? = raw.get_id()

    override fun name(): String? = raw.get_name()

    fun atmKind(): AtmSearch.AtmKind = raw.get_atm_kind()

    /**
     * Trace: "Main St 1", "12345", "Town" give "Main St 1\n12345 Town". A null street starts from
     * "\n", so the result is "\n\n12345 Town". A zip without a city leaves a trailing space.
     */
    override fun getAddress(): String? = StringBuilder(raw.get_street_and_house_number() ?: "\n").let {
        if (StringFormatTool.hasText(raw.get_zip_code()) || StringFormatTool.hasText(raw.get_city())) {
            if (it.isNotEmpty()) it.append('\n')
            if (StringFormatTool.hasText(raw.get_zip_code())) {
                it.append(raw.get_zip_code()).append(' ')
            }
            if (StringFormatTool.hasText(raw.get_city())) {
                it.append(raw.get_city())
            }
        }
        it.toString()
    }

    override fun getLatitude(): String? = raw.get_geo_location().get_latitude()

    override fun getLongitude(): String? = raw.get_geo_location().get_longitude()

    /**
     * Only a trimmed longitude of exactly "0.0" counts as no location; a null longitude throws at
     * the non-null assertion.
     */
    override fun hasLocation(): Boolean = getLongitude()!!.trim { it <= ' ' } != "0.0"

    override fun getCity(): String? = raw.get_city()

    override fun getStr(): String? = raw.get_street_and_house_number()
    /**
     * Empty because getStr() already combines street and house number.
     */
    override fun getHouseNr(): String? = ""

    override fun getZip(): String? = raw.get_zip_code()

    override fun phones(): List<Phone> = arrayListOf()

    override fun faxes(): List<String> = arrayListOf()

    override fun phoneFaxes(): List<String> = arrayListOf()

    override fun getShareEmail(): String? = ""

    override fun getShareUrl(): String? = ""
}
