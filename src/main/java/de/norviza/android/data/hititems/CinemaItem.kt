/*
 * Adapts a Cinema model from the local tops client into a hit item, mapping id, name, coordinates
 * and address fields from raw and building a single landline phone from the phone text. Favourite
 * status is looked up through LocalTopsClient, keyed by the numeric id, and movieList can hold a
 * movie hit list attached from outside.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.client.model.Cinema
import de.mellalor.oetb_search.results.support.xml_objects.Phone

class CinemaItem(cinema: Cinema, cinemaHitList: CinemaHitList, absoluteIndex: Int) : HitItemBase<CinemaHitList, CinemaItem, Cinema>(cinema, cinemaHitList, absoluteIndex) {
    /**
     * Stays null until a caller assigns it; nothing in this class fills it.
     */
    var movieList: MovieHitList? = null

    override fun id(): String {
        return raw.id?.toString() ?: ""
    }

    fun ltId(): Int? {
        return raw.id
    }

    override fun name(): String {
        return raw.name ?: ""
    }

    override fun getLatitude(): String {
        return raw.lat.toString()
    }

    override fun getLongitude(): String {
        return raw.lon.toString()
    }

    /**
     * Any exception while reading or unboxing the distance is swallowed, so the result falls back
     * to 0.
     */
    fun distanceMeters(): Int {
        var i = 0
        try {
            val d = raw.distance
            i = Nullsafe.unbox(d, 0)
        } catch (ignored: Exception) {
        }
        return i
    }

    override fun getAddress(): String {
        return HititemStringsTool.getAddressString(raw.city, raw.zip, raw.street)
    }

    /**
     * A null coordinate is unboxed to 0.0, so a missing latitude or longitude and a zero one both
     * count as no location.
     */
    override fun hasLocation(): Boolean {
        return Nullsafe.unbox(raw.lat, .0) != .0 && Nullsafe.unbox(raw.lon, .0) != .0
    }

    /**
     * id() is "" when raw.id is null, and toInt() then throws NumberFormatException, so both
     * favourite lookups need a non-null id.
     */
    val registration: NorviZaFavorite?
        get() = LocalTopsClient.getCinemaFavourite(id().toInt())

    val isFavorite: Boolean
        get() = LocalTopsClient.isCinemaFavourite(id().toInt())

    override fun getCity(): String? {
        return raw.city
    }

    override fun getStr(): String? {
        return raw.street
    }

    override fun getZip(): String? {
        return raw.zip
    }

    override fun getHouseNr(): String {
        return ""
    }

    override fun getShareEmail(): String? {
        return null
    }

    override fun getShareUrl(): String? {
        return null
    }

    val cinema: Cinema
        get() = raw

    override fun phones(): List<Phone?> {
        val listPhones: MutableList<Phone?> = ArrayList()
        val phone = raw.phone
        if (StringFormatTool.hasText(phone)) {
            val myPhone = Phone()
            myPhone.set_number(phone)
            myPhone.set_type(Phone.Type.LANDLINE)
            listPhones.add(myPhone)
            return listPhones
        }
        return listPhones
    }

    /**
     * Always returns exactly one element, which is null when the cinema has no fax.
     */
    override fun faxes(): List<String?> {
        val listFaxes: MutableList<String?> = ArrayList()
        listFaxes.add(raw.fax)
        return listFaxes
    }

    override fun phoneFaxes(): List<String> {
        return ArrayList()
    }
}
