/*
 * Describes where a detected problem came from as a URL plus an interface kind. The companion
 * factories build one from hit items, hit lists, web requests, search requests or exceptions. When
 * the source is null, each factory falls back to an empty URL.
 */
package de.norviza.android.localtops

import android.webkit.WebResourceRequest
import com.google.android.gms.common.util.Strings
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.userplatform.exceptions.GolocalSdkException
import de.cyrilin.localtops.client.model.Conspicuity.InterfaceEnum
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult

interface EDDatasource {
    val edUrl: String
    val edInterface: InterfaceEnum?

    fun withUrlFallback(fallbackUrl: String): EDDatasource =
            if (Strings.isEmptyOrWhitespace(edUrl) && !Strings.isEmptyOrWhitespace(fallbackUrl)) {
                of(fallbackUrl, edInterface)
            } else {
                this
            }

    companion object {

        @JvmStatic
        fun of(url: String,
               ie: InterfaceEnum?) : EDDatasource {
            // An anonymous instance holding the two given values, which never change afterwards.
            return object : EDDatasource {
                override val edUrl = url

                override val edInterface = ie

            }
        }

        fun from(hitItem: HitItemBase<*, *, *>?) : EDDatasource =
                if (hitItem != null) {
                    from(hitItem.hitlist)
                } else {
                    of("", InterfaceEnum.DIRECTORY_WEB_SERVICE)
                }

        fun from(hitList: HitListBase<*, *, *>?): EDDatasource =
                hitList?.query ?: of("", InterfaceEnum.DIRECTORY_WEB_SERVICE)

        fun from(request: WebResourceRequest?) : EDDatasource = if (request != null) {
            // A request whose url is null still yields an empty URL.
            of(request.url?.toString() ?: "", InterfaceEnum.DIRECTORY_WEB_SERVICE)
        } else {
            of("", InterfaceEnum.DIRECTORY_WEB_SERVICE)
        }

        @JvmStatic
        fun <P : IResult> from(request: IRequest<P>?, ie: InterfaceEnum?): EDDatasource {
            return of(request?.overrideUrl?:"", ie)
        }

        fun fromGolocalException(e: Exception?) : EDDatasource {
            // Only a GolocalSdkException carries a URL; any other exception, including null, gives
            // "".
            val url = if (e is GolocalSdkException) {
                e.url
            } else {
                ""
            }
            return of(url, InterfaceEnum.GOLOCAL)
        }
    }
}
