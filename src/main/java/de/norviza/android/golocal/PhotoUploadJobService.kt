/*
 * Bridges the job scheduler to the upload service: when the scheduled job runs, its persisted
 * extras, such as the job id, are copied into an Intent that starts PhotoUploadService as a
 * foreground service.
 */
package de.norviza.android.golocal

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import de.cyrilin.app.androidlog.Log

class PhotoUploadJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        Log.debug("Upload", "PhotoUploadJobService.onStartJob. JobParameters={}", jobParameters);
        val intent = Intent(this, PhotoUploadService::class.java)
        // Bundle(PersistableBundle) turns the job's persisted extras into a regular Bundle so they
        // can be attached to the Intent.
        intent.putExtras(Bundle(jobParameters.extras))
        ContextCompat.startForegroundService(this, intent)
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }
}
