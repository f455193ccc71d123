/*
 * Phone activity listing current local offers. When it resumes with no list, or with an empty
 * non-reloading list, it starts a new local-messages search and reports an opened content page;
 * otherwise it reports a refresh. Search results arrive through showValidHitList, which stores the
 * list, creates or updates the list fragment, passes the list to the map fragment if one exists
 * and tracks the list. Tapping an item opens the detail activity, and callers launch the screen
 * through the companion start method.
 */
package de.norviza.android.activities.smartphone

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
import de.norviza.android.fragments.HitListFragment
import de.norviza.android.fragments.LocalMessageFragment
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tracking.Wipe
import de.cyrilin.localtops.client.model.Offer

class LocalMessageActivityPhone :
    HitListActivityPhone<LocalMessageHitList, LocalMessageItem, Offer>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.current_offers)
        setToolbarTitle(title)
    }

    override fun onResume() {
        super.onResume()
        // Decides which tracking event fires: a new search counts as an opened content page, and a
        // resume with the existing list counts as a refresh.
        var hitlistReloaded = false
        val currentHitlist = hitlist
        // Search again when there is no list yet or a non-reloading list came back empty
        if (currentHitlist == null ||
            (currentHitlist is LocalMessageHitList.Nonreloading &&
                currentHitlist.subsetSize() == 0)
        ) {
            SearchCollectionLocalTops.startLocalMessagesSearch(
                true, this,
                QueryClientInfo.builder()
            )
            hitlistReloaded = true
        }
        if (hitlistReloaded) {
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
        } else {
            AgofTracking.onPageRefreshed()
            ZensusTracking.onPageRefreshed()
        }
    }

    override fun createFragment(): HitListFragment<LocalMessageHitList, LocalMessageItem, Offer> {
        return LocalMessageFragment()
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(
        hitlist: LL,
        itemIdx: Int
    ) {
        ActivityHelper.startDetailActivityForResult(this, hitlist, itemIdx, null)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(
        newHitlist: LL
    ) {
        // The cast throws ClassCastException if a list of any other type is delivered.
        val list = newHitlist as LocalMessageHitList
        hitlist = list
        // Only a non-empty list updates the screen; an empty result still replaces the stored
        // hitlist but leaves the fragment and map as they were.
        if ((hitlist?.subsetSize() ?: 0) > 0) {
            // The list fragment is created on the first non-empty result, and later results update
            // that same fragment.
            if (fragmentHL == null) {
                val fragment = LocalMessageFragment()
                replaceFragment(fragment, HitListFragment.TAG)
                fragmentHL = fragment
            } else {
                fragmentHL?.updateHitList(hitlist, true)
            }
            mapFragment?.showHitList(hitlist!!, true, null)
            Wipe.trackLocalMessageList(
                "Trefferliste_Aktuelle Angebote",
                list,
                this
            )
        }
    }

    override fun backPressed() {
        // Read before super.backPressed() so the check sees the state at the moment of the press;
        // with no map fragment, the activity finishes after the default handling.
        val closeOnFinish = mapFragment == null
        super.backPressed()
        if (closeOnFinish) {
            finish()
        }
    }

    companion object {
        /**
         * The list is handed to the new activity through the intent extras via BundleHelper.
         */
        fun start(context: Context, hitlist: LocalMessageHitList) {
            val intent = Intent(context, LocalMessageActivityPhone::class.java)
            BundleHelper.putHitlistQuery(intent, hitlist)
            context.startActivity(intent)
        }
    }
}
