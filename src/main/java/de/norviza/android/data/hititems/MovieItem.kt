/*
 * Presents a Movie as a hit item of a MovieHitList. The name comes from the title and the id from
 * the movie id, while every contact, address, location and share getter returns an empty or null
 * value.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.MovieHitList
import de.cyrilin.localtops.client.model.Movie
import de.mellalor.oetb_search.results.support.xml_objects.Phone

class MovieItem(m: Movie, movieHitList: MovieHitList, position: Int) :
    HitItemBase<MovieHitList, MovieItem, Movie>(m, movieHitList, position) {

    /**
     * A movie has no contact data or location: empty lists and address, null or false otherwise.
     */
    override fun phones(): List<Phone> = emptyList()
    override fun faxes(): List<String> = emptyList()
    override fun phoneFaxes(): List<String> = emptyList()
    override fun hasLocation(): Boolean = false
    override fun name(): String = raw.title
    override fun getLatitude(): String? = null
    override fun getLongitude(): String? = null
    override fun getAddress(): String = ""
    override fun getHouseNr(): String = ""
    override fun getZip(): String? = null
    override fun getCity(): String? = null
    override fun getStr(): String? = null
    override fun getShareEmail(): String? = null
    override fun getShareUrl(): String? = null
    /**
     * If raw.id is null, the template gives the text "null", not an empty string.
     */
    override fun id(): String = "${raw.id}"

    /**
     * Gives callers the raw entry typed as a Movie.
     */
    val movie: Movie
        get() = raw
}
