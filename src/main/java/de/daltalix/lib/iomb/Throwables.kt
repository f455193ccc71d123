/*
 * Renders the full stack trace as text; its first line is the class name plus the message, e.g.
 * "java.io.IOException: timeout".
 */
package de.daltalix.lib.iomb

import java.io.PrintWriter
import java.io.StringWriter

/** The throwable's stack trace (which starts with its message) as text, for IOLDebug's log. */
internal fun Throwable.messageAndTrace(): String {
    val text = StringWriter()
    printStackTrace(PrintWriter(text))
    return text.toString()
}
