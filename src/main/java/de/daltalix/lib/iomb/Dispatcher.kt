/*
 * An internal class whose only member is the nested Stage enum.
 */
package de.daltalix.lib.iomb

/** Sends the measurement's events; IOLDebug's dispatchSpy is keyed by the stage an event is in. */
internal class Dispatcher {
    enum class Stage
}
