/*
 * Builds the final ad-server request URL by replacing @name@ placeholders in a template with
 * device size and version, location, advertising id and session values. Any placeholder still left
 * is removed, and leftover comma runs between "=" and "&" are collapsed. On any exception it
 * returns an empty string.
 */
package de.norviza.android.views.webbanner

import de.norviza.android.activities.ActivityBase
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.LocationService
import de.norviza.android.tools.DeviceInfo
import de.cyrilin.app.androidlog.Log
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object AdServer : Serializable {
    private const val serialVersionUID = -6123063527398063160L
    const val ENCODE = "UTF-8"

    fun getFinalAdserverUrl(originalURL: String): String {
        var url: String
        val advertId: String? = ActivityBase.advertId
        val apv: CharSequence = DeviceInfo.versionName
        // The first size is in pixels, followed by a fixed 320x50. For example, if dpToPx gives
        // 640 and 100, the result is "640x100,320x50", which is encoded as "640x100%2C320x50".
        val sizeParam =
            DeviceInfo.dpToPx(320).toString() + "x" + DeviceInfo.dpToPx(50) + ",320x50"
        val currLocation = LocationService.getCurrentlyUsedLocation()
        // Commas become dots so that a decimal comma never reaches the query.
        val lat = currLocation.lat.toString().replace(",", ".")
        val lon = currLocation.lon.toString().replace(",", ".")
        val hac = currLocation.accurarcy.toString().replace(",", ".")
        val alt = currLocation.altitude.toString().replace(",", ".")
        var encodedSize = ""
        try {
            encodedSize = URLEncoder.encode(sizeParam, ENCODE)
            url = originalURL
                .replace("@size@", encodedSize)
                .replace("@apn@", "oe-android")
                .replace("@apv@", apv.toString())
                .replace("@device@", DeviceInfo.densityLevel)
                .replace("@display_resolution@", DeviceInfo.densityDpiInteger.toString())
                .replace("@client_ip@", "")
                .replace("@user_agent@", "")
                .replace("@hac@", hac)
                .replace("@alt@", alt)
                .replace("@vac@", "")
                .replace("@lat@", lat)
                .replace("@lon@", lon)
                .replace("@idfa@", Nullsafe.string(advertId))
                .replace("@consent_string@", "")
            // When there is no session id, @wipe_s@ stays in place and is removed by the generic
            // cleanup below.
            if (StringFormatTool.hasText(WipeBase.getSessionId())) {
                val encodedWipeS = URLEncoder.encode(WipeBase.getSessionId().toString(), ENCODE)
                url = url.replace("@wipe_s@", encodedWipeS)
            }
            //remove unknown parameters
            url = url.replace("@.*?@".toRegex(), "")
            // Joined placeholders that were removed can leave only commas. For example,
            // "k=@a@,@b@&" becomes "k=,&" and then "k=&".
            url = url.replace("=,+&".toRegex(), "=&")
        } catch (e: UnsupportedEncodingException) {
            Log.warn("AdServer", "Encoding not supported!: {}", originalURL)
            // Callers receive an empty string instead of a partly filled URL.
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        Log.info("AdServer", url)
        return url
    }
}
