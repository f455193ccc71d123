/*
 * Keeps at most one measurement per Measurement.Type in a map guarded by its own lock: create()
 * returns the stored one or builds an EventServerMeasurement from the setup, and delete() drops it
 * so the next create() builds a new one. logEvent turns an event into a JSON body on the caller's
 * thread and hands the HTTP POST to RxJava's io scheduler, so it returns without waiting on the
 * network. Send failures only reach the debug log listener.
 */
package de.daltalix.lib.iomb

import de.daltalix.lib.iomb.measurements.Measurement
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Entry of the audience measurement: create() starts a measurement (one per type) for a setup, delete()
 * ends it. A measurement posts each logged event as JSON to its setup's event server.
 */
object IOMB {
    private val measurements = mutableMapOf<Measurement.Type, Measurement>()

    /**
     * Nothing runs until the Single is subscribed; then an existing measurement for setup.type is
     * returned as it is, even when the new setup differs.
     */
    @JvmStatic
    fun create(setup: Measurement.b): Single<Measurement> = Single.fromCallable {
        synchronized(measurements) {
            measurements.getOrPut(setup.type) { EventServerMeasurement(setup) }
        }
    }

    @JvmStatic
    fun delete(type: Measurement.Type) {
        synchronized(measurements) {
            measurements.remove(type)
        }
    }

    private class EventServerMeasurement(override val setup: Measurement.b) : Measurement {
        override fun logEvent(event: IOLEvent) {
            // putOpt leaves out keys whose value is null, so an event without id, label or payload
            // sends no "id", "category" or "payload" key.
            val body = JSONObject()
                .put("offer", setup.offerIdentifier)
                .put("measurement", setup.identifier)
                .put("event", event.eventIdentifier)
                .put("state", event.state)
                .putOpt("id", event.id)
                .putOpt("category", event.label)
                .putOpt("payload", event.payload?.let { JSONObject(it) })
                .toString()
            // Every event gets its own io task, so posts of separate events are not ordered
            // against each other.
            Schedulers.io().scheduleDirect { post(body) }
        }

        private fun post(body: String) {
            try {
                val connection = URL(setup.eventServerUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Both branches read responseCode, which waits for the server's answer and so
                // completes the POST; only debug mode also logs the code.
                if (IOLDebug.debugMode) {
                    IOLDebug.logListener.onLog(android.util.Log.DEBUG, "IOMB", "event sent: ${connection.responseCode}", null)
                } else {
                    connection.responseCode
                }
                connection.disconnect()
            } catch (e: Exception) {
                IOLDebug.logListener.onLog(android.util.Log.WARN, "IOMB", "event not sent", e)
            }
        }
    }
}
