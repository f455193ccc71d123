/*
 * Declares what every measurement exposes, its setup and event logging, plus the Type key and the
 * setup contract b that implementations fill.
 */
package de.daltalix.lib.iomb.measurements

import de.daltalix.lib.iomb.IOLEvent

/**
 * One running audience measurement (e.g. IOMb for the app's offer): it sends each logged event to its
 * event server.
 */
interface Measurement {
    val setup: b

    fun logEvent(event: IOLEvent)

    /**
     * A type's defaultIdentifier, e.g. "iomb" for IOMB, is what IOMBSetup reports as identifier;
     * IOMB.create keys its map by type.
     */
    enum class Type(val defaultIdentifier: String) {
        IOMB("iomb"),
        IOMB_AT("iombat")
    }

    /** The setup of a measurement: the offer it counts for and the servers it talks to. */
    interface b {
        val offerIdentifier: String
        val hybridIdentifier: String?
        val customerData: String?
        var identifier: String
        var type: Type
        val configServerUrl: String
        val eventServerUrl: String
    }
}
