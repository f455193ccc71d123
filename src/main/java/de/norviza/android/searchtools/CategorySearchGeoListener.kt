/*
 * Starts a category search at a coordinate given at construction once a reverse-geocode lookup
 * returns. The lookup result only feeds the place label. The category name serves as both the
 * search term and the display name.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.HititemStringsTool
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.mellalor.oetb_search.results.RadiusSearchGeoResult

/**
 * Starts the category search (Branchenliste) around the given position
 */
internal class CategorySearchGeoListener(
    private val activity: NorviZaActivity,
    private val category: String,
    private val lat: Double,
    private val lon: Double,
    private val categoryName: String
) : GeocodeViaOetb.WaypointListenerOetb {

    override fun onReturnData(result: ReverseGeoResult?) {
        val version = ActivityBase.getAppVersion(activity)
        // 15000 is fixed in code, not supplied by the caller.
        val categorySearch = RequestFactory.getCategorySearchGeo(category, lat.toString(), lon.toString(), 15000, version)
        // A null lookup result still searches, with an empty place label.
        val what = if (result != null) HititemStringsTool.getCityPartText(result) else ""
        val searchInfo = QueryClientInfo.builder().what(categoryName).where(what).displayName(categoryName)
        // Unlike the ATM listeners, this path applies no paging offset, sends no tracking event
        // and makes no LocalTopsClient registration.
        SearchCollection.startSimpleSearchNew<RadiusSearchGeoResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(categorySearch, searchInfo, activity)
    }
}
