/*
 * Wraps one search hit whose data comes from a list summary (`Subscriber`), a full detail record
 * (`SubscriberDetails`), or both, and answers every accessor from whichever source is present.
 * Many getters read the detail record first and fall back to the subscriber, but several (name,
 * city, zip, district, publisher, refid, map permission, street text) prefer the subscriber
 * instead. The two nested classes fix the generic parameters for detail hit lists and for
 * subscriber hit lists. A subscriber-based item can receive its detail record later through
 * `addDetailsInfo`, after which `hasDetail` is true and detail-first accessors switch source.
 * Identifiers such as `recUID`, `editorId`, `registration` and the GoUP location map are all
 * derived from reference strings.
 */
package de.norviza.android.data.hititems

import de.norviza.android.application.Query
import de.norviza.android.data.ERatingsProvider
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.MapDataHelper
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.client.model.FuelStation
import de.mellalor.oetb_search.requests.support.GeoLocation
import de.mellalor.oetb_search.results.support.DetailsKeyWord
import de.mellalor.oetb_search.results.support.OpenStatus
import de.mellalor.oetb_search.results.support.reviews.ReviewSource
import de.mellalor.oetb_search.results.support.reviews.Reviews
import de.mellalor.oetb_search.results.support.thirdpartycontents.ThirdPartyContents
import de.mellalor.oetb_search.results.support.xml_objects.Advertorials
import de.mellalor.oetb_search.results.support.xml_objects.Category
import de.mellalor.oetb_search.results.support.xml_objects.Certificate
import de.mellalor.oetb_search.results.support.xml_objects.ConsiderAlsoItem
import de.mellalor.oetb_search.results.support.xml_objects.CreditCard
import de.mellalor.oetb_search.results.support.xml_objects.Freecall
import de.mellalor.oetb_search.results.support.xml_objects.ImageCollection
import de.mellalor.oetb_search.results.support.xml_objects.Item
import de.mellalor.oetb_search.results.support.xml_objects.Label
import de.mellalor.oetb_search.results.support.xml_objects.Link
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import de.mellalor.oetb_search.results.support.xml_objects.Seo
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType
import de.mellalor.oetb_search.results.support.xml_objects.Text
import de.mellalor.oetb_search.results.support.xml_objects.Transactions
import de.mellalor.oetb_search.results.support.xml_objects.Video
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.OpeningTimes
import java.util.regex.Pattern

/** A hit item backed by a [Subscriber] or by [SubscriberDetails]. */
abstract class HitItem<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> : HitItemBase<L, I, C> {
    /**
     * Passes the detail record twice, as the detail source and as the hit-list item, so
     * `subscriber` stays null for this type.
     */
    class WithSubscriberDetails : HitItem<SubscriberDetailHitList, WithSubscriberDetails, SubscriberDetails> {
        constructor(item: SubscriberDetails, subscriberDetailHitList: SubscriberDetailHitList, position: Int) :
                super(item, item, subscriberDetailHitList, position)

        /**
         * Builds a one-element detail hit list around the record, with a local query and position
         * 0.
         */
        constructor(subscriber: SubscriberDetails) :
                this(subscriber, SubscriberDetailHitList(listOf(subscriber), Query.LocalQuery.localQuery()), 0)
    }

    /**
     * The subscriber is both the data source and the list item; `subscriberDetails` stays null
     * until `addDetailsInfo` is called.
     */
    class WithSubscriber(subscriber: Subscriber, subscriberHitList: SubscriberHitList, position: Int) :
        HitItem<SubscriberHitList, WithSubscriber, Subscriber>(subscriber, subscriber, subscriberHitList, position)

    var fuelInfo: FuelStation? = null

    var messageCount: Int = 0
        private set

    /**
     * Set only by the subscriber constructor and never changed afterwards; null for items built
     * from a detail record.
     */
    @JvmField
    val subscriber: Subscriber?

    @JvmField
    var subscriberDetails: SubscriberDetails?

    constructor(subscriber: Subscriber?, item: C, hitlist: L, position: Int) : super(item, hitlist, position) {
        this.subscriber = subscriber
        // Starts empty; detail-first getters fall back to the subscriber until `addDetailsInfo`
        // supplies a record.
        subscriberDetails = null
    }

    constructor(subscriberDetails: SubscriberDetails?, item: C, hitlist: L, position: Int) : super(item, hitlist, position) {
        // With no subscriber, subscriber-only accessors such as `featuredRating`, `isPremium` and
        // the type checks return their defaults.
        subscriber = null
        this.subscriberDetails = subscriberDetails
    }

    /***
     * Extract id for directory from registration string.
     *
     * @return the directory favorite for the second part of [refid], or `null`.
     */
    val registration: NorviZaFavorite?
        get() {
            val refId: String = refid ?: return null
            // Splits on "/" and drops trailing empty parts, e.g. "12/ABC" gives ["12","ABC"] and
            // looks up "ABC", while "12/" gives ["12"] and returns null; with more parts only the
            // second is used.
            val refParts = refId.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (refParts.size >= 2) LocalTopsClient.getDirectoryHitFavourite(refParts[1]) else null
        }

    fun detailLogoUrl(): String {
        // Prefers the detail logo and otherwise takes the first subscriber logo; `getOrNull`
        // yields null instead of throwing on an empty logo list.
        var url: String? = subscriberDetails?._logo?._logo_url ?: subscriber?._logos?.getOrNull(0)?._url
        // Trimming removes all characters up to and including space, so control characters go too;
        // the result is never null.
        if (hasText(url)) url = url?.trim { it <= ' ' }
        return url ?: ""
    }

    val featuredRating: String
        get() {
            // Reads only the subscriber's featured review; detail reviews are never consulted.
            val text = if (subscriber != null && subscriber._reviews != null && subscriber._reviews._featured != null)
                subscriber._reviews._featured._text.trim { it <= ' ' }
            else ""
            return if (hasText(text)) text else ""
        }

    val printAdUrl: String
        get() {
            val url = subscriberDetails?._printad?._printad_url ?: ""
            // Trims only when the URL has text; otherwise the untrimmed value, "" when absent, is
            // returned.
            return if (hasText(url)) url.trim { it <= ' ' } else url
        }

    fun hitItemLogoUrl(): String =
        try {
            // Any failure, whether no subscriber, an empty logo list or a missing URL, ends in the
            // catch and yields "".
            subscriber!!._logos[0]._url.trim { it <= ' ' }
        } catch (e: Exception) {
            ""
        }

    fun addDetailsInfo(subscriberDetails: SubscriberDetails?) {
        // Replaces the current record, or clears it when passed null; the subscriber is left
        // untouched.
        this.subscriberDetails = subscriberDetails
    }

    fun hasDetail(): Boolean = subscriberDetails != null

    override fun id(): String {
        // The detail id wins whenever a record is attached, unlike `name()`, which prefers the
        // subscriber.
        subscriberDetails?.let { return it._id }
        return subscriber?._id ?: ""
    }

    /** Returns this supplier's name (= company name or family name).  */
    override fun name(): String {
        if (subscriber != null) return subscriber._name
        return subscriberDetails?._name ?: ""
    }

    /** Returns this supplier's first name.  */
    fun first_name(): String = subscriberDetails?._first_name ?: subscriber?._name ?: ""

    /** Returns this supplier's last name.  */
    fun last_name(): String = subscriberDetails?._last_name ?: subscriber?._name ?: ""

    fun getNiceUrl(): String = subscriberDetails?._cl ?: subscriber?._cl ?: ""

    val section: String
        get() = subscriber?._section ?: ""

    /** @return the visual keywords for this subscriber, not `null` but may be empty.
     */
    val visualKeywords: MutableList<String>
        get() = subscriber?._visual_keywords ?: mutableListOf()

    val averageScoreFloat: Float
        get() {
            return try {
                // Parsing the empty string returned when there are no reviews throws
                // `NumberFormatException`, so the result is 0; "4.5" gives 4.5f.
                averageScore.toFloat()
            } catch (e: NullPointerException) {
                0f
            } catch (e: NumberFormatException) {
                0f
            }
        }

    /** @return the average review score, or an empty string if there are no reviews. */
    val averageScore: String
        get() {
            // Subscriber reviews win whenever they exist, even if their score is empty; detail
            // reviews are used only when the subscriber has none.
            if (subscriberReviews() != null) return subscriberReviews()!!._average_score
            if (detailReviews() == null) return ""
            return detailReviews()!!._average_score
        }

    override fun getAddress(): String? {
        if (null != subscriber) {
            // The subscriber address is used when its street is non-empty or no detail record
            // exists; if neither source exists, the `!!` below throws.
            if (subscriber._street_and_house_number != "" || subscriberDetails == null) return HititemStringsTool.getAddressString(
                subscriber._city, subscriber._zip_code, subscriber._street_and_house_number
            )
        }
        // Details build the street as street + " " + house number, so missing parts leave stray
        // spaces.
        val d = subscriberDetails!!
        return HititemStringsTool.getAddressString(d._city, d._zip_code, d._street + " " + d._house_number)
    }

    fun getAddressWithDistrict(): String? {
        if (null != subscriber) {
            // The district always comes from the detail record, even on the subscriber path: city
            // "Berlin" with district "Mitte" becomes "Berlin - Mitte".
            if (subscriber._street_and_house_number != "" || subscriberDetails == null) return HititemStringsTool.getAddressString(
                subscriber._city + if (!hasText(subscriberDetails?._district)) "" else " - " + subscriberDetails?._district,
                subscriber._zip_code,
                subscriber._street_and_house_number
            )
        }
        val d = subscriberDetails!!
        return HititemStringsTool.getAddressString(
            d._city + if (!hasText(d._district)) "" else " - " + d._district,
            d._zip_code,
            d._street + " " + d._house_number)
    }

    override fun getLatitude(): String? {
            // Latitude and longitude are resolved separately, so if the detail record lacks one
            // coordinate the two can come from different sources.
            if (subscriberDetails != null) {
                val dl: GeoLocation? = subscriberDetails!!._geo_location
                if (dl != null) {
                    val res = dl._latitude
                    if (res != null) return res
                }
            }
            // This fallback may still return null when the subscriber's location has no latitude.
            if (null != subscriber) {
                val sl: GeoLocation? = subscriber._geo_location
                if (null != sl) return sl._latitude
            }
            return null
        }

    override fun getLongitude(): String? {
            if (subscriberDetails != null) {
                val dl: GeoLocation? = subscriberDetails!!._geo_location
                if (dl != null) {
                    val res = dl._longitude
                    if (res != null) return res
                }
            }
            if (null != subscriber) {
                val sl: GeoLocation? = subscriber._geo_location
                if (null != sl) return sl._longitude
            }
            return null
        }

    /** @return [OpenStatus.UNKNOWN], [OpenStatus.OPENED] or [OpenStatus.CLOSED].
     */
    fun openStatus(): OpenStatus {
        // The status from the detail opening times wins; the subscriber status is consulted only
        // when that is null.
        val res: OpenStatus? = subscriberDetails?._opening_times?._open_status
        return res ?: subscriber?._open_status ?: OpenStatus.UNKNOWN
    }

    /** @return `true` if the subscriber is currently open, `false` if currently
     * closed, `null` if unknown (no data available).
     */
    val isOpen: Boolean?
        get() = when (openStatus()) {
            OpenStatus.OPENED -> true
            OpenStatus.CLOSED -> false
            OpenStatus.UNKNOWN -> null
        }

    fun getRatingCount(): String {
        if (null != subscriber && subscriber._reviews != null) {
            // Returns "0" for a review block with zero count, and "" only when there is no
            // subscriber review block.
            return subscriber._reviews._count.toString()
        }
        return ""
    }

    override fun isPremium(): Boolean = subscriber != null && subscriber._premium

    /**
     * @return a string representing the street name and house number, without city name, zip code.
     */
    val streetAndHNr: String
        get() {
            // Whenever a subscriber exists its combined field is returned, even if empty; the
            // detail street is used only without a subscriber. The `return` inside `also` leaves
            // the getter.
            if (null != subscriber) return subscriber._street_and_house_number else
                subscriberDetails?.also {
                    return it._street + " " + it._house_number
                }
            return ""
        }

    /** @return the city name.
     */
    override fun getCity(): String = subscriber?._city ?: subscriberDetails?._city ?: ""

    val district: String
        get() = subscriber?._district ?: subscriberDetails?._district ?: ""

    /**
     * @return the URL of the first subscriber logo with type "photo" present in this subscriber.
     */
    fun getPhotoImageForBLR(): String? {
        if (subscriber != null)
            // Only subscriber logos are searched, and the type is compared case-insensitively;
            // returns null if none matches.
            for (logo in Nullsafe.iterable(subscriber._logos))
                if ("photo".equals(logo._type, true))
                    return logo._url
        return null
    }

    fun isSectionPremiumForBLR(): Boolean {
        // Without a subscriber, `section` is "" and the result is false.
        return "LRTTF".equals(this.section, true)
    }

    /**
     * The subscriber value is used only when it has text; otherwise the detail value, or "" when
     * neither exists.
     */
    val publisher: String
        get() = if (null != subscriber && hasText(subscriber._publisher)) subscriber._publisher
        else subscriberDetails?._publisher ?: ""

    val chash: String
        get() = if (null != subscriber && hasText(subscriber._chash)) subscriber._chash
        else subscriberDetails?._chash ?: ""

    /**
     * Either branch yields "" when nothing is found, so `recUID` and `registration` receive an
     * empty string rather than null.
     */
    val refid: String?
        get() = if (null != subscriber && hasText(subscriber._refid)) subscriber._refid
        else subscriberDetails?._refid ?: ""

    /** @return `null` if there is no refId; the contents after the leading digits and "/" in [refid]
     * if it has that form, [refid] unchanged otherwise.
     */
    val recUID: String?
        get() = refid?.let { refId -> recUidFromRefid.matcher(refId).replaceAll("$1") }

    /**
     * @return the ZIP code.
     */
    override fun getZip(): String = subscriber?._zip_code ?: subscriberDetails?._zip_code ?: ""

    /** Tells whether uploading images is allowed for this item.  */
    fun isImageUploadAllowed(): Boolean = subscriberDetails?.is_images_upload_enabled() ?: true

    /** @return `true` if the reviews come from Yelp, have no own ratings and a positive external count.
     */
    fun shouldShowYeipRating(): Boolean = subscriberReviews()?.let { reviews ->
        reviews._externalSource.equals("yelp", true) &&
                reviews._count == 0 &&
                reviews._externalCount > 0
    } ?: false

    override fun phones(): List<Phone> {
        val res = mutableListOf<Phone>()
        // An attached detail phone list, even an empty one, decides the result: fax and phone-fax
        // entries and blank numbers are dropped and the subscriber phone is not consulted.
        subscriberDetails?._phones?.also { ps ->
            if (ps.isNotEmpty()) for (p: Phone in ps) if (hasText(p._number) &&
                p._type != Phone.Type.FAX &&
                p._type != Phone.Type.PHONEFAX) res.add(p)

            return res
        }
        if (hasText(subscriber?._phone))
            // The subscriber's single number is wrapped as a landline entry.
            res.add(Phone().also { it._type = Phone.Type.LANDLINE; it._number = subscriber?._phone })
        return res
    }

    override fun faxes(): MutableList<String?> {
        val res = mutableListOf<String?>()
        // Unlike `phones()`, this returns early only for a non-empty detail list, so an empty list
        // falls through to the subscriber.
        subscriberDetails?._phones?.also { ps ->
            if (ps.isNotEmpty()) {
                for (p: Phone in ps) if (hasText(p._number) && p._type == Phone.Type.FAX)
                    res.add(p._number)
                return res
            }
        }
        // The subscriber fax is added even when null, so with no data the result is a one-element
        // list holding null.
        res.add(subscriber?._fax)
        return res
    }

    override fun phoneFaxes(): MutableList<String> {
        val res = mutableListOf<String>()
        // Reads only the detail record; there is no subscriber fallback, so items without details
        // yield an empty list.
        subscriberDetails?._phones?.also { ps ->
            if (ps.isNotEmpty()) for (p: Phone in ps) if (hasText(p._number) && p._type == Phone.Type.PHONEFAX)
                res.add(p._number)
        }
        return res
    }

    /**
     * When a subscriber exists its flag decides, even if a detail record is also attached.
     */
    val isMapAllowed: Boolean
        get() = if (subscriber != null) subscriber._display_on_map_allowed
        else
            subscriberDetails?._display_on_map_allowed ?: false

    /**
     * All three type checks compare identity against the subscriber type and are false for
     * details-only items.
     */
    val isPrivate: Boolean
        get() = subscriber?.get_type() === SubscriberType.PRIVATE
    val isBusiness: Boolean
        get() = subscriber?.get_type() === SubscriberType.BUSINESS
    val isAuthority: Boolean
        get() = subscriber?.get_type() === SubscriberType.AUTHORITY
    /**
     * True only for the premium kind; other free-call kinds return false.
     */
    fun hasFreeCall(): Boolean = freecall()?._kind == Freecall.Type.PREMIUM
    fun freecall(): Freecall? = subscriberDetails?._freecall ?: subscriber?._freecall
    fun seo(): Seo? = subscriberDetails?._seo ?: subscriber?._seo
    val isUserEdit: Boolean
        get() = subscriberDetails?._useredits ?: false

    fun thirdPartyContents(): ThirdPartyContents? = subscriberDetails?._third_party_contents

    fun hasWebSiteUrl(): Boolean {
        // When details carry a URL list, the first non-golocal URL decides and the subscriber URL
        // is ignored.
        subscriberDetails?._urls?.also { urls ->
            return SubscriberDetails.Url.firstUrlWith(urls, notGolocal)._url.length > 0
        }
        subscriber?._web_site_url?.also { l -> return l.length > 0 }
        return false
    }

    fun firstWebSiteUrl(): String {
        // Mirrors `hasWebSiteUrl`: the detail list, when present, is authoritative.
        subscriberDetails?._urls?.also { urls ->
            return SubscriberDetails.Url.firstUrlWith(urls, notGolocal)._url
        }
        subscriber?._web_site_url?.also { l -> return l }
        return ""
    }

    fun firstGolocalUrl(): String {
        subscriberDetails?._urls?.also { urls ->
            return SubscriberDetails.Url.firstUrlWith(urls, isGolocal)._url
        }
        return ""
    }

    fun hasEmail(): Boolean = email().length > 0

    fun email(): String = subscriberDetails?._email_address ?: subscriber?._email_address ?: ""

    fun hasSocial(): Boolean = socialLinks().size > 0

    fun socialLinks(): ArrayList<Link> = subscriberDetails?._socials_collections ?: ArrayList()

    /**
     * Requires a subscriber; on a details-only item the `!!` throws.
     */
    open fun distanceMeters(): Int = subscriber!!._distance_meters

    fun hasHitItemLogo(): Boolean =
        try {
            // A missing subscriber or logo list lands in the catch and yields false.
            subscriber!!._logos.size > 0
        } catch (e: Exception) {
            false
        }

    fun imageCollection(): List<ImageCollection> = subscriberDetails?._image_collection ?: mutableListOf()
    fun considerAlsoItems(): ArrayList<ConsiderAlsoItem> =
        subscriberDetails?._consider_also_items ?: ArrayList()

    fun video(): Video = subscriberDetails?._video ?: Video()
    fun openingTimes(): OpeningTimes = subscriberDetails?._opening_times ?: OpeningTimes()
    /**
     * Copies the options into a new list so callers do not receive the record's own collection.
     */
    fun paymentOptions(): List<CreditCard> = subscriberDetails?._payment_options?.toMutableList() ?: ArrayList()
    fun detailReviews(): Reviews? = subscriberDetails?._reviews
    fun hasOnlyWebRating(): Boolean {
        // Checks only the subscriber's reviews for their other-ratings flag; detail reviews are
        // not considered.
        val reviews = subscriberReviews()
        return reviews != null && reviews.is_has_other_ratings()
    }

    fun subscriberReviews(): Reviews? = subscriber?._reviews

    /** @return the recUID for GoUP and the directory itself, otherwise the provider's location id
     * from the detail reviews, or an empty string if there is none.
     */
    fun locationId(provider: ERatingsProvider?): String? =
        if (provider == ERatingsProvider.GOUP || provider == ERatingsProvider.NORVIZA) recUID
        else {
            // Stays "" when the provider is null, there are no detail reviews or sources, or no
            // source matches the provider's name; GOUP and NORVIZA take `recUID` instead.
            var id = ""
            if (provider != null && detailReviews() != null) {
                if (detailReviews()!!._sources != null && provider.sourceName() != null) {
                    val source = ReviewSource.findSource(detailReviews()!!._sources, provider.sourceName())
                    if (source != null) id = source._location_id
                }
            }
            id
        }

    /** @return `0` if the "average_score" has no value.
     */
    val subscriberReviewsScore: Float
        get() = getReviewsScore(subscriberReviews())

    fun text(): Text? = subscriberDetails?._text

    /**
     * Requires a non-empty list whose first item has a non-empty URL; later items are not checked.
     */
    fun hasItems(): Boolean = items()?.isNotEmpty() == true && (items()?.get(0)?._url?.length ?: 0) > 0

    fun items(): List<Item>? = subscriberDetails?._items

    fun slogan(): String? = subscriberDetails?._slogan

    /**
     * Note the field spelling `_certficates`; subscriber certificates win even when empty.
     */
    fun certificates(): List<Certificate> =
        subscriber?._certficates ?: subscriberDetails?._certficates ?: listOf()

    fun hasShop(): Boolean = shop()?.isNotEmpty() == true
    fun shop(): String? = subscriberDetails?._shop

    fun hasPanoramaUrl(): Boolean = panoramaUrl().length > 0
    fun panoramaUrl(): String = subscriberDetails?._panorama_url ?: ""

    fun categories_new(): List<Category>? = subscriberDetails?._categories_new

    fun keywords(): List<DetailsKeyWord>? = subscriberDetails?._keywords
    fun labels(): List<Label>? = subscriberDetails?._labels

    fun hasVideo(): Boolean {
        // The video URL is preferred; if it points to an ".flv" file, the preview URL is checked
        // next. A video "a.flv" with preview "b.mp4" gives true.
        val video = subscriberDetails?._video ?: return false
        if (hasText(video._video_url)) {
            val url = video._video_url
            if (!url.contains(".flv")) return true
        }
        if (hasText(video._preview_url)) {
            val url = video._preview_url
            return !url.contains(".flv")
        }
        return false
    }

    override fun getHouseNr() = subscriberDetails?._house_number ?: ""
    override fun getStr() = subscriberDetails?._street ?: ""

    val editorId: String
        get() {
            // Reads the detail `_ref_id` field, which differs from the `_refid` used by `refid`.
            val rf: String? = subscriberDetails?._ref_id
            val slash: Int = if (rf == null) -1 else rf.indexOf('/')
            // Returns the text before the first "/" only when it is at least two characters long:
            // "12/x" gives "12", while "1/x", "/x" or no slash give "".
            return if (slash <= 1) "" else subscriberDetails!!._ref_id.substring(0, slash)
        }

    fun getSubHitItems(hitlist: SubscriberDetailHitList): SubscriberDetailHitList.Subhits? {
        // The sub-hit list inherits the query of the list passed in, not of this item's own list.
        if (subscriberDetails != null && subscriberDetails!!._sub_entries.size > 0)
            return SubscriberDetailHitList.Subhits(subscriberDetails!!._sub_entries, hitlist.query)
        return null
    }

    val bi: String
        get() = subscriberDetails?._bi ?: ""

    /**
     * Once a detail record is attached, only its location is checked, even if the subscriber holds
     * a valid one.
     */
    override fun hasLocation(): Boolean =
        if (hasDetail()) MapDataHelper.isValid(subscriberDetails!!._geo_location)
        else if (subscriber != null) MapDataHelper.isValid(subscriber._geo_location)
        else false

    fun hasCategory(catId: String): Boolean = subscriberDetails?._categories_new?.any { catId == it._id } ?: false
    fun isTitleBold(): Boolean = subscriber?._name_in_bold ?: false

    /**
     * Requires a subscriber; the `!!` throws on a details-only item.
     */
    fun hasOpeningTime(): Boolean = subscriber!!.is_has_opening_time()

    fun getAdUrl(): String {
        return subscriberDetails?._ads_url ?: ""
    }

    override fun getShareEmail(): String? {
        return email()
    }

    override fun getShareUrl(): String {
        return firstWebSiteUrl()
    }

    override fun getSharePhone(): PhoneWithCharge {
        // Because `phones()` drops fax entries, the shared number is never a fax; with no phones
        // the empty instance is returned.
        val phones = phones()
        if (phones.isNotEmpty()) {
            val phone: Phone = phones[0]
            return PhoneWithCharge.create(phone._number, phone._call_fee)
        }
        return PhoneWithCharge.empty
    }

    val imprint: String
        get() = subscriberDetails?._imprint ?: ""

    val transactions: Transactions
        get() = if (subscriber != null) subscriber._transactions else Transactions()

    val detailTransactions: Transactions
        get() = subscriberDetails?._transactions ?: Transactions()

    val detailAdvertorials: Advertorials
        get() = subscriberDetails?._advertorials ?: Advertorials()

    fun generateExternalLocationIDsForGoUP(): LinkedHashMap<String, String> =
        LinkedHashMap<String, String>().also {
            // The linked map keeps insertion order, so "recuid" precedes "dadid"; an empty refid
            // gives an empty value.
            it["recuid"] = recUID ?: ""
            // Joins `bi` and `editorId` directly: bi "X" with editor id "12" gives "X12"; either
            // part may be "".
            it["dadid"] = bi + editorId
        }

    companion object {
        /**
         * Keeps what follows the leading digits and slash: "123/abc" becomes "abc", while "abc" or
         * "123/" do not match and stay unchanged.
         */
        @JvmField
        val recUidFromRefid: Pattern = Pattern.compile("^\\d+/(.+)$")

        /**
         * The comparison is exact and case-sensitive, so "GoLocal" is not treated as golocal.
         */
        @JvmField
        val isGolocal = SubscriberDetails.Url.UrlPredicate { item: SubscriberDetails.Url -> "golocal" == item._name }

        /**
         * Defined as the negation of `isGolocal`, so the two predicates always disagree.
         */
        @JvmField
        val notGolocal = SubscriberDetails.Url.UrlPredicate { item: SubscriberDetails.Url -> !isGolocal.matches(item) }

        fun getReviewsScore(reviews: Reviews?): Float {
            var averageScoreFloat = 0f
            if (reviews == null) return 0f
            val averageScore = reviews._average_score
            // Absent reviews or a score without text give 0 before any parsing is attempted.
            if (!hasText(averageScore)) return 0f
            try {
                // A malformed score such as "3,5" throws, gets printed, and leaves the preset 0.
                averageScoreFloat = averageScore.toFloat()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return averageScoreFloat
        }
    }

}
