/*
 * Tablet hit list of local offers. It sets the toolbar title and starts the local-messages search
 * once the map is attached. On each resume it reports a page open or a page refresh to two
 * tracking libraries. Incoming lists are shown only when they are non-empty, and the location text
 * is updated with them.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.Intent
import android.os.Bundle

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.cyrilin.localtops.client.model.Offer

class LocalMessageActivityTablet : HitListActivityTablet<LocalMessageHitList, LocalMessageItem, Offer>() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.current_offers)
        setToolbarTitle(title)
    }

    override fun onMapAttached(attachedMap: Boolean) {
        super.onMapAttached(attachedMap)
        // The search starts on every map-attach callback, whatever attachedMap holds, using a new
        // builder from QueryClientInfo.
        SearchCollectionLocalTops.startLocalMessagesSearch(
            true, this,
            QueryClientInfo.builder()
        )
    }

    public override fun onResume() {
        super.onResume()
        // The first resume counts as opening the content page, and every later resume counts as a
        // refresh; both tracking libraries get the same event.
        if (!isFirstResume) {
            AgofTracking.onPageRefreshed()
            ZensusTracking.onPageRefreshed()
        } else {
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
        }
    }

    public override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(
        newHitlist: LL
    ) {
        // A list with an empty subset is ignored, so the list already shown stays in place.
        if (newHitlist.subsetSize() > 0) {
            // Example: a result from a map search has isMapSearch true, so updateHitList receives
            // false as its second argument.
            val mapSearch = newHitlist.query.searchInfo.isMapSearch
            // This cast to a concrete class is checked at runtime and throws if another list type
            // arrives.
            updateHitList(newHitlist as LocalMessageHitList
            , !mapSearch)
            setLocationText(newHitlist)
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(
        parentList: LL, index: Int
    ) {
        // Opens the detail view for the item at index in parentList and waits for a result; the
        // last argument is null.
        ActivityHelper.startDetailActivityForResult(this, parentList, index, null)
    }

    companion object {
        fun start(context: Context, hitlist: LocalMessageHitList) {
            val intent = Intent(context, LocalMessageActivityTablet::class.java)
            // The intent carries the query of the hit list, put in by BundleHelper, rather than
            // the intent being sent bare.
            BundleHelper.putHitlistQuery(intent, hitlist)
            context.startActivity(intent)
        }
    }
}
