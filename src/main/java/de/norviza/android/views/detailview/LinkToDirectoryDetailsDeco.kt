/*
 * Adds a button that opens a directory detail screen for a record id. It reuses details already
 * cached in a caller-supplied map, or else fetches them by id. deco resolves the details and hands
 * them to showButton. On click, showButton tracks the action, wraps the details in a one-entry hit
 * list, starts the detail activity at index 0 and tracks the page view.
 */
package de.norviza.android.views.detailview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.OetbButton
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails

object LinkToDirectoryDetailsDeco {
    fun deco(
        recuid: String,
        map: MutableMap<String, SubscriberDetails>?,
        area: ViewGroup,
        activity: NorviZaActivity,
        trackItem: Wipe.DetailTrackItem?
    ) {
        // An id without text adds nothing and starts no search.
        if (StringFormatTool.hasText(recuid)) {
            val container = area.findViewById<View>(R.id.directory_link_container)
            val details = map?.get(recuid)
            // A cache hit shows the button at once, without a request.
            if (details != null) {
                showButton(details, area, trackItem, activity, container)
            } else {
                SearchCollection.startDetailSearchById(recuid, activity, object :
                    SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                    override fun onSearchResult(
                        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                        result: DetailSearchResult?, data: SubscriberDetailHitList?,
                        status: RemoteStatus?, e: java.lang.Exception?
                    ) {
                        // Any non-null status ends handling, so that search adds no button.
                        if (status != null) return
                        // The first hit is stored in the map, so later calls for the same id take
                        // the cached path and skip the search.
                        if (data != null && map != null) {
                            if (data.subsetSize() > 0) {
                                // The subsetSize check above 0 comes first, and the non-null
                                // assertion relies on it.
                                val details =
                                    data.getInSubset(0)!!.raw
                                map[recuid] = details
                                showButton(details, area, trackItem, activity, container)
                            }
                        }
                    }
                })
            }
        }
    }

    fun showButton(
        details: SubscriberDetails, group: ViewGroup,
        trackItem: Wipe.DetailTrackItem?, activity: NorviZaActivity, container: View?
    ) {
        // The group is passed only for layout parameters and the view is not attached, because the
        // button may end up in the container instead.
        val linkButton: OetbButton = LayoutInflater.from(group.context).inflate(
            R.layout.layout_detail_more_information_on_details, group, false
        ) as OetbButton
        linkButton.setOnClickListener(View.OnClickListener {
            val list = ArrayList<SubscriberDetails>()
            list.add(details)
            Wipe.detailAction(
                "Push: Aktuelles Angebot Detailseite des Anbieters-Klick",
                trackItem, "dsoffers"
            )
            val base =
                SubscriberDetailHitList(list, Query.LocalQuery.localQuery())
            val bundle = BundleHelper.getDetailBundle(base, 0, null)
            ActivityHelper.startDetailActivity(activity, bundle)
            Wipe.detailPage(
                "Detailseite_Verzeichnis",
                Wipe.DetailTrackItem.createFromHititem(base.getInSubset(0)), "details"
            )
        })
        // If the container is missing or is not a ViewGroup, for example because findViewById
        // returned null, the button goes straight into the group.
        if (container is ViewGroup) container.addView(linkButton) else group.addView(linkButton)
    }
}
