/*
 * Builds the main subscriber hit list either from one of four search result types or from a plain
 * subscriber list. Each result constructor passes the start index, subscribers, query and total
 * results count to the base. It then copies whatever extras that result type carries: matching
 * locations, area code, alternative results, meta data, related links, auto expansions and the ad
 * URL. The base's client-side filter is extended with a minimum-rating filter taken from the
 * query's search info. The retargeting slot is placed after the second non-premium subscriber, and
 * only when the subset starts at 0.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.mellalor.oetb_search.results.InvertedSearchResult
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.RadiusSearchAddressResult
import de.mellalor.oetb_search.results.RadiusSearchGeoResult
import de.mellalor.oetb_search.results.support.AutoExpansions
import de.mellalor.oetb_search.results.support.xml_objects.AltResult
import de.mellalor.oetb_search.results.support.xml_objects.MatchingLocation
import de.mellalor.oetb_search.results.support.xml_objects.MetaData
import de.mellalor.oetb_search.results.support.xml_objects.RelatedLinksCollection
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.mellalor.search_service.IResult

class SubscriberHitList : HitListBase<SubscriberHitList, HitItem.WithSubscriber, Subscriber>, IResult {

    var altResults: List<AltResult> = ArrayList()
        private set
    /**
     * Only the NormalSearchResult constructor and setRelatedLinks fill this, and the same list
     * object is refilled in place.
     */
    val relatedLinks: MutableList<RelatedLinksCollection> = mutableListOf()
    var matchingLocations: List<MatchingLocation> = ArrayList()
        private set
    var areaCode = ""
        private set
    /**
     * It has no initializer, so every constructor must assign it; the plain-list constructor sets
     * it to null.
     */
    override val adUrl: String?

    var autoExpansion: AutoExpansions? = null
        private set

    var metaData: MetaData? = null
        private set

    constructor(
        result: InvertedSearchResult,
        query: Query<InvertedSearchResult, SubscriberHitList>?
    ) : super(
        result.get_start_index(),
        result.get_subscribers(),
        query,
        result.get_total_results_count()
    ) {
        matchingLocations = result.get_matchingLocations()
        areaCode = result.get_matchingLocationAreaCode()
        adUrl = result.ads_url
    }

    constructor(
        result: NormalSearchResult,
        query: Query<NormalSearchResult, SubscriberHitList>?
    ) : super(
        result.get_start_index(),
        result.get_subscribers(),
        query,
        result.get_total_results_count(),
    ) {
        autoExpansion = result.autoExpansions
        locations = result.get_location_suggestions()
        altResults = result.get_alt_results()
        metaData = result.get_meta_data()
        setRelatedLinks(result.get_related_links())
        adUrl = result.ads_url
    }

    /**
     * Used for radius results of address searches
     */
    constructor(
        result: RadiusSearchAddressResult,
        query: Query<RadiusSearchAddressResult, SubscriberHitList>?
    ) : super(
        result.get_start_index(),
        result.get_subscribers(),
        query,
        result.get_total_results_count(),
    ) {
        autoExpansion = result.autoExpansions
        locations = result.get_location_suggestions()
        altResults = result.get_alt_results()
        adUrl = result.ads_url
    }

    /**
     * Used for radius results of geocoordinate searches
     */
    constructor(
        result: RadiusSearchGeoResult,
        query: Query<RadiusSearchGeoResult, SubscriberHitList>?
    ) : super(
        result.get_start_index(),
        result.get_subscribers(),
        query,
        result.get_total_results_count(),
    ) {
        autoExpansion = result.autoExpansions
        adUrl = result.ads_url
    }

    /**
     * Used for lists not built from a search result: the start index is 0, no total count is
     * passed, and there is no ad URL.
     */
    constructor(
        list: List<Subscriber>,
        query: Query<*, SubscriberHitList>?,
    ) : super(0, list, query) {
        adUrl = null
    }

    /**
     * Clears and refills the existing list, so anyone already holding relatedLinks sees the new
     * contents.
     */
    fun setRelatedLinks(relatedLinks: List<RelatedLinksCollection>) {
        this.relatedLinks.clear()
        this.relatedLinks.addAll(relatedLinks)
    }

    override fun applyClientSideFilter(
        rawList: List<Subscriber>,
        query: Query<*, SubscriberHitList>?,
    ): List<Subscriber> {
        // The base filter runs first, and the rating filter only narrows its output.
        val list = super.applyClientSideFilter(rawList, query) as List<Subscriber>
        // A missing query or search info yields -1, which the check below treats as no rating
        // filter.
        val clientSideMinRating = query?.getSearchInfo()?.clientSideMinRating ?: -1f

        if (clientSideMinRating < 0f) {
            isClientSideFilterApplied = false
            return list
        }

        // Keeps subscribers whose review score is at least the minimum. With a minimum of 3.0,
        // scores of 4.2 and 2.5 keep only the first and set the applied flag.
        val filtered = ArrayList<Subscriber>(list.size)
        for (subscriber in list) {
            val reviews = subscriber.get_reviews()
            if (HitItem.getReviewsScore(reviews) >= clientSideMinRating) {
                filtered.add(subscriber)
            } else {
                isClientSideFilterApplied = true
            }
        }
        return filtered
    }

    override fun getHitItemFromOriginalType(
        originalType: Subscriber,
        index: Int
    ): HitItem.WithSubscriber {
        return HitItem.WithSubscriber(originalType, this, index)
    }

    /**
     * True only when the query's search info reports the BLR search type.
     */
    fun isBLRHitlist(): Boolean {
        return QueryClientInfo.Searchtype.BLR == query.getSearchInfo().searchType
    }

    /**
     * The index stays -1 unless the subset starts at 0.
     */
    override fun calculateRetargetingIdx() {
        idxCurrentRetargeting = -1
        if (subsetStart == 0) {
            // With three or more entries, the slot goes right after the second non-premium
            // subscriber. For premium, free, premium, free, the counter reaches 2 at index 3,
            // which gives 4. With fewer than two non-premium entries, it stays -1.
            if (unmodifiable.size >= 3) {
                var retargetingIntervalCntr = 0
                var itemIndex = 0
                for (subscriber in unmodifiable) {
                    if (!subscriber.isPremium()) retargetingIntervalCntr++
                    if (retargetingIntervalCntr == 2) {
                        idxCurrentRetargeting = itemIndex + 1
                        break
                    }
                    itemIndex++
                }
            } else if (!unmodifiable.isEmpty()) {
                // One or two entries put the slot after the last one, while an empty list keeps
                // -1.
                idxCurrentRetargeting = unmodifiable.size
            }
        }
    }
}
