/*
 * Handles a tap on an item in the favorites tab. In edit mode the tap deletes that single item.
 * Otherwise it opens the item's detail page. A registered record goes through a detail search by
 * record id, and other hit types go through a detail search on the tapped list position. The
 * scroll position is saved first, so the tab can return to the same place afterwards.
 */
package de.norviza.android.fragments

import android.os.Bundle

import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo

class TabFavItemClickListener<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val fragment: MyFavFragment,
    private val tab: MyFavFragment.TabFav,
    private val hitlist: L
) : AbstractHitListAdapter.ItemClickListener {
    override fun onReturnData(pos: Int) {
        // The position is saved on every tap, in both the delete path and the open path.
        fragment.myfavTab?.scrollView?.rememberPosition()
        if (fragment.edit) {
            // The callback flag reports whether the deletion happened, and the favorites display
            // is redrawn only in that case.
            tab.deleteItemFromListSingle(hitlist, pos) { if (it) fragment.myfavTab?.updateDataRepresentation() }
        } else {
            val h = hitlist.getInSubset(pos)
            if (h is RecordRegistrationItem) {
                val item = h
                val record = item.raw.record
                // Favorites only hold the record id, so the details are looked up by id
                SearchCollection.startDetailSearchById(record, fragment.activityBase as? NorviZaActivity, object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                    override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, hitList: SubscriberDetailHitList?, error: RemoteStatus?, e: Exception?) {
                        // Same failure test as for other detail searches: an error, an empty hit
                        // list, or a present result whose kind is not OK.
                        if (error != null || hitList == null || hitList.subsetSize() == 0
                            || result != null && result.get_request_result() != ResultInfo.ResultKind.OK) {
                            // On failure the stored favorite entry itself is shown: it is wrapped
                            // in a one-item list and flagged with FAV_NOT_FOUND, so the detail
                            // page can tell that the lookup did not succeed.
                            val x = mutableListOf(item.raw)
                            val workingHitlist = RecordRegistrationHitList(x, null)
                            val b = Bundle()
                            b.putBoolean(MyFavFragment.FAV_NOT_FOUND, true)
                            fragment.activity?.let { ActivityHelper.startDetailActivity(it, BundleHelper.getDetailBundle(workingHitlist, 0, b)) }
                        } else {
                            // On success the first hit of the detail search is opened and tracked
                            // as a directory detail page.
                            WipeBase.action("Favorit ansehen")
                            fragment.activity?.let { ActivityHelper.startDetailActivity(it, BundleHelper.getDetailBundle(hitList, 0, null)) }
                            Wipe.detailPage("Detailseite_Verzeichnis", Wipe.DetailTrackItem.createFromHititem(hitList.getInSubset(0)), "details")
                        }
                    }
                })
            } else {
                // Only fuel stations and cinemas record an extra action event here. Every other
                // list type goes straight to the detail search.
                if (hitlist is FuelStationHitList) {
                    WipeBase.action("Favorit ansehen Tankstelle")
                } else if (hitlist is CinemaHitList) {
                    WipeBase.action("Favorit ansehen Kino")
                }
                SearchCollection.startDetailSearch(hitlist, pos, fragment.activity as? NorviZaActivity)
            }
        }
    }
}
