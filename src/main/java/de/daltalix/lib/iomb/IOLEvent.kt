package de.daltalix.lib.iomb

/**
 * An event of the audience measurement: what happened (eventIdentifier, e.g. "view"), its state (e.g.
 * "appeared") and the optional id, label (category) and payload sent with it.
 */
open class IOLEvent(
    val eventIdentifier: String,
    val id: String? = null,
    val state: String,
    val label: String? = null,
    val payload: Map<String, Any?>? = null
)
