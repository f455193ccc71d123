/*
 * Uploads the photos of a list of UploadJob items to the GoUP user platform and reports each step
 * as an UploadProgress on the companion's shared flow. initiateUploads checks the session, renews
 * it on the IO dispatcher, then works through the jobs one after another. Inside a job, every
 * remaining file is uploaded in parallel with async, and the results are joined with awaitAll
 * before the job's final state is emitted. beforeUpload and afterUpload emit from new coroutines
 * on the companion's defaultScope, while updateProgress emits at once with tryEmit. All instances
 * share the one flow and the one defaultScope.
 */
package de.norviza.android.goup

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.libraries.userplatform.GoUPActionContext
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.ImageRequest
import de.mellalor.goupclient.model.ImageResponse
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Progress for every instance goes to the one shared companion `state`, so collectors cannot tell
 * instances apart except by `job` and `currentItemUri`.
 */
class UploadPhotoCoroutine(ctx: Context, private val scopeToRunIn: CoroutineScope) {

    /**
     * Used only to supply edUrl when a general upload failure is reported to EarlyDetection; the
     * uploads themselves go through GoUPClient.getInstance().
     */
    private val goUPClient: GoUPClient = UserplatformHelper.haveGoUPClient(ctx)
    /**
     * Read once at construction; initiateUploads checks its isAlive and passes it into each job's
     * ImageRequest.
     */
    private val session: MOeTBUserSession = UserplatformHelper.haveMOeTBClient(ctx).session

    companion object {

        /**
         * Shared by all instances for the log collector, the initial IDLE value, beforeUpload,
         * afterUpload and the not-logged-in case; nothing here cancels it.
         */
        val defaultScope = CoroutineScope(Dispatchers.Default)

        // The Flow has a Replay Cache with size 3, the oldest values are dropped on overflow.
        val state = MutableSharedFlow<UploadProgress>(replay = 3, extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)

        /**
         * Runs once, when the companion is first initialized. The IDLE value does not depend on
         * the collector subscribing first, because the replay cache keeps it for later subscribers
         * until three newer values push it out.
         */
        init {
            // Initialize/register a SharedFlow collector to print out the updates
            defaultScope.launch {
                // A SharedFlow never completes, so this collection runs for as long as
                // defaultScope lives.
                state.collect { progress ->
                    Log.debug("Upload", "SharedFlow: $progress")
                }
            }
            // Add the initial state to the SharedFlow Replay Cache
            defaultScope.launch {
                state.emit(UploadProgress(
                    uploadState = EUploadProgressState.IDLE,
                    progressTotal = null,
                    progressCurrent = null,
                    cntTotal = null,
                    posCurrent = null,
                    currentItemUri = null,
                    job = null,
                    result = null,
                    photoIds = null
                ))
            }
        }
    }

    /**
     * Emits a PROGRESS value whose progressTotal is (doneProgress + subProgress) / totalSteps,
     * truncated to Int, where doneProgress counts 100 per finished file. Example: with four files
     * and two already done, the third reaching 100 gives (200 + 100) / 4 = 75. A totalSteps of 0
     * makes the Float quotient infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    fun updateProgress(
        job: UploadJob,
        subProgress: Int,
        doneProgress: Float,
        currentStep: Int?,
        totalSteps: Int,
        photoName: String,
        response: ResultErrorPair<ImageResponse, Exception>?
    ) {
        // Emitted at once on the caller's thread (with DROP_OLDEST it never fails), so an item's 0%
        // update reaches collectors before its 100% update.
        state.tryEmit(
            UploadProgress(
                uploadState = EUploadProgressState.PROGRESS,
                progressTotal = (((doneProgress + subProgress) / totalSteps).toInt()),
                progressCurrent = subProgress,
                cntTotal = totalSteps,
                posCurrent = currentStep,
                currentItemUri = photoName,
                job = job,
                result = response,
                photoIds = null
            ))
    }
    /**
     * Emits TASK_STARTED from a new coroutine on defaultScope and returns at once, so its order
     * against emits the caller makes directly is left to the dispatcher.
     */
    fun beforeUpload() {
        defaultScope.launch {
            state.emit(
                UploadProgress(
                    uploadState = EUploadProgressState.TASK_STARTED,
                    progressTotal = null,
                    progressCurrent = null,
                    cntTotal = null,
                    posCurrent = null,
                    currentItemUri = null,
                    job = null,
                    result = null,
                    photoIds = null
                ))
        }
    }
    /**
     * Same pattern as beforeUpload, for TASK_FINISHED. initiateUploads calls it only after the
     * last job, so the early returns on renewal failure or cancellation skip it.
     */
    fun afterUpload() {
        defaultScope.launch {
            state.emit(
                UploadProgress(
                    uploadState = EUploadProgressState.TASK_FINISHED,
                    progressTotal = null,
                    progressCurrent = null,
                    cntTotal = null,
                    posCurrent = null,
                    currentItemUri = null,
                    job = null,
                    result = null,
                    photoIds = null
                ))
        }
    }

    /**
     * Without a live session this emits TASK_FAILED with a message and returns before anything
     * runs in scopeToRunIn, so no TASK_STARTED is sent. Otherwise the jobs run in list order
     * inside one coroutine, and the files of a single job upload concurrently.
     */
    fun initiateUploads(params: List<UploadJob>) {

        if (!session.isAlive) {
            defaultScope.launch {
                state.emit(
                    UploadProgress(
                        uploadState = EUploadProgressState.TASK_FAILED,
                        progressTotal = null,
                        progressCurrent = null,
                        cntTotal = null,
                        posCurrent = null,
                        currentItemUri = null,
                        job = null,
                        result = null,
                        photoIds = null,
                        optionalMessage = "User not logged in"
                    ))
            }
            return
        }

        // Cancellation of scopeToRunIn is checked through isActive at the start of each job.
        scopeToRunIn.launch {
            beforeUpload()

            //Renew Userplatform Session.
            val exception = withContext(Dispatchers.IO) {
                // Only ApiException is caught and handed back as a value; any other exception from
                // the renewal propagates out of this coroutine.
                try {
                    GoUPClient.getInstance().renewGoUPSessionIfNecessaryBlocking()
                    null
                } catch (e: ApiException) {
                    e
                }
            }
            // A failed renewal ends the task with TASK_FINISHED, not TASK_FAILED, and no job is
            // attempted.
            if (exception != null) {
                exception.printStackTrace()
                WipeHelper.handleGoUPErrorTracking(
                    GoUPError.getFromException(exception, GoUPActionContext.PHOTO_UPLOAD),
                    "renewGoUPSession"
                )
                state.emit(
                    UploadProgress(
                        uploadState = EUploadProgressState.TASK_FINISHED,
                        progressTotal = null,
                        progressCurrent = null,
                        cntTotal = null,
                        posCurrent = null,
                        currentItemUri = null,
                        job = null,
                        result = null,
                        photoIds = null
                    ))
                return@launch
            }

            // finishedCount adds 100 for each completed file of the current job and feeds
            // updateProgress, while totalCount is the job's total item count and serves as the
            // divisor. Both are reset for every job.
            var finishedCount = 0F
            var totalCount = 0

            for (uJob in params) {
                // Returning here skips afterUpload, so no TASK_FINISHED follows a cancellation
                // between jobs.
                if (!this.isActive)
                    return@launch

                //Calculate the ImageRequest from the Job-Values
                val imageRequest: ImageRequest = GoUPClient.createImageRequestBody(
                    uJob.comment ?: "",
                    uJob.externalLocationIds,
                    session
                )
                // The request JSON is built once per job and sent with every file of that job; a
                // null comment becomes an empty string.
                val json = Gson().toJson(imageRequest)
                finishedCount = 0F
                totalCount = uJob.totalItemCount

                try {
                    state.emit(
                        UploadProgress(
                            uploadState = EUploadProgressState.UPLOAD_STARTED,
                            progressTotal = null,
                            progressCurrent = null,
                            cntTotal = null,
                            posCurrent = null,
                            currentItemUri = null,
                            job = uJob,
                            result = null,
                            photoIds = null
                        ))

                    //Upload all the files
                    // Create individual Deferred<T> that finish with the result of the call to uploadImageBlocking()
                    val photoIds = arrayListOf<String>()
                    // One async on the IO dispatcher is started per remaining file path, and all
                    // of them start before any is awaited. index + 1 becomes posCurrent. Each
                    // async yields the file name paired with its result or its ApiException.
                    val deferredUploads: List<Deferred<Pair<String, ResultErrorPair<ImageResponse, Exception>?>>> = uJob.remainingItemFilePaths.mapIndexed { index, path ->
                        async(Dispatchers.IO) {
                            // Takes the text after the last '/'; a path without '/' is used whole,
                            // because lastIndexOf returns -1.
                            val fileName = path.substring(path.lastIndexOf('/')+1)
                            val resultErrorPair: ResultErrorPair<ImageResponse, Exception>? = try {
                                // The 0% update is sent only while no file of this job has
                                // finished yet; files that start later skip it.
                                if (finishedCount == 0F)
                                    updateProgress(uJob, 0, finishedCount, index + 1, totalCount, fileName, null)

                                //Actual upload happens here
                                val response = GoUPClient.getInstance().uploadImageBlocking(File(path), json, null)
                                // uJob and photoIds are locked because the uploads run
                                // concurrently on IO threads.
                                synchronized(uJob) { uJob.itemPathUploaded(path) }
                                // A response without an id still marks the path as uploaded but
                                // adds nothing to photoIds.
                                response.data.id?.let { id -> synchronized(photoIds) { photoIds.add(id) } }
                                ResultErrorPair(response.data, null)
                            } catch (e: ApiException) {
                                // Only ApiException is turned into an error pair here. Any other
                                // exception leaves the async, is rethrown by awaitAll below, and
                                // reaches the generic catch.
                                e.printStackTrace()
                                WipeHelper.handleGoUPErrorTracking(
                                    GoUPError.getFromException(e, GoUPActionContext.PHOTO_UPLOAD),
                                    "goUPPhotoUpload"
                                )
                                ResultErrorPair(null, e)
                            }

                            // progressTotal uses finishedCount from before this file is added.
                            // Example: with totalCount 4 and one file done, (100 + 100) / 4 = 50.
                            updateProgress(uJob, 100, finishedCount, index + 1, totalCount, fileName, resultErrorPair)

                            finishedCount += 100

                            Log.debug(
                                "Upload",
                                "Coroutine Upload end: ${
                                    path.substring(
                                        path.lastIndexOf('/') + 1
                                    )
                                }"
                            )
                            return@async Pair(fileName, resultErrorPair)
                        }
                    }

                    // Wait for all the async operations to complete
                    val results = deferredUploads.awaitAll()
                    Log.debug("Upload", "Coroutine: Uploads finished. Count = ${results.size}")
                    results.forEach { Log.debug("Upload", "Coroutine: file=${it.first} result=${it.second?.result} error=${it.second?.error}") }

                    // A pair counts as failed only when hasError() returns true. The job fails as
                    // a whole if any file did, and it reports the first failed file in results
                    // order, which follows remainingItemFilePaths.
                    val filesWithError = results.filter { it.second?.hasError() == true }
                    if (filesWithError.isNotEmpty()) {
                        // Even on failure, `photoIds` carries the ids of the photos that did upload
                        // in this job.
                        state.emit(
                            UploadProgress(
                                uploadState = EUploadProgressState.UPLOAD_FAILED,
                                progressTotal = 100,
                                progressCurrent = null,
                                cntTotal = totalCount,
                                posCurrent = null,
                                currentItemUri = filesWithError[0].first,
                                job = uJob,
                                result = filesWithError[0].second,
                                photoIds = photoIds
                            ))
                    } else {
                        // In the success case progressTotal is fixed at 100, and photoIds lists
                        // every id that was returned.
                        state.emit(
                            UploadProgress(
                                uploadState = EUploadProgressState.UPLOAD_FINISHED,
                                progressTotal = 100,
                                progressCurrent = null,
                                cntTotal = totalCount,
                                posCurrent = null,
                                currentItemUri = null,
                                job = uJob,
                                result = null,
                                photoIds = photoIds
                            ))
                    }

                } catch (e: CancellationException) {
                    // Cancellation is printed and swallowed, so the loop goes on; if this
                    // coroutine itself was cancelled, the isActive check at the next job then
                    // returns.
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // EarlyDetection.log is posted to the main looper, so it runs on the main
                    // thread and does not hold up this coroutine.
                    Handler(Looper.getMainLooper()).post {
                        EarlyDetection.log(
                            e,
                            Conspicuity.LevelEnum.ERROR,
                            Conspicuity.ContextEnum.ALLGEMEIN,
                            Conspicuity.CategoryEnum.CONNECTION,
                            EDDatasource.of(
                                goUPClient.edUrl,
                                Conspicuity.InterfaceEnum.GOLOCAL
                            ),
                            ""
                        )
                    }
                    Log.debug("Upload", "Coroutine: Uploads failed ${e}")

                    val result = ResultErrorPair<ImageResponse, Exception>(
                        null,
                        e
                    )

                    // This last progress value uses remainingItemCount instead of totalCount as
                    // the divisor and carries no step position. The UPLOAD_FAILED that follows has
                    // photoIds null, even if some files did upload.
                    updateProgress(uJob, 100, finishedCount, null, uJob.remainingItemCount, "", result)
                    state.emit(
                        UploadProgress(
                            uploadState = EUploadProgressState.UPLOAD_FAILED,
                            progressTotal = null,
                            progressCurrent = null,
                            cntTotal = null,
                            posCurrent = null,
                            currentItemUri = null,
                            job = uJob,
                            result = result,
                            photoIds = null
                        ))
                }
            }
            // Reached once every job has been tried, whether each one succeeded or failed; emits
            // TASK_FINISHED from defaultScope.
            afterUpload()
        }//end scope.launch
    }
}
