/*
 * Receives the latest-reviews response and applies it to the user tab on the main thread. A
 * response with content replaces latestReviews entirely, while a failed or content-less response
 * leaves the old list in place.
 */
package de.norviza.android.fragments

import android.os.Handler
import android.os.Looper
import de.norviza.android.libraries.userplatform.GoUPApiCallback
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.PagedReviewResponse

internal class LatestReviewsCallBack(private val usr: MyFavFragment.TabUsr) : GoUPApiCallback<PagedReviewResponse?>() {
    override fun onEither(response: PagedReviewResponse?, e: ApiException?) {
        // handle the result on the main thread
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (response != null && response.content != null) {
                usr.latestReviews.clear()
                usr.latestReviews.addAll(response.content!!)
            }
            // The flag is set whether or not data arrived, so a failed request still counts as
            // finished when tryUpdateContentDataRepresentation runs.
            usr.reviewsDataRequestFinished = true
            usr.tryUpdateContentDataRepresentation()
        }
    }
}
