/*
 * Handles a push notification that points at a cinema. After the favorites callback, it fetches
 * the cinema by id and opens it as a one-entry detail list, passing a copy of the captured bundle.
 * The success handler opens the favorites tab when the response has no cinema. The failure handler
 * only reports the error to tracking and opens nothing.
 */
package de.norviza.android.activities

import android.os.Bundle

import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.Cinema
import de.cyrilin.localtops.client.model.GetCinema
import de.cyrilin.localtops.tools.LtCall

/**
 * Loads the cinema referenced by a push notification and shows it, otherwise opens the favorites.
 */
class `HomeActivity$startNotificationSearch$4`(
    @JvmField val `$id`: Int,
    @JvmField val `this$0`: HomeActivity,
    @JvmField val `$bundle`: Bundle
) : LocalTopsClient.MyFavResultListener {

    override fun onReturnData(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
        // Unlike the offer and fuel handlers, tracking runs only in the ifFailure branch that is
        // chained onto the success handler.
        LocalTopsClient.findCinema(`$id`, LtCall.ifSuccessNullable<GetCinema> { info ->
            if (info.model?.data != null) {
                val cinemas: List<Cinema> = info.model?.data?.let { listOf(it) } ?: emptyList()
                // The list holds one cinema whenever data was non-null above; the return then
                // skips the favorites fallback.
                if (!Nullsafe.isEmpty(cinemas)) {
                    ActivityHelper.startDetailActivityForResult(`this$0`,
                        CinemaHitList(cinemas, Query.QueryLt<Void, CinemaHitList>(QueryClientInfo.empty)), 0,
                        NotificationSubaction.copy(`$bundle`, null))
                    return@ifSuccessNullable
                }
            }
            // Reached when a successful response has no model or no data.
            ActivityHelper.startMyFavActivity(`this$0`, MyFavFragment.makeFavoritesTabExtras())
        }.ifFailure { info ->
            WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "cinemasIdGetAsync",
                "CinemaId = {}", `$id`)
        })
    }
}
