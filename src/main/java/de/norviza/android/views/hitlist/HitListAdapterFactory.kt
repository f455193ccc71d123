/*
 * Picks a list adapter from the runtime type of the data. getAdapter tests the hit-list classes in
 * a fixed chain and returns an adapter for the first match, cast to the caller's generic adapter
 * type, or null when none matches. getUserContentListAdapter chooses between the review and photo
 * adapters by comparing Class objects. Callers must handle a null result from either method.
 */
package de.norviza.android.views.hitlist

import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.norviza.android.data.hitlists.SubscriberHitList
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.goupclient.model.ReviewResponse

object HitListAdapterFactory {
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getAdapter(
        hitlist: L,
        edContext: Conspicuity.ContextEnum,
    ): AbstractHitListAdapter<L, I, C>? {
        // These are is-tests, so a list matching two listed types gets the adapter of the earlier
        // branch; only SubscriberHitList also receives edContext.
        return if (hitlist is SubscriberHitList)
            // Generic erasure means these casts are not checked at runtime, so a mismatch between
            // L, I, C and the adapter's own types is not caught here.
            HitItemAdapter(hitlist, edContext) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is FuelStationHitList)
            FuelStationAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is CinemaHitList)
            CinemaAdapter(hitlist, false, "", null) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is RecordRegistrationHitList)
            RecordRegistrationAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is LocalMessageHitList)
            LocalMessageAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is AtmHitList)
            AtmItemAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is PharmacyHitList)
            PharmacyItemAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is SocialNetworkHitlist)
            SocialNetworkItemAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else if (hitlist is LogecoHitList)
            LogecoAdapter(hitlist) as AbstractHitListAdapter<L, I, C>
        else null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getUserContentListAdapter(list: List<T>, itemType: Class<*>): UserContentListAdapter? {
        // == on Class matches only that exact class, so a subclass of ReviewResponse or
        // ImageResponse gets null; the list is cast without inspecting its elements.
        if (ReviewResponse::class.java == itemType) {
            return GoUPReviewsListAdapter(list as MutableList<ReviewResponse>)
        }
        if (ImageResponse::class.java == itemType) {
            return GoUPPhotosListAdapter(list as MutableList<ImageResponse>)
        }
        return null
    }
}
