/*
 * Presents a social-network profile as a hit item. A profile has no identifier, coordinates,
 * street, zip, phones or faxes. Those base getters return null, empty strings or empty lists, and
 * only name and city are taken from the profile. The remaining getters expose profile details from
 * raw unchanged: source network, profession, profile link, languages, company and its location,
 * business category, website, picture and its size, additional info, vita, degree and an ID.
 */
package de.norviza.android.data.hititems

import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import de.mellalor.oetb_search.results.support.xml_objects.SocialNetwork

@Suppress("DeprecatedCallableAddReplaceWith")
class SocialNetworkItem(socNet: SocialNetwork, socialNetworkHitlist: SocialNetworkHitlist, index: Int) :
    HitItemBase<SocialNetworkHitlist, SocialNetworkItem, SocialNetwork>(socNet, socialNetworkHitlist, index)
{
    override fun id(): String? = null

    override fun name(): String? = raw._name

    fun getSource(): String = raw.sourceNetwork

    /**
     * Always false, even when a city is present, since latitude and longitude are always null.
     */
    override fun hasLocation(): Boolean = false

    override fun getAddress(): String? = null

    override fun getStr(): String? = null

    /**
     * Returns an empty string rather than null, unlike the other address parts.
     */
    override fun getHouseNr(): String = ""

    override fun getZip(): String? = null

    override fun getCity(): String? = raw._city

    override fun phones(): List<Phone> = arrayListOf()

    override fun faxes(): List<String> = arrayListOf()

    override fun phoneFaxes(): List<String> = arrayListOf()

    override fun getLatitude(): String? = null

    override fun getLongitude(): String? = null

    /**
     * Share email and URL are empty strings, not null.
     */
    override fun getShareEmail(): String = ""

    override fun getShareUrl(): String = ""

    fun getProfession(): String = raw._profession

    fun getProfileLink(): String = raw._source_url

    fun getLanguages(): ArrayList<String> = raw._languages

    fun getCompany(): String = raw._company

    fun getCompanyLocation(): String = raw._company_location

    fun getBizCat(): String = raw._bizcat

    fun getWebsite(): String = raw._homepage

    fun getProfilePic(): String = raw._pic_url

    fun getProfilePicHeight(): Int = raw._pic_height

    fun getProfilePicWidth(): Int = raw._pic_width

    fun getAddInfo(): Map<String, String> = raw._addinfo

    fun getVita(): ArrayList<SocialNetwork.VitaItem> = raw._vita

    fun getDegree(): String = raw._degree

    fun getWntID() : String = raw._wntID
}
