/*
 * Runs stored photo upload jobs as a started service that allows one active run at a time, tracked
 * by the shared currentStartId. onStartCommand either handles a notification's delete action or
 * claims the run, then starts an UploadPhotoCoroutine, sets a retry alarm, or registers
 * PhotoUploadJobService with the JobScheduler, depending on the login and connection checks.
 * Upload states come back through the shared UploadPhotoCoroutine.state flow, which
 * launchUploadStateObservation collects on the main thread to update notifications, update or
 * remove stored jobs and stop the service. onDestroy cancels that collection and clears
 * currentStartId so a later start can claim a new run.
 */
package de.norviza.android.golocal

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PersistableBundle
import android.os.SystemClock

import de.norviza.android.R
import de.norviza.android.application.GlobalConstants
import de.norviza.android.fcm.NotificationsHelper
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.goup.EUploadProgressState
import de.norviza.android.goup.UploadPhotoCoroutine
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.tools.JsonStorage
import de.cyrilin.app.androidlog.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class PhotoUploadService : Service() {

    companion object {
        /**
         * -1 means no run is active; it is set to the start id of the start that claims a run and
         * reset in onDestroy, and being static it is shared across service instances.
         */
        @JvmField
        var currentStartId = -1

        /**
         * The delay is 15 min (900,000 ms) in debug builds and 1 h (3,600,000 ms) otherwise; it is
         * used both as the alarm delay and as the JobInfo backoff.
         */
        fun getBackoffInterval(): Long {
            return if (GlobalConstants.isDebug()) 15 * 60 * 1000L else 60 * 60 * 1000L
        }

        fun createDeleteIntent(context: Context?, job: UploadJob, notificationId: Int): PendingIntent {
            val deleteIntent = Intent(context, PhotoUploadService::class.java)
            deleteIntent.action = "de.norviza.android.golocal.DELETE_UPLOAD_JOB"
            deleteIntent.putExtra("extra_delete_job", true)
            // The key is job.hashCode(), the same key the delete branch of onStartCommand passes
            // to JsonStorage.removeUploadJob.
            deleteIntent.putExtra("job_id", job.hashCode())
            deleteIntent.putExtra("extra_notification_id", notificationId)
            // Each notification gets its own PendingIntent slot, kept apart from the retry alarm
            // by the action, and its extras are updated on every call.
            return PendingIntent.getService(context, notificationId, deleteIntent,
                NotificationsHelper.flagImmutable() or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Holds the id from the starting intent, or -1 when absent; it is passed to the job filter,
     * the retry alarm and the JobInfo extras so a restart targets the same job.
     */
    var jobId: Int = 0
    var uploadCoroutine: UploadPhotoCoroutine? = null
    var moetbClient: MOeTBClient? = null
    private var observationScope: CoroutineScope? = null

    override fun onCreate() {
        super.onCreate()
        moetbClient = UserplatformHelper.haveMOeTBClient(this)
    }

    fun reschedule() {
        Log.debug("Upload", "PhotoUploadService:reschedule")
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(this, PhotoUploadService::class.java)
        alarmIntent.putExtra("job_id", jobId)
        // Request code 0 with no action yields one shared PendingIntent, so a new alarm set with
        // it replaces an earlier pending one.
        val pendingIntent = PendingIntent.getService(this, 0, alarmIntent, NotificationsHelper.flagImmutable())
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + getBackoffInterval(), pendingIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Log.debug("Upload", "PhotoUploadService.onStartCommand. StartId={} instance={}", startId, hashCode())

        // A null intent, as on a sticky restart, gives -1.
        val job = intent?.getIntExtra("job_id", -1) ?: -1
        val delete = intent?.getBooleanExtra("extra_delete_job", false) ?: false
        // A delete request is handled even while an upload run is active; it stops the service
        // only when no run holds it and leaves currentStartId untouched.
        if (delete) {
            val openNotificationId = intent?.getIntExtra("extra_notification_id", 0) ?: 0
            UserplatformHelper.cancelNotification(this, openNotificationId)
            JsonStorage.removeUploadJob(this, job)
            if (currentStartId == -1) {
                stopSelf()
            }
            return START_NOT_STICKY
        }

        // A second start during an active run returns without stopping anything, so the running
        // upload goes on.
        if (currentStartId != -1) {
            Log.debug("Upload", "stopSelf")
            return START_NOT_STICKY
        }

        // The run is claimed before any branch, so currentStartId stays set until stopSelf leads
        // to onDestroy, even when a branch returns START_NOT_STICKY.
        currentStartId = startId
        jobId = job
        val result: Int
        Log.debug("Upload", "onStartCommand {}", jobId)

        if (moetbClient?.isLoggedIn() == true && moetbClient?.session?.userId != null) {
            Log.debug("Upload", "is logged in")
            // If the connection is not allowed, an alarm retries after the backoff interval.
            if (UserplatformHelper.isUploadAllowedOnCurrentConnection(this)) {
                val userId = moetbClient!!.session!!.userId
                result = handleLoggedInUserId(userId)
            }
            else {
                reschedule()
                result = START_NOT_STICKY
            }
        }
        else {
            result = handlePendingLogin()
        }
        // START_NOT_STICKY means nothing was launched, so the service stops at once.
        if (result == START_NOT_STICKY) {
            stopSelf()
        }
        // From Android O on, a service started with startForegroundService must call
        // startForeground; this happens only when an upload was launched, under id 1221, which the
        // observer later cancels.
        if (result != START_NOT_STICKY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.debug("Upload", "Service:startForeground {}", hashCode())
            startForeground(
                1221,
                UserplatformHelper.createUploadStartNotification(
                    applicationContext, 1221,
                    getString(R.string.upload_starting)))
        }
        return result
    }

    fun handleLoggedInUserId(userId: String): Int {
        // Logged in -> start upload
        Log.debug("Upload", "Service:handleLoggedIn() {}", jobId)
        // A null or empty filtered list launches nothing and returns START_NOT_STICKY.
        val uploadJobList = JsonStorage.getUploadJobList(applicationContext)
        val uploadJobs = uploadJobList?.getFilteredUploadJobListByUserID(userId, jobId)
        if (uploadJobs.isNullOrEmpty()) {
            return START_NOT_STICKY
        }
        // Observation starts before initiateUploads so that states emitted by the new run are not
        // missed.
        launchUploadStateObservation()
        val coroutine = UploadPhotoCoroutine(
            applicationContext,
            CoroutineScope(Dispatchers.IO)
        )
        coroutine.initiateUploads(uploadJobs)
        uploadCoroutine = coroutine
        return START_STICKY
    }

    fun launchUploadStateObservation() {
        // Any earlier collector is cancelled so that only one reacts to each state.
        observationScope?.cancel()
        val scope = CoroutineScope(Dispatchers.Main)
        observationScope = scope
        // The states an earlier run left in the replay cache are skipped (a replayed TASK_FINISHED
        // would stop this service); subscribing at once misses none of this run's states.
        val earlierStates = UploadPhotoCoroutine.state.replayCache.size
        // UNDISPATCHED runs the block on the calling thread until collect suspends, so the
        // subscription exists before this method returns.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // State is collected until a new observation starts or the service is destroyed,
            // which cancels this scope.
            UploadPhotoCoroutine.state.drop(earlierStates).collect { value ->
                Log.debug("Upload", "Service:   " + value.toString())
                when (value.uploadState) {
                    EUploadProgressState.UPLOAD_STARTED -> {
                        UserplatformHelper.cancelNotification(applicationContext, 1221)
                    }
                    EUploadProgressState.PROGRESS -> {
                        val text = getString(R.string.uploading_x_of_y, value.posCurrent, value.cntTotal)
                        // Each item's notification id is its URI's hash, or 0 without a URI; the
                        // delete PendingIntent uses the same id as its request code.
                        val notificationId = value.currentItemUri?.hashCode() ?: 0
                        // Progress 100 marks the item as done, and success is judged by
                        // result.hasResult(); on failure the cancel action leads to the delete
                        // branch of onStartCommand, and it is null when the state carries no job.
                        if (value.progressCurrent == 100) {
                            val result = value.result
                            if (result != null && result.hasResult()) {
                                UserplatformHelper.finishProgressNotification(
                                    applicationContext,
                                    notificationId,
                                    text,
                                    getString(R.string.upload_success),
                                    value.currentItemUri,
                                    null, null)
                            }
                            else {
                                val intent = value.job?.let {
                                    createDeleteIntent(this@PhotoUploadService, it, notificationId)
                                }
                                UserplatformHelper.finishProgressNotification(
                                    applicationContext,
                                    notificationId,
                                    text,
                                    getString(R.string.upload_failed_will_try_later),
                                    value.currentItemUri,
                                    intent,
                                    getString(R.string.upload_cancel))
                            }
                        }
                        else if (value.progressCurrent != null) {
                            UserplatformHelper.updateProgressNotification(
                                applicationContext, value.progressCurrent!!.toInt(), notificationId, text)
                        }
                    }
                    EUploadProgressState.UPLOAD_FINISHED -> {
                        // The job is removed by its hashCode key, or 0 when the state carries no
                        // job.
                        JsonStorage.removeUploadJob(applicationContext, value.job?.hashCode() ?: 0)
                    }
                    EUploadProgressState.UPLOAD_FAILED -> {
                        // Items already uploaded are dropped from the job and the job is stored
                        // again, so a retry sends only the rest.
                        value.job?.let {
                            it.removeUploadedItems()
                            JsonStorage.addOrUpdateUploadJobToStorage(applicationContext, it)
                        }
                        reschedule()
                    }
                    // Finishing or failing the task calls stopSelf; onDestroy then cancels this
                    // scope and clears currentStartId.
                    EUploadProgressState.TASK_FINISHED -> {
                        UserplatformHelper.cancelNotification(applicationContext, 1221)
                        stopSelf()
                    }
                    EUploadProgressState.TASK_FAILED -> {
                        UserplatformHelper.cancelNotification(applicationContext, 1221)
                        // The failure message replaces the start notification under the same id,
                        // 1221.
                        UserplatformHelper.createUploadStartNotification(
                            applicationContext, 1221, getString(R.string.upload_failed))
                        stopSelf()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Runs when no user is logged in: on an allowed connection it uploads with an empty user id;
     * otherwise it schedules PhotoUploadJobService, which restarts this service with job_id in its
     * extras.
     */
    fun handlePendingLogin(): Int {
        val result: Int
        if (UserplatformHelper.isUploadAllowedOnCurrentConnection(this)) {
            result = handleLoggedInUserId("")
        }
        else {
            // register JobService to restart this later
            val bundle = PersistableBundle()
            bundle.putInt("job_id", jobId)
            // Fixed job id 2, so scheduling again replaces an earlier pending job with the same
            // id.
            val jobInfo = JobInfo.Builder(2, // Int-Key for the jobId of the job
                ComponentName(applicationContext, PhotoUploadJobService::class.java)
            )
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED) // unmetered networks only
                .setExtras(bundle)
                .setBackoffCriteria(getBackoffInterval(), JobInfo.BACKOFF_POLICY_LINEAR)
                .build()
            val scheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            scheduler.schedule(jobInfo)
            result = START_NOT_STICKY
        }
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the collection here keeps a late state from calling stopSelf or changing
        // notifications after destruction.
        observationScope?.cancel()
        observationScope = null
        currentStartId = -1
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
