/*
 * Holds one upload job: the user and location it targets, a status, a comment, external ids, and
 * an ordered list of item file paths together with the subset already reported as uploaded. Paths
 * are queued with the add methods, marked by itemPathUploaded and then dropped from the queue in
 * one pass by removeUploadedItems. The getters return new lists rather than the internal ones.
 * Identity comes from userId, locationId and comment, and the hash from getHash is what
 * UploadJobList keys jobs by.
 */
package de.norviza.android.golocal.data

import android.net.Uri

import de.cyrilin.app.androidlog.Log

import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.max

class UploadJob : Serializable {
    enum class EStatus {
        CREATED, INIT, RUNNING, DONE
    }

    var userId: String? = null
    var locationId: String? = null
    var status = EStatus.CREATED
    var comment: String? = null
    val externalIds: MutableMap<String?, String?> = HashMap()
    private val listItems: MutableList<String> = LinkedList()
    private val listUploadedItems: MutableList<String> = LinkedList()

    var externalLocationIds: Map<String?, String?>?
        get() = externalIds
        set(ids) {
            externalIds.clear()
            // A null argument throws here, after the clear, so the map is left empty.
            externalIds.putAll(ids!!)
        }

    fun addItemFilePath(itemPath: String) {
        Log.debug("UploadJob", "added", itemPath)
        if (!listItems.contains(itemPath)) {
            listItems.add(itemPath)
        }
    }

    fun addAllItemPaths(items: List<String>?) {
        // Unlike addItemFilePath, this appends without checking for duplicates.
        listItems.addAll(items!!)
    }

    fun trimToFirstItem() {
        Log.debug("UploadJob", "trimToFirstItem")
        // Drops entries from the tail, so only the first queued path survives; an empty list stays
        // empty.
        while (listItems.size > 1) {
            listItems.removeAt(listItems.size - 1)
        }
    }

    fun itemPathUploaded(itemPath: String) {
        // Only paths still queued are recorded, and they stay in listItems until
        // removeUploadedItems runs.
        if (listItems.contains(itemPath)) {
            listUploadedItems.add(itemPath)
        }
    }

    fun removeUploadedItems() {
        for (item in listUploadedItems) {
            listItems.remove(item)
        }
        listUploadedItems.clear()
    }

    val allItemFilePaths: List<String>
        get() = LinkedList(listItems)

    val remainingItemFilePaths: List<String>
        get() {
            val filtered: MutableList<String> = LinkedList(listItems)
            for (item in listUploadedItems) {
                filtered.remove(item)
            }
            return filtered
        }

    val allItemUris: List<Uri?>
        get() {
            val uris: MutableList<Uri?> = LinkedList()
            for (item in listItems) {
                uris.add(Uri.fromFile(File(item)))
            }
            return uris
        }

    val totalItemCount: Int
        get() = listItems.size


    val remainingItemCount: Int
        get() = max(0, listItems.size - listUploadedItems.size)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is UploadJob) {
            userId == other.userId && comment == other.comment && locationId == other.locationId
        } else false
    }

    override fun hashCode(): Int {
        // The comment only affects the hash when locationId is null.
        return getHash(userId, locationId, comment)
    }

    companion object {
        private const val serialVersionUID = -4394183241043537261L

        // comment only counts when there is no locationId
        fun getHash(userId: String?, locationId: String?, comment: String?): Int {
            var result = userId?.hashCode() ?: 0
            result = 31 * result + if (locationId != null) locationId.hashCode() else comment?.hashCode() ?: 0
            return result
        }
    }
}
