/*
 * Geocodes an address text through the Geocoder engine and hands the first match to a listener on
 * the main thread. A start method checks connectivity, obtains a Task and pairs it with the
 * listener in a list kept by the companion. The instance registers itself with Geocoder so that
 * finished tasks arrive in taskFinished. There the matching pair is removed and notified; it
 * converts the first result item and posts itself to the main looper, where run delivers the
 * value.
 */
package de.norviza.android.map

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import de.velravik.android.api.BaseTask
import de.velravik.android.api.Geocoder
import de.velravik.android.api.Task
import de.velravik.android.api.TaskListener
import de.velravik.android.api.Waypoint
import de.cyrilin.app.commons.tools.DeviceInfo

class GeocodeViaMaplib : TaskListener {
    companion object {
        private val TAG = GeocodeViaMaplib::class.java.simpleName
        private var instance: GeocodeViaMaplib? = null
        /**
         * Shared by every instance and caller; each read and change synchronizes on the list
         * itself.
         */
        private val taskListeners: MutableList<TaskPair<*, *, *>> = ArrayList()

        fun getInstance(): GeocodeViaMaplib? {
            if (instance == null) {
                instance = GeocodeViaMaplib()
            }
            return instance
        }

        fun addTaskWgs84(
            task: Task<Iterable<Waypoint>>,
            wgs: WaypointListenerMaplibWithWgs84
        ): Cancellable {
            return addTaskPair(Wgs84TaskPair(task, wgs))
        }

        fun addTaskPair(wtp: TaskPair<*, *, *>): Cancellable {
            synchronized(taskListeners) { taskListeners.add(wtp) }
            return wtp
        }

        fun addTask(
            task: Task<Iterable<Waypoint>>,
            listener: WaypointListenerMaplib
        ): Cancellable {
            return addTaskPair(WaypointTaskPair(task, listener))
        }
    }

    /**
     * Pairs added through the companion are delivered only from taskFinished, so an instance must
     * exist and be registered.
     */
    init {
        Geocoder.registerTaskListener(this)
    }

    fun startGeoCoding(context: Context?, address: String, listener: WaypointListenerMaplib) {
        if (DeviceInfo.isInternetConnected(context)) {
            // Whitespace and control characters are trimmed and the search is limited to "D";
            // offline, the listener gets null at once.
            // The engine gives no task while it is not initialised (no licence): no result either.
            val task = Geocoder.listAddressExpression(address.trim { it <= ' ' }, "D")
            if (task != null) addTask(task, listener) else listener.onReturnData(null)
        } else {
            listener.onReturnData(null)
        }
    }

    /**
     * Same flow as startGeoCoding, but the pair wraps the first waypoint in a
     * ReverseGeoResultFromMsm before delivery.
     */
    fun startGeoCodingWgs84(
        activity: Activity?,
        address: String,
        listener: WaypointListenerMaplibWithWgs84
    ) {
        if (DeviceInfo.isInternetConnected(activity)) {
            val task = Geocoder.listAddressExpression(address.trim { it <= ' ' }, "D")
            if (task != null) addTaskWgs84(task, listener) else listener.onReturnData(null)
        } else {
            listener.onReturnData(null)
        }
    }

    override fun taskProgress(task: BaseTask) {}
    override fun taskFinished(task: BaseTask) {
        notifyTaskListeners(task)
    }

    /**
     * Scans in insertion order and drops cancelled pairs met before the match. The first pair
     * whose task equals the finished one is removed, cancelled and notified, and the scan stops,
     * so a second pair for the same task stays queued.
     */
    private fun notifyTaskListeners(task: BaseTask) {
        synchronized(taskListeners) {
            val tli: MutableIterator<*> = taskListeners.iterator()
            while (tli.hasNext()) {
                val tp = tli.next() as TaskPair<*, *, *>
                if (tp.cancelled) {
                    tli.remove()
                } else if (task == tp.task) {
                    tli.remove()
                    tp.task.cancel()
                    tp.onNotified()
                    break
                }
            }
        }
    }

    abstract class TaskPair<I, O, L>(
        val task: Task<Iterable<I>>,
        private val listener: L
    ) : Runnable, Cancellable where L : DefaultOnGuiGeocodingResultListener<O> {
        var cancelled = false
            private set
        private var convertedResult: O? = null
        /**
         * Only the first item of the result is read, and a null or empty result converts null.
         * Conversion runs on the calling thread while the list lock is still held; only delivery
         * moves to the main looper.
         */
        fun onNotified() {
            if (listener != null) {
                val list: Iterable<I>? = task.result
                var item: I? = null
                if (list != null) {
                    val iter: Iterator<I> = list.iterator()
                    if (iter.hasNext()) {
                        item = iter.next()
                    }
                }
                convertedResult = convert(item)
                Handler(Looper.getMainLooper()).post(this)
                if (task != null) {
                    task.cancel()
                }
            }
        }

        abstract fun convert(item: I?): O

        /**
         * Runs on the main thread after the post from onNotified and passes on the stored value,
         * which may be null.
         */
        override fun run() {
            if (listener != null) {
                @Suppress("UNCHECKED_CAST")
                listener.onReturnData(convertedResult as O)
            }
        }
    }

    class WaypointTaskPair(task: Task<Iterable<Waypoint>>, listener: WaypointListenerMaplib) :
        TaskPair<Waypoint, Waypoint?, WaypointListenerMaplib>(task, listener) {
        override fun convert(item: Waypoint?): Waypoint? {
            return item
        }
    }

    class Wgs84TaskPair(task: Task<Iterable<Waypoint>>, listener: WaypointListenerMaplibWithWgs84) :
        TaskPair<Waypoint, ReverseGeoResult?, WaypointListenerMaplibWithWgs84>(task, listener) {
        /**
         * Wraps even a null item, so a listener whose task finds nothing still receives an object
         * rather than null.
         */
        override fun convert(item: Waypoint?): ReverseGeoResult {
            return ReverseGeoResultFromMsm(item)
        }
    }
}
