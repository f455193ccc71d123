/*
 * Wraps one Atm search result as a hit item, reading id, name, distance, kind and coordinates
 * straight from the raw object held by HitItemBase. The address is built from street, zip and
 * city, while every phone, fax and share getter returns an empty list or an empty string.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.results.support.xml_objects.Atm
import de.mellalor.oetb_search.results.support.xml_objects.Phone

class AtmItem(atm: Atm, atmHitList: AtmHitList, absoluteIndex: Int) : HitItemBase<AtmHitList, AtmItem, Atm>(atm, atmHitList, absoluteIndex) {
    override fun id(): String? {
        return raw._id
    }

    override fun name(): String? {
        return raw._name
    }

    fun distanceMeters(): Int {
        return raw._distance_meters
    }

    fun atmKind(): AtmSearch.AtmKind {
        return raw._atm_kind
    }

    /**
     * Puts the street on the first line and zip plus city on the second, so street "Hauptstr. 1",
     * zip "12345" and city "Musterstadt" give "Hauptstr. 1\n12345 Musterstadt". A null street is
     * replaced by a newline, so the builder is already non-empty when the zip and city check runs.
     */
    override fun getAddress(): String {
        val address = StringBuilder()
        val addr: String? = raw._street_and_house_number
        if (addr != null) {
            address.append(addr)
        } else {
            address.append("\n")
        }
        if (StringFormatTool.hasText(raw._zip_code) || StringFormatTool.hasText(raw._city)) {
            if (address.isNotEmpty()) {
                address.append('\n')
            }
            if (StringFormatTool.hasText(raw._zip_code)) {
                address.append(raw._zip_code)
                address.append(' ')
            }
            if (StringFormatTool.hasText(raw._city)) {
                address.append(raw._city)
            }
        }
        return address.toString()
    }

    override fun getLatitude(): String? {
        return raw._geo_location._latitude
    }

    override fun getLongitude(): String? {
        return raw._geo_location._longitude
    }

    /**
     * Only the longitude is tested: it must contain text and, after trimming, differ from "0.0".
     * The latitude is not looked at.
     */
    override fun hasLocation(): Boolean {
        return StringFormatTool.hasText(getLongitude()) && getLongitude()?.trim() != "0.0"
    }

    override fun phones(): MutableList<Phone?> {
        val listPhones: MutableList<Phone?> = ArrayList()
        return listPhones
    }

    override fun faxes(): MutableList<String?> {
        val listFaxes: MutableList<String?> = ArrayList()
        return listFaxes
    }

    override fun phoneFaxes(): List<String> {
        return ArrayList()
    }

    override fun getCity(): String? {
        return raw._city
    }

    override fun getStr(): String? {
        return raw._street_and_house_number
    }

    override fun getZip(): String? {
        return raw._zip_code
    }

    /**
     * Returns empty because getStr already carries the street and house number together.
     */
    override fun getHouseNr(): String {
        return ""
    }

    override fun getShareEmail(): String {
        return ""
    }

    override fun getShareUrl(): String {
        return ""
    }
}
