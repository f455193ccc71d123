/*
 * Collects upload progress events and acts only on those of the activity's current job: a start
 * sets the funnel step to UPLOAD and clears uploadFailed, while a finish or failure goes to
 * onUploadEnd.
 */
package de.norviza.android.activities.tablet

import de.norviza.android.goup.EUploadProgressState
import de.norviza.android.goup.UploadProgress
import de.cyrilin.localtops.client.model.FunnelStep

import kotlinx.coroutines.flow.FlowCollector

class UploadStatusCollector(private val activity: PhotoUploadActivityTablet<*, *, *>) : FlowCollector<UploadProgress> {
    override suspend fun emit(value: UploadProgress) {
        val currentJob = activity.currentUploadJob
        // Jobs are matched by hash code with null counted as 0, so having no current job matches
        // an event that carries no job.
        if ((currentJob?.hashCode() ?: 0) == (value.job?.hashCode() ?: 0)) {
            when (value.uploadState) {
                EUploadProgressState.UPLOAD_STARTED -> {
                    activity.funnelHelper?.setStep(FunnelStep.UPLOAD)
                    activity.uploadFailed = false
                }
                EUploadProgressState.UPLOAD_FINISHED,
                EUploadProgressState.UPLOAD_FAILED -> {
                    activity.onUploadEnd(value)
                }
                else -> {
                    // nothing to do
                }
            }
        }
    }
}
