/*
 * Receives the latest-photos response and applies it to the user tab on the main thread. A
 * response with content replaces latestPhotos entirely, while a failed or content-less response
 * leaves the old list in place.
 */
package de.norviza.android.fragments

import android.os.Handler
import android.os.Looper
import de.norviza.android.libraries.userplatform.GoUPApiCallback
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.PagedImageResponse

internal class LatestPhotosCallBack(private val usr: MyFavFragment.TabUsr) : GoUPApiCallback<PagedImageResponse?>() {

    override fun onEither(response: PagedImageResponse?, e: ApiException?) {
        // handle the result on the main thread
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (response != null && response.content != null) {
                usr.latestPhotos.clear()
                usr.latestPhotos.addAll(response.content!!)
            }
            // The flag is set whether or not data arrived, so a failed request still counts as
            // finished when tryUpdateContentDataRepresentation runs.
            usr.photosDataRequestFinished = true
            usr.tryUpdateContentDataRepresentation()
        }
    }
}
