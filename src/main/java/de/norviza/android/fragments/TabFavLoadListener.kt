/*
 * Receives the loaded favorite hit lists for the favorites tab. It sums the unread counts of the
 * registered records into the counter badge, clears the tab's loading flag and then passes the
 * data on to the tab. If the fragment has no activity, only the loading flag is cleared.
 */
package de.norviza.android.fragments

import android.view.View

import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.LocalTopsClient
import de.cyrilin.localtops.client.model.Conspicuity

class TabFavLoadListener(
    private val fragment: MyFavFragment,
    private val tab: MyFavFragment.TabFav
) : LocalTopsClient.MyFavResultListener {
    override fun onReturnData(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
        val activity = fragment.activity as ActivityBase?
        if (activity == null) {
            synchronized(tab.sync) { tab.isLoading = false }
        } else {
            // For example, records with unread counts 2, 0 and 3 give r = 5, and the badge shows
            // "5". A missing list leaves r at 0 and hides the badge.
            val p = data[RecordRegistrationHitList::class.java] as? RecordRegistrationHitList
            var r = 0
            if (p != null) {
                for (s in p) {
                    r += s.unread
                }
            }
            if (r > 0) {
                tab.txCounter.text = r.toString()
                tab.txCounter.visibility = View.VISIBLE
            } else {
                tab.txCounter.visibility = View.GONE
            }
            // The flag is cleared under tab.sync before notifyResult, so the tab counts as no
            // longer loading by the time it handles the data.
            synchronized(tab.sync) { tab.isLoading = false }
            // Without a record list, an empty local query is passed in its place, so notifyResult
            // always gets a query.
            tab.notifyResult(data, p?.query ?: EDDatasource.of("", Conspicuity.InterfaceEnum.LOCAL_TOPS))
        }
    }
}
