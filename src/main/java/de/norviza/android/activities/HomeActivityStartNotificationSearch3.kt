/*
 * Handles a push notification that points at a fuel station. After the favorites callback it
 * fetches the station by id and wraps it in a one-entry hit list built with the stored favorite
 * fuel type. Depending on the subaction, it either starts navigation to the station or opens the
 * station's detail screen. When no station data comes back, it opens the favorites tab instead,
 * and fetch errors always go to tracking before the result is examined.
 */
package de.norviza.android.activities

import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.GetFuelStation
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall

/**
 * Loads the fuel station referenced by a push notification and shows it or starts navigation to it.
 */
class `HomeActivity$startNotificationSearch$3`(
    @JvmField val `$id`: Int,
    @JvmField val `this$0`: HomeActivity,
    @JvmField val `$subaction`: NotificationSubaction
) : LocalTopsClient.MyFavResultListener {

    override fun onReturnData(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
        // The incoming map is unused; the station is fetched by the captured id alone, with null
        // for the other two arguments.
        LocalTopsClient.findFuelStationWithId(`$id`, null, null, LtCall.inAnyCaseNullable<GetFuelStation> { info ->
            WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "fuelStationsIdGetAsync",
                "StationId = {}", `$id`)
            val station = info.model?.data
            if (station != null) {
                val fuelType = LocalTopsStorage.getFavoriteFuelType(`this$0`, true)
                // The list holds exactly one station and carries an empty string list plus a query
                // with empty client info.
                val singleList = FuelStationHitList(listOf(station), fuelType, emptyList<String>(),
                    Query.QueryLt<Void, FuelStationHitList>(QueryClientInfo.empty))
                if (`$subaction` == NotificationSubaction.fuelRoute) {
                    // Index 0 exists because the list was built from exactly one station.
                    val item = singleList.getInSubset(0)
                    // The trailing lambda opens the same detail screen; when, or whether, it runs
                    // is decided by startNavi.
                    `this$0`.startNavi(item, Wipe.DetailTrackItem.createFromHititem(item)) {
                        ActivityHelper.startDetailActivityForResult(`this$0`, singleList, 0, null)
                    }
                    // Returns so the detail screen below is not opened as well during navigation.
                    return@inAnyCaseNullable
                }
                ActivityHelper.startDetailActivityForResult(`this$0`, singleList, 0, null)
                return@inAnyCaseNullable
            }
            // Reached whenever the model or its data is null.
            ActivityHelper.startMyFavActivity(`this$0`, MyFavFragment.makeFavoritesTabExtras())
        })
    }
}
