/*
 * Receives upload progress updates and acts only on those whose job hash matches that of the
 * activity's current upload job. A start moves the funnel to UPLOAD and clears uploadFailed, while
 * a finish or a failure goes to onUploadEnd.
 */
package de.norviza.android.activities.smartphone

import de.norviza.android.goup.EUploadProgressState
import de.norviza.android.goup.UploadProgress
import de.cyrilin.localtops.client.model.FunnelStep

import kotlinx.coroutines.flow.FlowCollector

class UploadStatusCollector internal constructor(private val activity: PhotoUploadActivityPhone<*, *, *>) :
    FlowCollector<UploadProgress> {
    override suspend fun emit(progress: UploadProgress) {
        // A null job on either side hashes as 0, so two null jobs count as a match.
        val currentJobHash = activity.currentUploadJob?.hashCode() ?: 0
        if (currentJobHash == (progress.job?.hashCode() ?: 0)) {
            when (progress.uploadState) {
                EUploadProgressState.UPLOAD_STARTED -> {
                    val funnelHelper = activity.funnelHelper
                    funnelHelper?.setStep(FunnelStep.UPLOAD)
                    activity.uploadFailed = false
                }

                EUploadProgressState.UPLOAD_FINISHED, EUploadProgressState.UPLOAD_FAILED -> activity.onUploadEnd(progress)
                else -> {}
            }
        }
    }
}
