/*
 * Builds and starts a topic search around fixed coordinates when reverse geocoding returns. The
 * request takes the topic id and name, the coordinates and a fixed 15000 in the slot where the
 * other geo requests here pass their radius. The search is then started with a fresh client info
 * and registered with LocalTopsClient.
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

/**
 * Receives a reverse geocoded waypoint and starts a search with the CityPart associated with it (if found).
 * When waypoint is null actualCityPart string is empty.
 * Intended for topic searches via [RadiusSearchGeo]
 *
 */
internal class TopicSearchLocationListener(
    private val activity: NorviZaActivity,
    private val topicId: String,
    private val topicName: String,
    private val lat: Double,
    private val lon: Double
) : GeocodeViaOetb.WaypointListenerOetb {

    /**
     * The waypoint's own coordinates are never used; the request always uses the lat and lon from
     * construction.
     */
    override fun onReturnData(waypoint: ReverseGeoResult?) {
        val search: RadiusSearchGeo =
            RequestFactory.getTopicSearchGeo(
                topicId,
                topicName,
                lat.toString(),
                lon.toString(),
                15000,
                ActivityBase.getAppVersion(activity)
            )

        val actualCityPart = waypoint?.let { HititemStringsTool.getCityPartText(it) } ?: ""
        // A new builder is created rather than a passed-in one being reused, so where and
        // originalWhere both equal the city part. LocationsSearchListener, for example, matches
        // suggestion ids against originalWhere.
        SearchCollection.startSimpleSearchNew<RadiusSearchGeoResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
            search,
            QueryClientInfo.builder()
                .what(topicName)
                .where(actualCityPart)
                .originalWhere(actualCityPart)
                .topicId(topicId)
                .displayName(topicName),
            activity
        )
        LocalTopsClient.setInterest(search)
    }
}
