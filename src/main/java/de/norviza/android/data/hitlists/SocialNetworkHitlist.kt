/*
 * Builds a hit list of SocialNetwork entries from a SocialNetworkSearchResult. It passes the
 * result's start index, subscribers and total results count to the base, then copies the location
 * suggestions. Each entry becomes a SocialNetworkItem.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.SocialNetworkItem
import de.mellalor.oetb_search.results.SocialNetworkSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.SocialNetwork

class SocialNetworkHitlist(
    result: SocialNetworkSearchResult,
    oe: Query.QueryOe<SocialNetworkSearchResult, SocialNetworkHitlist>?
) : HitListBase<SocialNetworkHitlist, SocialNetworkItem, SocialNetwork>
    (result.get_start_index(), result.get_subscribers(), oe, result.get_total_results_count()) {

    init {
        locations = result.get_location_suggestions()
    }

    override fun getHitItemFromOriginalType(
        originalType: SocialNetwork, index: Int
    ): SocialNetworkItem {
        return SocialNetworkItem(originalType, this, index)
    }

    /**
     * Always null, so this list carries no ad URL.
     */
    override val adUrl: String?
        get() = null

}
