/*
 * Runs a radius search once reverse geocoding of the position returns. The request is built from
 * the builder's what term, the coordinates given at construction and the radius, not from the
 * waypoint. The waypoint only supplies the city part text used as the where term, which is empty
 * when the waypoint is null. The search is then started and registered with LocalTopsClient.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.tools.HititemStringsTool
import de.mellalor.oetb_search.requests.RadiusSearchGeo
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.mellalor.oetb_search.results.RadiusSearchGeoResult

class RadiusSearchLocationListener(
    private val activity: NorviZaActivity,
    private val searchInfo: QueryClientInfo.Builder,
    private val lat: Double,
    private val lon: Double,
    private val radius: Int
) : GeocodeViaOetb.WaypointListenerOetb {
    /**
     * The request is built before the waypoint is inspected, so a failed geocode still searches at
     * the constructor's coordinates.
     */
    override fun onReturnData(waypoint: ReverseGeoResult?) {
        val search: RadiusSearchGeo = RequestFactory.getRadiusGeoSearch(
            searchInfo.what,
            lat.toString(),
            lon.toString(),
            radius,
            ActivityBase.getAppVersion(activity)
        )
        val actualCityPart =
            if (waypoint == null) ""
            else HititemStringsTool.getCityPartText(waypoint)
        SearchCollection.startSimpleSearchNew<RadiusSearchGeoResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(search, searchInfo.where(actualCityPart), activity)
        LocalTopsClient.setInterest(search)
    }
}
