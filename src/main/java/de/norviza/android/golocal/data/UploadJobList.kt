/*
 * Keeps upload jobs in a map keyed by UploadJob hash, so a job can be found either by hash or by
 * rebuilding the hash from userId, locationId and comment through getHash. Adding a job whose hash
 * is already present replaces the stored one.
 */
package de.norviza.android.golocal.data

import java.util.HashMap
import java.util.LinkedList

class UploadJobList {
    private val savedJobs: HashMap<Int, UploadJob>
    fun addUploadJob(data: UploadJob) {
        savedJobs[data.hashCode()] = data
    }

    fun removeUploadJob(data: UploadJob): Boolean {
        return removeUploadJob(data.hashCode())
    }

    fun removeUploadJob(hash: Int): Boolean {
        return savedJobs.remove(hash) != null
    }

    fun findJob(userId: String?, locationId: String?, comment: String?): UploadJob? {
        val hash = UploadJob.getHash(userId, locationId, comment)
        return savedJobs[hash]
    }

    fun findJob(hash: Int): UploadJob? {
        return savedJobs[hash]
    }

    fun size(): Int {
        return savedJobs.size
    }

    fun asList(): LinkedList<UploadJob> {
        return LinkedList(savedJobs.values)
    }

    fun getFilteredUploadJobListByUserID(userId: String, jobHash: Int): List<UploadJob> {
        val firstUploadJob = findJob(jobHash)
        val iteratorJobValues: MutableCollection<UploadJob> = if (firstUploadJob != null) {
            // The job for jobHash is taken out of the map for good, so it is not listed twice, and
            // it goes first in the result whether or not its userId matches.
            removeUploadJob(firstUploadJob)
            asList()
        } else {
            asList()
        }
        val matchingUploadJobs: MutableList<UploadJob> = LinkedList()
        if (firstUploadJob != null) {
            matchingUploadJobs.add(0, firstUploadJob)
        }
        for (data in iteratorJobValues) {
            if (userId == data.userId) {
                matchingUploadJobs.add(data)
            }
        }
        return matchingUploadJobs
    }

    init {
        savedJobs = HashMap()
    }
}
