/*
 * One function gives the debug mode's starting value, and it always returns false.
 */
package de.daltalix.lib.iomb

/** The measurement's debug output is off until the app turns it on (IOLDebug.debugMode). */
internal object DebugDefaults {
    fun defaultDebugMode(): Boolean = false
}
