/*
 * Holds an offer's IOMB setup, validated on construction; identifier and type always read the IOMB
 * values, and setting either to any other value throws.
 */
package de.daltalix.lib.iomb.measurements.iomb

import de.daltalix.lib.iomb.measurements.Measurement
import de.norviza.android.debug.ConfigurationsModel

/**
 * Setup of the IOMb measurement of an offer. Its event server is baseUrl's "/base.io", reached as the
 * app's server "tracking" (ConfigurationsModel.serverUrl), the stand-in of stubs/ when its setting is set.
 */
data class IOMBSetup(
    val baseUrl: String,
    override val offerIdentifier: String,
    override val hybridIdentifier: String? = null,
    override val customerData: String? = null
) : Measurement.b {
    /**
     * Each present value may have at most 255 characters; a 256-character offerIdentifier makes
     * construction throw IllegalArgumentException, while null hybrid or customer data pass.
     */
    init {
        require(offerIdentifier.length <= 255)
        require(hybridIdentifier == null || hybridIdentifier.length <= 255)
        require(customerData == null || customerData.length <= 255)
    }

    /** Fixed for this kind of setup. */
    override var identifier: String
        get() = Measurement.Type.IOMB.defaultIdentifier
        set(value) = require(value == identifier)

    override var type: Measurement.Type
        get() = Measurement.Type.IOMB
        set(value) = require(value == type)

    override val configServerUrl: String
        get() = ""

    /**
     * Computed on every read, so each post uses the current server setting; if serverUrl returns
     * "X", the event URL is "X/base.io".
     */
    override val eventServerUrl: String
        get() = ConfigurationsModel.serverUrl("tracking", baseUrl) + "/base.io"
}
