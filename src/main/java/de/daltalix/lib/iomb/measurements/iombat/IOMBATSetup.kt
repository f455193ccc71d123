/*
 * Holds the setup for an IOMB_AT measurement, read by a Moshi-generated adapter, with length
 * limits checked at construction. Identifier and type are fixed by their getters, and the event
 * server URL is built from baseUrl.
 */
package de.daltalix.lib.iomb.measurements.iombat

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.y1
import java.io.File

/**
 * The base url must end without a slash
 * for instance: `https://tracking.example/yx`
 */
@Keep
@JsonClass(generateAdapter = true)
data class IOMBATSetup(
    val baseUrl: String,
    @Json(name = "offerIdentifier") override val offerIdentifier: String,
    @Json(name = "hybridIdentifier") override val hybridIdentifier: String? = null,
    @Json(name = "customerData") override val customerData: String? = null
) : Measurement.b {
    /**
     * Throws IllegalArgumentException when any value is longer than 255 characters; null optional
     * fields pass.
     */
    init {
        require(offerIdentifier.length <= 255)
        require(hybridIdentifier == null || hybridIdentifier.length <= 255)
        require(customerData == null || customerData.length <= 255)
    }

    override var identifier: String
        get() = Measurement.Type.IOMB_AT.defaultIdentifier
        set(value) {
            // Nothing is stored: the getter keeps returning the type's default identifier.
            y1.a.a(value, identifier)
        }

    override var type: Measurement.Type
        get() = Measurement.Type.IOMB_AT
        set(value) {
            y1.a.a(value, type)
        }

    /**
     * Not configurable for this setup; always empty.
     */
    @Json(name = "configServerUrl")
    override val configServerUrl: String
        get() = ""

    @Json(name = "eventServerUrl")
    override val eventServerUrl: String
        get() = "$baseUrl/base.io"
}
