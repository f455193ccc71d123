/*
 * Holds process-wide debug settings: a replaceable log listener that writes to Android's Log by
 * default, the library version strings, a debug mode flag, and internal maps of dispatch subjects
 * and caches keyed by string.
 */
package de.daltalix.lib.iomb

import android.annotation.SuppressLint
import android.util.Log
import androidx.annotation.Keep
import io.reactivex.rxjava3.subjects.Subject
import kotlin.Pair

/**
 * @suppress
 */
@SuppressLint("PrivateApi", "LogNotTimber")
@Keep
object IOLDebug {

    @Keep
    @JvmStatic
    var logListener: LogListener = object : LogListener {
        override fun onLog(priority: Int, tag: String, message: String?, throwable: Throwable?) {
            var msg = message
            if (throwable != null) {
                // String concatenation on a nullable message turns a null message into the text
                // "null" followed by the trace, so the return below only happens when both message
                // and throwable are null.
                msg = (msg + "\n" + throwable.messageAndTrace())
            }
            if (msg == null) return

            try {
                Log.println(priority, tag, msg)
            } catch (e: RuntimeException) {
                // logging failures are ignored
            }
        }
    }

    @JvmStatic
    val libraryVersion: String = "1.1.0"

    @JvmStatic
    val libraryVersionFull: String = "1.1.0-1076-44cc4fe3"

    @Keep
    @JvmStatic
    var debugMode: Boolean = DebugDefaults.defaultDebugMode()

    @Keep
    internal val dispatchSpy: Map<String, Subject<Pair<Dispatcher.Stage, Any>>> = mutableMapOf()

    @Keep
    internal val cacheSpy: Map<String, Cache<*>> = mutableMapOf()

    interface LogListener {
        fun onLog(priority: Int, tag: String, message: String?, throwable: Throwable?)
    }
}
