/*
 * Sends a call request to a remote HTTP endpoint and reports the HTTP status back through a
 * listener. initiateFreeCall checks its arguments at once, then starts a coroutine. The coroutine
 * normalizes the numbers, gets the encrypted request URL from getFreecallUrl, connects on the IO
 * dispatcher and hands the response code, or -1, to the listener.
 */
package de.norviza.android.tools

import de.norviza.android.application.GlobalConstants
import de.norviza.android.debug.ConfigurationsModel
import de.norviza.android.exception.FreecallException
import de.norviza.android.tools.security.CryptoFacility
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Throws(FreecallException::class)
fun initiateFreeCall(
    scopeToRun: CoroutineScope,
    ownPhone: String?,
    destPhone: String?,
    destName: String,
    vn: String,
    listener: SimpleListener<Int>?
) {
    // These checks run before the launch, so a null or empty number or a missing listener throws
    // to the caller; destName and vn are not checked.
    if (ownPhone == null || destPhone == null || listener == null) {
        throw FreecallException("One or more parameter for freecall are null")
    }
    if ("" == ownPhone || "" == destPhone) {
        throw FreecallException("One or more parameter for freecall are empty string")
    }
    // Parameters are read-only, so the coroutine rewrites copies. Example: rn "+49 (30) 123-45"
    // becomes "0 (30) 123-45", then "03012345"; q only loses the +49 prefix.
    var q: String = ownPhone
    var rn: String = destPhone
    scopeToRun.launch(block = {
        // Convert international German numbers to the national format
        if (q.startsWith("+49")) {
            q = q.replaceFirst("\\+49".toRegex(), "0")
        }
        if (rn.startsWith("+49")) {
            rn = rn.replaceFirst("\\+49".toRegex(), "0")
        }
        rn = rn.replace("\\(".toRegex(), "")
        rn = rn.replace("\\)".toRegex(), "")
        rn = rn.replace(" ".toRegex(), "")
        rn = rn.replace("-".toRegex(), "")
        val prod = "oetb"
        val serviceId = "pre"
        var result = -1
        withContext(Dispatchers.IO) {
            // If building the URL or connecting fails, result keeps its -1 start value, and that
            // -1 is what the listener receives.
            var urlConnection: HttpURLConnection? = null
            try {
                val urlString = getFreecallUrl(
                    q, rn, destName, prod, serviceId, vn
                )
                val url = URL(urlString)
                Log.verbose("FreecallUtils", "url:{}", url)
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()
                result = urlConnection.responseCode
                Log.verbose("FreecallUtils", "c4all-HTTP Response Code: {} - ", urlConnection.responseCode, urlConnection.responseMessage)
            } catch (e: MalformedURLException) {
                Log.error("FreecallUtils", "Fehler beim Zusammenstellen der URL: {}", e.message)
            } catch (e: IOException) {
                Log.error("FreecallUtils", e.message)
            } catch (e: FreecallException) {
                Log.error("FreecallUtils", e.message)
            } finally {
                // Runs after success and after each caught error; the listener is called only
                // after withContext returns, on the dispatcher of scopeToRun.
                urlConnection?.disconnect()
            }
        }
        listener.onReturnData(result)
    })
}

@Throws(FreecallException::class)
fun getFreecallUrl(
    q: String,
    rn: String,
    name: String,
    prod: String,
    service: String,
    vn: String
): String {
    // The encrypted, URL-encoded query becomes the value of the orgin parameter.
    val freecallApiUrl = ConfigurationsModel.serverUrl("freecall", "https://ecs2.c4all.net/oetbmobil/") + "?orgin="
    val queryPart = StringBuilder()
    // A fresh random session id and the millisecond timestamp make the plaintext differ between
    // calls for the same numbers.
    val sessionId = UUID.randomUUID()
    queryPart.append("q=")
        .append(q)
        .append("&rn=")
        .append(rn)
        .append("&name=")
        .append(name)
        .append("&prod=")
        .append(prod)
        .append("&service=")
        .append(service)
        .append("&vn=")
        .append(vn)
        .append("&sessionid=")
        .append(sessionId)
        .append("&ts=")
        .append(System.currentTimeMillis())
    Log.verbose("FreecallUtils", "{}", Log.string { "" + queryPart })
    val encryptor: CryptoFacility = CryptoFacility.getInstance(
        GlobalConstants.gfc()
    )
    // Only the charset failure is wrapped here; initiateFreeCall catches FreecallException and
    // reports -1.
    val encodedQueryPart = try {
        URLEncoder.encode(encryptor.encrypt(queryPart.toString()), "ISO-8859-1")
    } catch (e: UnsupportedEncodingException) {
        throw FreecallException(e)
    }
    return freecallApiUrl + encodedQueryPart
}
