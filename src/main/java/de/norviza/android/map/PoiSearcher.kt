/*
 * Starts point-of-interest searches around a position and passes each finished search's waypoints
 * to a callback, along with a rough closeness value. The constructor registers the instance for
 * both search and task callbacks. doPoiSearch starts a search task and stores the task, keyed by
 * itself, together with the centre position and callback in a companion map shared by all
 * instances. taskFinished looks the task up in that map to recover the centre and callback, then
 * builds the result list.
 */
package de.norviza.android.map

import com.google.common.collect.Maps
import de.velravik.android.api.BaseTask
import de.velravik.android.api.PoiCategory
import de.velravik.android.api.PoiSearch
import de.velravik.android.api.PoiSearchListener
import de.velravik.android.api.PoiSource
import de.velravik.android.api.Position
import de.velravik.android.api.Task
import de.velravik.android.api.TaskListener
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.PoiHandlingCallbackType
import de.cyrilin.app.androidlog.Log

class PoiSearcher : PoiSearchListener, TaskListener {
    interface IPoiSearchFinished {
        /**
         * distancelike is the squared difference in latitude plus the squared difference in
         * longitude, not a distance in metres, so it is only useful for ranking results against
         * one another.
         */
        class WptAndClickdistance(val wp: Waypoint, val distancelike: Double)

        fun onPoiFound(results: List<WptAndClickdistance>)
    }

    init {
        PoiSearch.registerPoiSearchListener(this)
        PoiSearch.registerTaskListener(this)
    }

    fun doPoiSearch(
        position: Position?,
        categories: List<PoiCategory?>?,
        maxDistInMeters: Int,
        finished: IPoiSearchFinished?
    ) {
        // If either the callback or the position is null, no search is started and nothing is
        // stored, so the caller is never called back.
        if (finished != null && position != null) {
            val mBTaskPoiSearch: Task<Iterable<Waypoint?>?> =
                PoiSearch.searchPoisAroundPoint(position, maxDistInMeters, categories, "")
            val immutableEntry: Map.Entry<Position, IPoiSearchFinished> =
                Maps.immutableEntry<Position, IPoiSearchFinished>(position, finished)
            listenerMap[mBTaskPoiSearch] = immutableEntry
        }
    }

    override fun poiHandling(iCbType: PoiHandlingCallbackType, affectedPoiSource: PoiSource): Boolean {
        Log.debug("PoiSearchTester", "PoiSource: {}", affectedPoiSource.name)
        return false
    }

    override fun poiNotificationReceived(poi: Waypoint): Boolean {
        return false
    }

    override fun taskProgress(task: BaseTask) {}
    override fun taskFinished(task: BaseTask) {
        // Removing the entry means each stored task is reported at most once; tasks not started by
        // doPoiSearch give null here.
        val immutableEntry = listenerMap.remove(task)
        if (immutableEntry == null) {
            //presumably some other listener
            return
        }
        val position: Position = immutableEntry.key
        val finished: IPoiSearchFinished = immutableEntry.value
        val result = task as Task<Iterable<Waypoint>>
        // On any return value other than OK, the error is only logged and onPoiFound is not
        // called.
        if (task.getReturnValue() === ApiError.OK) {
            val results: Iterable<Waypoint> = result.result
            val resLis: MutableList<IPoiSearchFinished.WptAndClickdistance> = ArrayList()
            for (wp in results) {
                val pos: Position = wp.getPosition()
                // Example: a waypoint at (50.1, 8.2) around a centre at (50.0, 8.0) gives 0.1² +
                // 0.2² = 0.05.
                val deltalat = pos.latitude - position.latitude
                val deltalon = pos.longitude - position.longitude
                resLis.add(
                    IPoiSearchFinished.WptAndClickdistance(
                        wp,
                        deltalat * deltalat + deltalon * deltalon
                    )
                )
            }
            finished.onPoiFound(resLis)
        } else {
            Log.error(
                "PoiSearchTester",
                "PoiSearchError: {} {}",
                task.getReturnValue(),
                task.getLastErrorDescription()
            )
        }
    }

    companion object {
        @JvmField
        val listenerMap: MutableMap<Task<*>, Map.Entry<Position, IPoiSearchFinished>> = HashMap()
    }
}
