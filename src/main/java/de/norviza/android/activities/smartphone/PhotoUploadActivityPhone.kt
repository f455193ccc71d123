/*
 * Runs a photo upload flow on a phone: the user picks photos from the camera or the gallery, the
 * photos are prepared, the user logs in or registers when the upload needs an account, and the
 * finished job is handed to the system job scheduler. onCreate restores either a hit item or an
 * existing upload from the bundle, builds or loads an UploadJob, and starts observing the upload
 * state and the MOeTB login and registration results. onActivityResult only records which picture
 * result arrived; onResume then runs the image work on an IO dispatcher and moves the fragment to
 * data entry. The field currentUploadFlowScreen is shared state: onResume, back navigation and
 * every navigate method read or write it to decide which screen PhotosUploadFragment shows. Each
 * processed image is scaled down to at most 1920 pixels on its longer side, turned upright
 * according to EXIF, re-encoded as JPEG and given default EXIF values.
 */
package de.norviza.android.activities.smartphone

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.facebook.AccessToken
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.util.IOUtils

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ERatingsProvider
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.PhotosUploadFragment
import de.norviza.android.fragments.RegisterLoginFragment
import de.norviza.android.golocal.PhotoUploadJobService
import de.norviza.android.golocal.PhotoUploadService
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.goup.UploadPhotoCoroutine
import de.norviza.android.goup.UploadProgress
import de.norviza.android.interfaces.CredentialsListener
import de.norviza.android.interfaces.IPhotoSelector
import de.norviza.android.interfaces.IPhotosUploadNavigation
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.EEditMode
import de.norviza.android.libraries.userplatform.EUploadFlowScreen
import de.norviza.android.libraries.userplatform.GoUPActionContext
import de.norviza.android.libraries.userplatform.GoUPApiCallback
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.SocialLoginData
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.JsonStorage
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.SocialSDKInitializer
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.client.model.FunnelType
import de.cyrilin.localtops.client.model.NavigationTrackingID
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.search_service.IResult

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoUploadActivityPhone<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> :
    NorviZaActivityPhone(), IPhotosUploadNavigation, IPhotoSelector, RegisterLoginFragment.onLoginOpenListener {
    companion object {
        /**
         * Tracks the start of the picture flow and launches this activity with the given extras.
         * The bundle must not be null because it is force-unwrapped.
         */
        fun start(context: Context,
                  bundle: Bundle?) {
            OeAdjust.UGC_PICTURE_START.track()
            val intent = Intent(context, PhotoUploadActivityPhone::class.java)
            intent.putExtras(bundle!!)
            context.startActivity(intent)
        }

        /**
         * Prüft, ob eine Skalierung notwendig ist, und gibt im Erfolgsfall die neue Bildgröße zurück
         * @param width Breite des Bildes in Pixeln
         * @param height Höhe des Bildes in Pixeln
         * @return neue Größe des Bildes oder null, falls keine Skalierung notwendig ist
         */
        fun calculateScaledSize(width: Int, height: Int): Point? {
            // The longer side decides the scale. For a square image the height is taken, which
            // gives the same value as the width.
            val biggestSide: Double
            biggestSide = if (width > height) {
                width.toDouble()
            } else {
                height.toDouble()
            }
            // The divisor shrinks the longer side to exactly 1920 pixels. For example, 4000x3000
            // gives 4000 / 1920 ≈ 2.083, and the new size is 1920x1440.
            val fDivisor = biggestSide / 1920
            // Wenn der dividor größer als 1 ist, ist eine Skalierung notwendig
            return if (fDivisor > 1.0) {
                val newSize = Point()
                // Each side is divided by the same factor, which keeps the aspect ratio. For
                // example, 4032x3024 has divisor 2.1, so x becomes 1920 and y becomes 1440 after
                // rounding.
                newSize.x = (width / fDivisor).roundToLong().toInt()
                newSize.y = (height / fDivisor).roundToLong().toInt()
                newSize
            } else {
                // An image whose longer side is 1920 or less, including exactly 1920 (divisor
                // 1.0), is not scaled. Callers then skip the rescaling step.
                null
            }
        }
    }

    /**
     * Restores the hit item and the extras bundle when the activity is recreated. It also writes
     * the hit item back into the saved state in onSaveInstanceState.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    /**
     * The job being edited. generateUploadJob creates or loads it, startUpload and
     * navigateToRegisterLogin replace it, and the picture handlers add file paths to it. Its
     * hashCode is the key under which the scheduled job service and the cancel path find it in
     * JsonStorage.
     */
    var currentUploadJob: UploadJob? = null
    private var mainFragment: PhotosUploadFragment? = null
    private var registerLoginFragment: RegisterLoginFragment? = null
    /**
     * Created once in onCreate. checkForCamera uses it to see whether any app can capture images,
     * and startCameraInternalAfterPermissions adds the output URI and grant flags before launching
     * it.
     */
    private var takePictureIntent: Intent? = null
    /**
     * Content URI of photoTakenFilePath, exposed through the FileProvider so the camera app can
     * write into the file.
     */
    private var mCurrentPhotoUri: Uri? = null
    /**
     * Set by checkForCamera. shouldStartCamera does nothing while this is false, and a newly
     * created main fragment is told the value.
     */
    var isTakingPhotosPossible: Boolean = false
    /**
     * Absolute path of the temporary file the camera writes into. It stays empty until the camera
     * has been started once. afterPictureTaken rewrites this same file in place.
     */
    private var photoTakenFilePath: String = ""
    /**
     * GoUP location id, taken from the hit item or from the location of the existing upload. It is
     * used to find or create the upload job.
     */
    private var locationId: String? = null
    private var moeTBClient: MOeTBClient? = null
    /**
     * Makes sure shouldCancel opens at most one confirmation dialog at a time. It is reset when
     * the dialog is dismissed or declined.
     */
    private var isCancelRequested: Boolean = false
    private var userId: String = ""
    /**
     * Starts as the current login state in onCreate and is set by the login observer. startUpload
     * checks it together with isAfterRegister to decide between opening the login screen and
     * continuing after a finished login.
     */
    var isAfterLogin: Boolean = false
    private var isAfterRegister: Boolean = false
    /**
     * Becomes true once startUpload has scheduled a job. onUploadEnd passes it to the generic
     * error dialog.
     */
    private var isJobSchedulerUsed: Boolean = false
    /**
     * Set when an upload ends with an error. After that, shouldCancel finishes the activity
     * without asking for confirmation.
     */
    var uploadFailed: Boolean = false
    /**
     * The step of the flow that is currently shown. onResume reopens the matching screen when no
     * picture result is waiting.
     */
    private var currentUploadFlowScreen = EUploadFlowScreen.START
    /**
     * Extras delivered by the reloader. They are copied into the saved state and, with the upload
     * job added, become the main fragment's arguments.
     */
    private var bundle: Bundle? = null
    /**
     * Stays NEW unless the bundle carries "upload_edit_mode". EDIT_OR_DELETE makes navigateToStart
     * open the entry screen directly.
     */
    private var editMode = EEditMode.NEW
    /**
     * An image that was already uploaded and is now being edited. It is only read from the bundle
     * when there is no hit item.
     */
    private var existingUpload: ImageResponse? = null
    private var hititem: I? = null
    /**
     * Absolute index of the hit item, passed along when the review editor is opened.
     */
    private var index = 0
    var funnelHelper: FunnelAnalysisHelper? = null
    /**
     * Request code of a picture result that still has to be processed, or -1 when none is waiting.
     * onActivityResult only stores the code, and onResume starts the processing and resets it to
     * -1, so the work runs once the activity is in the foreground again.
     */
    var lastRequestCode: Int = -1

    /**
     * The extras the activity was created with are carried over, so that the restore in onCreate
     * sees the same values after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(bundle)
        reloader.onSaveInstanceState(hititem, outState)
    }

    /**
     * The order of steps matters here. The reload callback sets hititem, locationId, editMode and
     * existingUpload, and generateUploadJob reads all of them. The MOeTB client must exist before
     * userId is read for the job.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracking zur Initialisierung von FunnelHelper
        if (funnelHelper == null) {
            funnelHelper = FunnelAnalysisHelper(FunnelType.FOTOUPLOAD)
        }
        // Gives the status bar an opaque background in the app blue. Clearing the light-status-bar
        // flag makes the status icons draw light on that background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // restoreAllOptional reports the restored values through onReloaded, and any of them may
        // be absent. There is no hit item, for example, when an existing upload is being edited.
        bundle = reloader.restoreAllOptional(savedInstanceState, object :
            ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
            override fun onReloaded(
                a: NorviZaActivity,
                hitlist: L?,
                item: I?,
                remoteStatus: RemoteStatus?,
                bundle: Bundle?,
                searched: Boolean,
            ) {
                hititem = item
                // Interessenzähler Tracking
                if (hititem != null) {
                    // With a hit item, the index and GoUP location id come from the item, and the
                    // start of the photo upload is tracked as interest and as an event.
                    index = hititem!!.absoluteIndex
                    locationId = hititem!!.locationId(ERatingsProvider.GOUP)
                    LocalTopsClient.setInterest(ActionEnum.FOTOUPLOADSTART, hititem)
                    OeAdjust.UGC_PICTURE_START.track()
                } else {
                    // Without a hit item the bundle is force-unwrapped, so it must be present. A
                    // missing edit mode falls back to NEW.
                    editMode = Nullsafe.defaultIfNull(
                        bundle!!.getSerializable("upload_edit_mode") as EEditMode?,
                        EEditMode.NEW
                    )
                    // When the existing upload has a location, its id replaces locationId, so the
                    // generated job points at that location.
                    existingUpload = bundle.getSerializable("existing_upload") as ImageResponse?
                    existingUpload?.location?.let { locationId = it.id }
                }
            }
        })
        // The client is force-unwrapped on the next lines, so haveMOeTBClient must return one.
        // isAfterLogin starts out as the current login state.
        moeTBClient = UserplatformHelper.haveMOeTBClient(this)
        isAfterLogin = moeTBClient!!.isLoggedIn
        userId = moeTBClient!!.session.userId
        takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
        observeUploadStatus()
        // Needs hititem or existingUpload from the reload above. With neither of them, the job
        // stays null.
        currentUploadJob = generateUploadJob()
        isCancelRequested = false
        // The last login, registration and password-reset results are cleared before the observers
        // are attached. The observers then start from an empty result, which they ignore, instead
        // of acting on an older outcome.
        val mediator = ReviewsPlatformMediator.getInstance()
            .clearLastLogin()
            .clearLastRegister()
            .clearLastPasswordReset()
        mediator.lastLoginLiveData()
            .observe(this, moetbLoginObserver)
        mediator.lastRegistrationLiveData()
            .observe(this, moetbRegisterObserver)
    }

    /**
     * Collects the app-wide upload state for as long as the lifecycle scope lives. Each state goes
     * to an UploadStatusCollector that holds this activity.
     */
    fun observeUploadStatus() {
        lifecycleScope.launch {
            UploadPhotoCoroutine.state.collect(
                UploadStatusCollector(this@PhotoUploadActivityPhone),
            )
        }
    }

    /**
     * Marks the job DONE whether the upload failed or succeeded. A result that exists but carries
     * no value counts as a failure. A null result is treated as a success.
     */
    fun onUploadEnd(progress: UploadProgress) {
        currentUploadJob?.status = UploadJob.EStatus.DONE

        val result = progress.result
        if (result != null && !result.hasResult()) {
            // A dialog and error tracking only appear when an exception is present. Even without
            // one, the flow still moves to the error screen.
            val exception = result.error as Exception?
            if (exception != null) {
                val goupError = GoUPError.getFromException(
                    exception,
                    GoUPActionContext.PHOTO_UPLOAD
                )
                // An image that already exists gets its own dialog, which names the URI of the
                // current item. Every other error goes through the generic GoUP error dialog.
                if (goupError == GoUPError.IMAGE_EXISTS) {
                    SimpleDialogs.showOneChoiceDialog(
                        this,
                        resources.getString(R.string.error),
                        resources.getString(
                            R.string.image_already_exists_error,
                            progress.currentItemUri
                        ),
                        "OK",
                        null
                    )
                } else {
                    GoUPClient.displayErrorDialog(this, goupError, -1, isJobSchedulerUsed)
                }
                WipeHelper.handleGoUPErrorTracking(goupError, "goUPPhotoUpload1")
            }
            uploadFailed = true
            navigateToAfterError()
        } else {
            // Tracking zu einem erfolgreichen Hochladen eines Fotos
            funnelHelper?.setStep(FunnelStep.DONE)

            // The first entry of the intent's "photo_ids" array becomes the tracked photo id. A
            // missing or empty array gives an empty id.
            val photoIds: Array<String> =
                intent.extras?.getStringArray("photo_ids")
                    ?: arrayOf<String>()
            val photoId: String = (if (photoIds.size > 0) photoIds[0] else "")

            // Interessenzähler Tracking
            val ignore: LtCall.UnifiedApiCallback<NavigationTrackingID> = LtCall.ignore()
            LocalTopsClient.setInterest(ActionEnum.FOTOUPLOADDONE, hititem, "norviza", photoId, ignore)
            OeAdjust.UGC_PICTURE_DONE.track()

            navigateToAfterUpload()
        }
    }

    /**
     * Creates the Facebook callback manager and the Google client. onActivityResult and the social
     * sign-in callbacks rely on them.
     */
    override fun initSocialLogins() {
        callbackManager = SocialSDKInitializer.createFacebookClient(this)
        mGoogleSignInClient = SocialSDKInitializer.createGoogleApiClient(this)
    }

    /**
     * A waiting picture result is processed here rather than in onActivityResult. lastRequestCode
     * is reset right after the background work starts, so a later resume does not process the same
     * result again. Without a waiting result, the screen stored in currentUploadFlowScreen is
     * shown again; START and any unlisted value lead to navigateToStart.
     */
    override fun onResume() {
        super.onResume()
        when (lastRequestCode) {
            // picture taken
            9013 -> {
                // 9013 is the request code used when starting the camera, and 9014 the one used
                // for the gallery picker.
                processPictureTakenInBackground()
                lastRequestCode = -1
            }

            // pictures selected
            9014 -> {
                processPictureSelectedInBackground()
                lastRequestCode = -1
            }

            else -> when (currentUploadFlowScreen) {
                EUploadFlowScreen.ENTRY, EUploadFlowScreen.UPLOAD -> navigateToDataEntry()
                // currentUploadJob must be set here. Because navigateToRegisterLogin returns early
                // while the screen is already LOGIN_REGISTER, resuming on that screen leaves the
                // open login fragment as it is.
                EUploadFlowScreen.LOGIN_REGISTER -> navigateToRegisterLogin(currentUploadJob!!)
                EUploadFlowScreen.LAST_SUCCESS -> navigateToAfterUpload()
                EUploadFlowScreen.LAST_ERROR -> navigateToAfterError()
                else -> navigateToStart()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the login and registration observers that onCreate attached for this owner.
        ReviewsPlatformMediator.getInstance().removeAllObserversForOwner(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only records outcomes here. The heavy image work for the camera and gallery codes
        // happens later in onResume.
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // take picture
            9013 -> {
                if (resultCode == RESULT_OK) {
                    // The camera file path is added to the job right away. afterPictureTaken later
                    // rewrites the same file, so the job path stays valid.
                    currentUploadJob?.addItemFilePath(photoTakenFilePath)
                    lastRequestCode = requestCode
                } else {
                    // A cancelled or failed capture returns to the start screen, and nothing is
                    // processed.
                    lastRequestCode = -1
                    // Back from picture taking: navigate to start
                    currentUploadFlowScreen = EUploadFlowScreen.START
                }
            }

            // select pictures
            9014 -> {
                if (data != null) {
                    val clipData = data.clipData
                    // errorOccurred starts as true, so a result with neither clip data nor a data
                    // URI counts as an error.
                    var errorOccurred = true

                    // A multiple selection arrives as ClipData. Any item without a URI marks the
                    // result as an error, even though the URIs of the other items have already
                    // been collected.
                    if (clipData != null) {
                        errorOccurred = false
                        for (i in 0..<clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            if (uri != null) {
                                // The URI is queued in selectedImages. afterPictureSelected copies
                                // from that list, and processPictureSelectedInBackground clears it
                                // afterwards.
                                contentResolver.takePersistableUriPermission(uri, 0)
                                selectedImages.add(uri)
                            } else {
                                errorOccurred = true
                            }
                        }
                    } else {
                        // A single selection arrives as the intent data instead of clip data.
                        val uri = data.data
                        if (uri != null) {
                            contentResolver.takePersistableUriPermission(uri, 0)
                            selectedImages.add(uri)
                            errorOccurred = false
                        }
                    }

                    // On error, a dialog is shown and the flow returns to the start screen without
                    // any processing. Otherwise the code is kept, so onResume processes the
                    // selection.
                    if (errorOccurred) {
                        SimpleDialogs.showSimpleDialog(
                            this, R.string.error, R.string.msg_one_or_more_pics_not_opened
                        )
                        lastRequestCode = -1
                        // navigate to start
                        currentUploadFlowScreen = EUploadFlowScreen.START
                    } else {
                        lastRequestCode = requestCode
                    }
                } else {
                    // Intent returned null, navigate to start
                    lastRequestCode = -1
                    currentUploadFlowScreen = EUploadFlowScreen.START
                }
            }

            // save credentials
            9004 -> {}

            // smart lock login
            9003 -> {
                // A Smart Lock credential is only used when the request succeeded and returned
                // data. It is passed on without a listener.
                if (data != null && resultCode == RESULT_OK) {
                    val credential =
                        data.getParcelableExtra<Credential?>(Credential.EXTRA_KEY)
                    processCredential(credential, null)
                }
            }

            // google sign in
            9002 -> {
                // The Google sign-in result is extracted from the returned intent and handled by
                // the base class routine.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }

            else -> callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun backPressed() {
        // Moves the flow back one step before the base back handling runs. ENTRY goes to START,
        // and UPLOAD and LOGIN_REGISTER go to ENTRY. Other screens keep their value.
        when (currentUploadFlowScreen) {
            EUploadFlowScreen.ENTRY -> {
                currentUploadFlowScreen = EUploadFlowScreen.START
            }

            EUploadFlowScreen.UPLOAD, EUploadFlowScreen.LOGIN_REGISTER -> {
                currentUploadFlowScreen = EUploadFlowScreen.ENTRY
            }

            else -> {}
        }
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves like the back key. It returns false instead of letting
        // the base class handle the item.
        if (item.itemId == android.R.id.home) {
            backPressed()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Erzeugt einen neuen Upload-Job oder lädt einen passenden Upload-Job aus dem JsonStorage.
     * @return ein neuer Job oder der im JsonStorage vorhandene Job
     */
    fun generateUploadJob(): UploadJob? {
        var uploadJob: UploadJob? = null
        // With a hit item, a stored job for the same user, location and item id is reused, so an
        // unfinished job is continued. Otherwise a new job receives the user, the location and the
        // item's external location ids.
        if (hititem != null) {
            val uploadJobList =
                JsonStorage.getUploadJobList(this)
            uploadJob = uploadJobList?.findJob(
                userId, locationId, hititem!!.id()
            )

            if (uploadJob == null) {
                uploadJob = UploadJob().apply {
                    this.userId = this@PhotoUploadActivityPhone.userId
                    this.locationId = this@PhotoUploadActivityPhone.locationId
                    this.externalLocationIds = hititem?.generateExternalLocationIDsForGoUP()?.toMap<String?, String?>()
                }
            }
        } else if (existingUpload != null) {
            // For an existing upload, the job is prefilled with its location's external ids, its
            // remark as the comment and its image URLs. The entry form therefore starts from the
            // current state of that upload.
            uploadJob = UploadJob().apply {
                userId = this@PhotoUploadActivityPhone.userId
                locationId = this@PhotoUploadActivityPhone.locationId
                existingUpload?.location?.let { externalLocationIds = it.getExternalids() }
                comment = existingUpload?.remark ?: ""
                val imageurls = existingUpload?.imageurls
                if (imageurls != null && imageurls.size > 0) {
                    addAllItemPaths(imageurls)
                }
            }
        }

        // Null when there is neither a hit item nor an existing upload.
        return uploadJob
    }

    override fun onLoginOpen(isOpen: Boolean?) {
        // Only an explicit true triggers the request for stored credentials. Null and false do
        // nothing.
        if (isOpen == true) {
            requestCredentials()
        }
    }

    /**
     * Starts routine to process a newly taken picture while displaying a progress display
     */
    fun processPictureTakenInBackground() {
        lifecycleScope.launch {
            showProgressUI()
            // The loading state is app-wide, so it is cleared even when the lifecycle scope was
            // cancelled while processing; navigation then is skipped.
            try {
                // The coroutine scope of the IO block is passed in. afterPictureTaken checks it
                // between steps and returns early once it is no longer active.
                withContext(Dispatchers.IO) { afterPictureTaken(this) }
                if (isActive) {
                    navigateToDataEntry()
                }
            } finally {
                dismissProgressUI()
            }
        }
    }

    /**
     * Starts routine to process a newly selected picture while displaying a progress display
     */
    fun processPictureSelectedInBackground() {
        lifecycleScope.launch {
            showProgressUI()
            // The loading state is app-wide, so it is cleared even when the lifecycle scope was
            // cancelled while processing; navigation then is skipped.
            try {
                withContext(Dispatchers.IO) { afterPictureSelected(this) }
                // The URI list is emptied after processing returns, so a later selection does not
                // copy the same images again.
                selectedImages.clear()
                if (isActive) {
                    navigateToDataEntry()
                }
            } finally {
                dismissProgressUI()
            }
        }
    }

    open fun navigateToRegisterLogin(job: UploadJob) {
        // The login screen is skipped when a user is already logged in, in which case the start
        // screen is shown. It is also skipped during a Smart Lock login or when it is already
        // showing.
        if (moeTBClient != null && moeTBClient!!.isLoggedIn) {
            navigateToStart()
            return
        }
        if (isSmartLockLogin) {
            return
        }
        if (EUploadFlowScreen.LOGIN_REGISTER == currentUploadFlowScreen) {
            return
        }
        currentUploadFlowScreen = EUploadFlowScreen.LOGIN_REGISTER
        currentUploadJob = job
        // The fragment is created once and reused. It shares the funnel helper and is set up for
        // the upload action before it is first opened.
        if (registerLoginFragment == null) {
            registerLoginFragment = RegisterLoginFragment().also { it.setFunnelHelper(funnelHelper) }
            registerLoginFragment?.userAction = RegisterLoginFragment.EUserAction.UPLOAD
        }
        registerLoginFragment?.let { openFragment(it, RegisterLoginFragment.TAG) }
    }

    override fun navigateToStart() {
        // Camera availability is checked first, so a newly created fragment learns whether to
        // offer taking photos.
        checkForCamera()
        if (mainFragment == null) {
            mainFragment = PhotosUploadFragment().apply {
                setPhotoSelector(this@PhotoUploadActivityPhone)
                setNavigationListener(this@PhotoUploadActivityPhone)
                setTakingPhotosPossible(isTakingPhotosPossible)
            }
        } else {
            // When the fragment is reused, the previous comment is cleared from the job, so the
            // form starts empty.
            currentUploadJob?.comment = ""
        }
        mainFragment!!.resetStatus()
        // The current job reaches the fragment through its arguments, which are built from the
        // activity bundle. Without a bundle, the arguments become null.
        mainFragment!!.arguments = bundle?.let {
            BundleHelper.putUploadJob(
                it,
                currentUploadJob
            )
        }
        mainFragment!!.setFunnelHelper(funnelHelper)
        // In EDIT_OR_DELETE mode the flow opens on the entry screen, so an existing upload goes
        // straight to editing its data.
        currentUploadFlowScreen = when (editMode) {
            EEditMode.EDIT_OR_DELETE -> EUploadFlowScreen.ENTRY
            else -> EUploadFlowScreen.START
        }
        mainFragment!!.setCurrentUploadFlowScreen(currentUploadFlowScreen)
        replaceFragment(mainFragment!!, PhotosUploadFragment.TAG)
    }

    fun navigateToDataEntry() {
        // The screen is stored before the fragment is told, so onResume reopens data entry after
        // an interruption.
        currentUploadFlowScreen = EUploadFlowScreen.ENTRY
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    open fun navigateToAfterRegisterLogin(job: UploadJob) {
        // Closes the login fragment and shows the main fragment again. The new user id is copied
        // into the job before startUpload stores it. The upload then runs without the login
        // requirement, and the flow is left on the entry screen.
        closeTopFragment()
        mainFragment?.let { openFragment(it, PhotosUploadFragment.TAG) }
        onGolocalLoginStatusChanged()
        startUpload(job, false)
        navigateToDataEntry()
    }

    fun navigateToAfterUpload() {
        currentUploadFlowScreen = EUploadFlowScreen.LAST_SUCCESS
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    fun navigateToAfterError() {
        currentUploadFlowScreen = EUploadFlowScreen.LAST_ERROR
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    public override fun resetUpload() {
        // A fresh job is generated from the current hit item or existing upload. A stored matching
        // job is reused in the same way as on start.
        currentUploadJob = generateUploadJob()
        // Neuer funnelHelper damit erneut die Funnel-Analyse der gleichen post id gesendet werden kann
        funnelHelper = FunnelAnalysisHelper(FunnelType.FOTOUPLOAD)
        mainFragment?.setFunnelHelper(funnelHelper)
    }

    fun checkForCamera() {
        // Photos can be taken only when the device has some camera and an app handles the
        // image-capture intent.
        val hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        isTakingPhotosPossible = if (hasCamera) {
            takePictureIntent?.resolveActivity(packageManager) != null
        } else {
            false
        }
    }

    public override fun navigateToNewReview() {
        // Opens the review editor only when a hit item is present, passing the item's reviews, the
        // item and its index.
        if (hititem != null) {
            ActivityHelper.startReviewEditActivity(
                this,
                BundleHelper.getRatingsListBundle<L, I, C>(hititem!!.detailReviews(), hititem, index)
            )
        }
    }

    override fun onGoogleSignInCompleted(token: String?) {
        // The token is forwarded even when it is null. The login fragment decides what to do with
        // it.
        registerLoginFragment?.onSocialLoginResult(
            SocialLoginData(
                SocialLoginData.ESocialNetwork.GOOGLE_PLUS,
                token
            )
        )
    }

    override fun onFacebookLoginCompleted(accessToken: AccessToken?) {
        // A Facebook result is forwarded only when an access token exists.
        if (accessToken != null) {
            registerLoginFragment?.onSocialLoginResult(
                SocialLoginData(
                    SocialLoginData.ESocialNetwork.FACEBOOK,
                    accessToken?.token
                )
            )
        }
    }

    fun onGolocalLoginStatusChanged() {
        // A session user id without text, or a missing session, sets the job's user id to an empty
        // string.
        val newUserId: String? = moeTBClient?.session?.userId
        if (StringFormatTool.hasText(newUserId)) {
            currentUploadJob?.userId = newUserId
        } else {
            currentUploadJob?.userId = ""
        }
    }

    override fun startUpload(job: UploadJob, restrictedToAuthenticatedUser: Boolean) {
        // With restrictedToAuthenticatedUser set and a client that is not logged in, nothing is
        // scheduled here. The login screen opens, or, once a login or registration has finished,
        // navigateToAfterRegisterLogin calls back here without the restriction. A null client
        // skips this check.
        currentUploadJob = job
        var canUpload = true
        if (restrictedToAuthenticatedUser && moeTBClient != null && !moeTBClient!!.isLoggedIn) {
            if (!isAfterLogin && !isAfterRegister) {
                navigateToRegisterLogin(job)
                canUpload = false
            } else {
                navigateToAfterRegisterLogin(job)
                canUpload = false
            }
        }
        if (canUpload) {
            currentUploadFlowScreen = EUploadFlowScreen.UPLOAD
            currentUploadJob?.status = UploadJob.EStatus.RUNNING
            // The job is marked RUNNING and stored before scheduling, because the job service
            // finds it by "job_id", which is the job's hashCode. A job that could not be stored is
            // not scheduled; the form stays for another try.
            if (!JsonStorage.addOrUpdateUploadJobToStorage(this, currentUploadJob)) {
                SimpleDialogs.showOneChoiceDialog(this, R.string.upload_failed, R.string.ok, null)
                return
            }
            // On a connection where uploads are allowed, the job is scheduled for any network
            // under job id 1. Otherwise the fragment is told that the upload is pending, and the
            // job uses job id 2 and runs only on an unmetered network.
            if (UserplatformHelper.isUploadAllowedOnCurrentConnection(this)) {
                mainFragment?.uploadPending(false)
                // Scheduler extras must be a PersistableBundle. The job itself is not passed, only
                // the key under which it was stored.
                val bundle = PersistableBundle()
                bundle.putInt("job_id", currentUploadJob.hashCode())
                val uploadJob1 = JobInfo.Builder(
                    1,
                    ComponentName(applicationContext, PhotoUploadJobService::class.java)
                )
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .setBackoffCriteria(PhotoUploadService.getBackoffInterval(), 0)
                    .build()
                val uploadJobScheduler =
                    getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
                // Scheduling with a job id that is already pending replaces that pending job,
                // because JobScheduler keeps one job per id.
                uploadJobScheduler.schedule(uploadJob1)
            } else {
                mainFragment?.uploadPending(true)
                val bundle = PersistableBundle()
                bundle.putInt("job_id", currentUploadJob.hashCode())
                val uploadJob1 = JobInfo.Builder(
                    2,
                    ComponentName(applicationContext, PhotoUploadJobService::class.java)
                )
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setExtras(bundle)
                    .setBackoffCriteria(PhotoUploadService.getBackoffInterval(), 0)
                    .build()
                val uploadJobScheduler =
                    getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
                uploadJobScheduler.schedule(uploadJob1)
            }
            isJobSchedulerUsed = true
        }
    }

    override fun shouldCancel() {
        // After a failed upload the activity closes at once. Otherwise a confirmation dialog is
        // shown first.
        if (isCancelRequested) {
            return
        }
        isCancelRequested = true
        if (!uploadFailed) {
            SimpleDialogs.showQuestionDialog(
                this,
                R.string.cancel_upload_confirm,
                -1,
                object : CustomDialogFragment.DialogEventListener {
                    override fun onDismiss(dialogInterface: DialogInterface) {
                        isCancelRequested = false
                    }

                    override fun onPositiveClicked() {
                        // Onboard Tracking
                        WipeBase.action("FotoUpload_abbrechen_Ja")
                        // Removing the stored job by its hashCode means generateUploadJob will not
                        // find and continue it later.
                        JsonStorage.removeUploadJob(
                            this@PhotoUploadActivityPhone,
                            currentUploadJob.hashCode()
                        )
                        finish()
                    }

                    override fun onNegativeClicked() {
                        isCancelRequested = false
                        // Onboard Tracking
                        WipeBase.action("FotoUpload_abbrechen_Nein")
                    }
                },
                R.style.DarkGreyTextColorBold,
                R.style.OEBlueTextColorBold,
                R.style.DarkGreyTextColorBold
            )
        } else {
            isCancelRequested = false
            finish()
        }
    }

    override fun shouldStartCamera() {
        // From Android 13 on the camera starts without a storage permission request. Older
        // versions ask for WRITE_EXTERNAL_STORAGE first.
        if (isTakingPhotosPossible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startCameraInternalAfterPermissions()
            } else {
                startCameraInternalRequestingPermissions()
            }
        }
    }

    fun startCameraInternalRequestingPermissions() {
        val permissions = PermissionRequester.getStringList(
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        val messages = intArrayOf(R.string.permission_name_storage)
        permissionRequester.performPermissionRequiringTaskForcedRequestPermissionDialog(
            object : PermissionRequester.PermissionRequest(permissions, *messages) {
                override fun requestIfMissing(): Boolean {
                    // Asks the user whenever the permission is missing.
                    return true
                }

                override fun onPermissionsAvailable() {
                    startCameraInternalAfterPermissions()
                }

                override fun onPermissionsMissing() {
                    // When the permission is refused, the double-click guard's onResume is called,
                    // just as when the photo file cannot be created.
                    activityDoubleClickAvoidanceSupport.onResume()
                }

                override fun onPermissionsBlocked() {
                    super.onPermissionsBlocked()
                }
            },
            false
        )
    }

    fun startCameraInternalAfterPermissions() {
        // Creates the temporary file and shares it through the FileProvider. Every app that can
        // handle the capture intent gets read and write access to its URI, then the camera starts
        // with request code 9013. If the file cannot be created, an error dialog is shown instead.
        var photoFile: File? = null
        try {
            photoFile = ImageHelper.createTmpImageFile(this, null)
            // The path is set before the camera is launched, so onActivityResult can add it to the
            // job.
            photoTakenFilePath = photoFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (photoFile != null) {
            mCurrentPhotoUri = FileProvider.getUriForFile(
                this,
                "de.norviza.android.fileprovider",
                photoFile
            )
            takePictureIntent?.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri)
            takePictureIntent?.flags =
                (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            val resInfoList = packageManager.queryIntentActivities(
                takePictureIntent!!,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            // Each app that can handle the capture intent gets read and write access to the URI,
            // so whichever camera app the user picks can write the photo.
            for (info in resInfoList) {
                grantUriPermission(
                    info.activityInfo.packageName,
                    mCurrentPhotoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            takePictureIntent?.let { startActivityForResult(it, 9013) }
        } else {
            SimpleDialogs.showSimpleDialog(
                this,
                R.string.error,
                R.string.photo_file_not_created
            )
            activityDoubleClickAvoidanceSupport.onResume()
        }
    }

    override fun shouldStartGallery() {
        // The tip is shown only once. The flag is saved as soon as the dialog opens, and only the
        // OK button then opens the gallery, so dismissing the tip skips the gallery this time.
        val showTip = KeyValueStorage.getBoolean("gallery_tip_shown", this, false)
        if (!showTip) {
            val data = DialogData()
            data.positiveButton(getString(R.string.ok))
                .message(getString(R.string.gallery_tip_select))
                .listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                        startGalleryInternal()
                    }

                    override fun onDismiss(dialogInterface: DialogInterface) {
                    }

                    override fun onNegativeClicked() {
                    }
                })
            SimpleDialogs.showQuestionDialog(this, data)
            KeyValueStorage.saveKeyValue(this, "gallery_tip_shown", true)
        } else {
            startGalleryInternal()
        }
    }

    fun startGalleryInternal() {
        // Android 13 and later ask for READ_MEDIA_IMAGES, and older versions for
        // READ_EXTERNAL_STORAGE. After that, both branches open the same multi-select document
        // picker for images with request code 9014.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = PermissionRequester.getStringList(
                "android.permission.READ_MEDIA_IMAGES"
            )
            val messages = intArrayOf(R.string.permission_name_storage)
            permissionRequester.performPermissionRequiringTaskForcedRequestPermissionDialog(
                object : PermissionRequester.PermissionRequest(permissions, *messages) {
                    override fun onPermissionsAvailable() {
                        val photoPickerIntent = Intent()
                        photoPickerIntent.action = Intent.ACTION_OPEN_DOCUMENT
                        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        // Requests a persistable read grant, so onActivityResult can keep access
                        // to the picked URIs.
                        photoPickerIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        )
                        photoPickerIntent.type = "image/*"
                        startActivityForResult(
                            Intent.createChooser(photoPickerIntent, ""),
                            9014
                        )
                    }

                    override fun onPermissionsMissing() {
                        activityDoubleClickAvoidanceSupport.onResume()
                    }
                },
                false
            )
        } else {
            val permissions = PermissionRequester.getStringList(
                "android.permission.READ_EXTERNAL_STORAGE"
            )
            val messages = intArrayOf(R.string.permission_name_storage)
            permissionRequester.performPermissionRequiringTaskForcedRequestPermissionDialog(
                object : PermissionRequester.PermissionRequest(permissions, *messages) {
                    override fun onPermissionsAvailable() {
                        val photoPickerIntent = Intent()
                        photoPickerIntent.action = Intent.ACTION_OPEN_DOCUMENT
                        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        photoPickerIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        )
                        photoPickerIntent.type = "image/*"
                        startActivityForResult(
                            Intent.createChooser(photoPickerIntent, ""),
                            9014
                        )
                    }

                    override fun onPermissionsMissing() {
                        activityDoubleClickAvoidanceSupport.onResume()
                    }
                },
                false
            )
        }
    }

    override fun shouldDelete(existingUpload: ImageResponse) {
        // Deletes only after the user confirms. The delete callback counts no error, or an error
        // code of 200 or 204, as success.
        val data = DialogData()
        data.positiveButton(getString(R.string.delete))
            .negativeButton(getString(R.string.cancel))
            .title(getString(R.string.delete))
            .message(getString(R.string.msg_photo_delete_confirmation))
            .listener(object : CustomDialogFragment.DialogEventListener {
                override fun onPositiveClicked() {
                    val activity = this@PhotoUploadActivityPhone
                    UserplatformHelper.haveGoUPClient(activity)
                        .deleteItem(
                            existingUpload, activity
                        ) { error: ApiException? ->
                            val status = error?.code ?: HttpURLConnection.HTTP_OK
                            if (error == null || status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT) {
                                // Nur wenn das Löschen wirklich erfolgreich war, finish() ausführen.
                                Handler(Looper.getMainLooper()).post { finish() }
                            } else {
                                val goupError = GoUPError.getFromApiException(
                                    error, GoUPActionContext.PHOTO_UPLOAD
                                )
                                // On failure the activity stays open, and a delete-specific error
                                // is shown and tracked.
                                GoUPClient.displayErrorDialog(
                                    activity, goupError,
                                    R.string.msg_photo_delete_failed, false
                                )
                                WipeHelper.handleGoUPErrorTracking(
                                    goupError, "goUPPhotoDelete"
                                )
                            }
                        }
                }

                override fun onDismiss(dialogInterface: DialogInterface) {}
                override fun onNegativeClicked() {}
            })
        SimpleDialogs.showQuestionDialog(this, data)
    }

    override fun shouldUpdate(currentUploadJob: UploadJob, existingUpload: ImageResponse) {
        // Shows the progress UI first. Both outcomes of the update dismiss it again.
        val activity = this
        showProgressUI()
        var loggedIn = false
        val session = moeTBClient?.session
        // An update is only sent with a live session. Without one, the progress UI is dismissed
        // again and an error is shown.
        if (session?.isAlive == true) {
            loggedIn = true
        }
        if (loggedIn) {
            UserplatformHelper.haveGoUPClient(activity)
                .updatePhotoAsync(
                    existingUpload.id,
                    currentUploadJob.comment,
                    currentUploadJob.externalLocationIds,
                    moeTBClient!!.session,
                    object : GoUPApiCallback<ImageResponse?>() {
                        // A non-null response, or an error whose code is 200 or 204, counts as a
                        // successful update and closes the activity from the main thread.
                        // Everything else shows an update error and tracks it.
                        public override fun onEither(response: ImageResponse?, error: ApiException?) {
                            dismissProgressUI()
                            val status = error?.code ?: HttpURLConnection.HTTP_OK
                            if (response != null || (error != null && (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT))) {
                                // Nur wenn der Update wirklich erfolgreich war, finish() ausführen.
                                val handler: Handler = Handler(Looper.getMainLooper())
                                handler.post(Runnable { activity.finish() })
                            } else {
                                val goupError = GoUPError.getFromApiException(
                                    error,
                                    GoUPActionContext.PHOTO_UPLOAD
                                )
                                GoUPClient.displayErrorDialog(
                                    activity,
                                    goupError,
                                    R.string.msg_photo_update_failed,
                                    false
                                )
                                WipeHelper.handleGoUPErrorTracking(goupError, "goUPPhotoUpdate")
                            }
                        }
                    })
        } else {
            dismissProgressUI()
            SimpleDialogs.showSimpleDialog(this, R.string.error, R.string.msg_photo_update_failed)
        }

    }

    override fun processCredential(
        credential: Credential?,
        listener: CredentialsListener?,
    ) {
        // The login fragment gets the credential before the base class handles it.
        registerLoginFragment?.processCredential(credential)
        super.processCredential(credential, listener)
    }

    // region MOeTB-Observer

    /**
     * Observer für das Ergebnis eines MOeTB-Logins (nach
     * Golocal-Registrierung oder -Login).
     *
     * @see ReviewsPlatformMediator.lastLoginLiveData
     */
    private val moetbLoginObserver = Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { result ->
        if (result!!.isEmpty()) return@Observer
        // An empty result is the cleared state and is ignored. Only a result holding a live
        // session counts as a successful login.
        if (result!!.hasResult() && result!!.result?.isAlive() == true) {
            isAfterLogin = true
            mainFragment?.setAfterRegister(false)
            mainFragment?.setAfterLogin(true)
            // Credentials are saved only after a manual login, not after one that came from Smart
            // Lock. The Smart Lock flag is reset in both cases.
            if (!isSmartLockLogin) {
                result!!.result?.credentials?.let { creds ->
                    saveCredentials(creds.userName(), creds.password(), false)
                }
            }
            isSmartLockLogin = false
            onGolocalLoginStatusChanged()
            // currentUploadJob must be set here, because it is force-unwrapped to continue the
            // upload after login.
            navigateToAfterRegisterLogin(currentUploadJob!!)
            // The stored login result is cleared, so the observer does not act on the same login
            // again.
            ReviewsPlatformMediator.getInstance().clearLastLogin()
        } else {
            isSmartLockLogin = false
            // The login fragment may handle the error itself. Only when it does not, or there is
            // no fragment, the generic dialog and tracking are used.
            if (registerLoginFragment?.onLoginError(result!!.error) != true) {
                MOeTBClient.displayErrorDialog(this, result!!.error)
                WipeHelper.handleRegisterLoginErrorTracking(result!!.error, "login")
            }
            ReviewsPlatformMediator.getInstance().clearLastLogin()
        }
    }

    /**
     * Observer für das Ergebnis einer MOeTB-Registrierung (nach
     * Golocal-Registrierung oder -Login).
     *
     * @see ReviewsPlatformMediator.lastRegistrationLiveData
     */
    private val moetbRegisterObserver = Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { result ->
        if (result!!.isEmpty()) return@Observer
        // A live session after registration marks the flow as after-register and saves the new
        // credentials.
        if (result!!.hasResult() && result!!.result?.isAlive() == true) {
            isAfterRegister = true
            mainFragment?.setAfterRegister(true)
            result!!.result?.credentials?.let { creds ->
                saveCredentials(creds.userName(), creds.password(), false)
            }
            // The job takes the user id of the new session before the upload continues.
            currentUploadJob?.userId = result!!.result?.userId
            // With more than one item in the job, the user must first acknowledge a warning. Only
            // OK continues the upload, so dismissing the warning leaves the flow where it is.
            if ((currentUploadJob?.totalItemCount ?: 0) > 1) {
                val data = DialogData()
                data.positiveButton(
                    getString(R.string.ok)
                )
                    .title(getString(R.string.warning)).message(
                        getString(
                            R.string.gallery_warning_only_one_photo_will_be_uploaded
                        )
                    )
                    .listener(object : CustomDialogFragment.DialogEventListener {
                        override fun onPositiveClicked() {
                            navigateToAfterRegisterLogin(currentUploadJob!!)
                        }

                        override fun onDismiss(dialogInterface: DialogInterface) {}
                        override fun onNegativeClicked() {}
                    })
                SimpleDialogs.showQuestionDialog(this, data)
            } else {
                navigateToAfterRegisterLogin(currentUploadJob!!)
            }
            // The stored registration result is cleared in both branches, so it is handled only
            // once.
            ReviewsPlatformMediator.getInstance().clearLastRegister()
        } else {
            if (registerLoginFragment?.onLoginError(result!!.error) != true) {
                MOeTBClient.displayErrorDialog(this, result!!.error)
                WipeHelper.handleRegisterLoginErrorTracking(result!!.error, "register")
            }
            ReviewsPlatformMediator.getInstance().clearLastRegister()
        }
    }

    /**
     * URIs picked in the gallery. onActivityResult fills the list, and
     * processPictureSelectedInBackground empties it after processing.
     */
    private val selectedImages = mutableListOf<Uri>()

    /**
     * Runs on an IO dispatcher. Each selected URI is copied into a new temp file whose path goes
     * into the job. The copy is then prepared like a camera photo: orientation is read, the image
     * is scaled and rotated when needed, saved as JPEG into the same file, and default EXIF values
     * are added. A URI that cannot be opened or copied is logged and skipped.
     */
    fun afterPictureSelected(scope: CoroutineScope) {
        for (srcImageUri in selectedImages) {
            // The scope is checked before each image and between the expensive steps, so a
            // cancelled coroutine stops before the next file write.
            if (!scope.isActive) return
            // Ausgewähltes Bild in eine temporäre Datei kopieren
            val tmpPhotoFile: File = try {
                val inputFileDescriptor = contentResolver.openFileDescriptor(srcImageUri, "r")
                if (null == inputFileDescriptor) {
                    Log.error(PhotoUploadActivityPhone::class.java.simpleName, "error copying to temp file from {} (content resolver returned null)", srcImageUri)
                    continue
                }

                val inputStream = FileInputStream(inputFileDescriptor.fileDescriptor)
                val file = ImageHelper.createTmpImageFile(this, null)
                IOUtils.copy(inputStream, FileOutputStream(file))
                // The path joins the job right after the copy. If the later scaling or rotation
                // does not happen, the unmodified copy stays in the job.
                currentUploadJob?.addItemFilePath(file.absolutePath)
                inputFileDescriptor.close()
                file
            } catch (e: IOException) {
                Log.error(PhotoUploadActivityPhone::class.java.simpleName, "error copying to temp file from {}", e, srcImageUri)
                continue
            }
            val tmpPhotoPath = tmpPhotoFile.absolutePath

            if (!scope.isActive) return
            Log.debug(
                "Upload",
                "Processing path {} from Uri {}",
                tmpPhotoPath,
                srcImageUri,
            )

            // The EXIF data of the copy is read first, because re-encoding the bitmap below writes
            // a file without the original metadata.
            var exif: ExifInterface? = null
            var exifMap: HashMap<String, String>? = null
            var rotation = 0
            var orientation = 0
            try {
                exif = ExifInterface(tmpPhotoPath).also {
                    exifMap = ImageHelper.readExifData(it)
                    // A rotation tag becomes a rotation angle, and the stored orientation is set
                    // to NORMAL, because the pixels themselves get turned below. Mirrored and
                    // transposed orientations fall into the default branch and are not rotated.
                    orientation = it.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> {
                            rotation = 90
                            orientation = ExifInterface.ORIENTATION_NORMAL

                            Log.debug("Upload", "ORIENTATION_ROTATE_90")
                        }

                        ExifInterface.ORIENTATION_ROTATE_180 -> {
                            rotation = 180
                            orientation = ExifInterface.ORIENTATION_NORMAL

                            Log.debug("Upload", "ORIENTATION_ROTATE_180")
                        }

                        ExifInterface.ORIENTATION_ROTATE_270 -> {
                            rotation = 270
                            orientation = ExifInterface.ORIENTATION_NORMAL

                            Log.debug("Upload", "ORIENTATION_ROTATE_270")
                        }

                        ExifInterface.ORIENTATION_NORMAL -> {
                            rotation = 0

                            Log.debug("Upload", "ORIENTATION_NORMAL")
                        }

                        else -> {
                            rotation = 0

                            Log.debug("Upload", "ORIENTATION_UNDEFINED")
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Bild bei Bedarf verkleinern
            val size = ImageHelper.getImageDimensions(tmpPhotoPath)
            // newSize is null when no scaling is needed. With no rotation either, rotatedImage
            // stays null, and the copy is neither rewritten nor given new EXIF data.
            val newSize = calculateScaledSize(size.x, size.y)
            val imageToStore = if (newSize != null) {
                ImageHelper.getScaledImage(tmpPhotoPath, size, newSize)
            } else {
                null
            }

            // UserImage drehen
            val rotatedImage: Bitmap? = if (rotation > 0) {
                (imageToStore ?: BitmapFactory.decodeFile(tmpPhotoPath))
                    ?.let { ImageHelper.rotateImageIfRequired(rotation, it) }
            } else {
                // Without rotation, only a scaled bitmap needs writing. With rotation but no
                // scaling, the branch above decodes the full file so it can still be turned.
                imageToStore
            }

            if (!scope.isActive) return
            // Bild speichern
            if (null != rotatedImage) {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The bitmap is encoded as JPEG at quality 70 in memory before the temp file is
                // overwritten.
                rotatedImage.compress(
                    Bitmap.CompressFormat.JPEG, 70,
                    byteArrayOutputStream
                )

                var fileOutputStream: FileOutputStream? = null
                try {
                    // append is false, so the JPEG replaces the copied bytes. ExifInterface is
                    // then reopened on the new file, and the metadata is written into it.
                    fileOutputStream = FileOutputStream(tmpPhotoFile, false)
                    fileOutputStream.write(byteArrayOutputStream.toByteArray())
                    exif = ExifInterface(tmpPhotoFile.absolutePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // The bitmap is recycled once its bytes are written, which frees its pixel memory
                // before the next image is processed.
                rotatedImage.recycle()

                // Defaults only fill empty tags. The capture time becomes now, in the form
                // day.month.year hour:minute:second, the maker and model become this device's, and
                // GPS comes from the current device location when location access is permitted.
                if (null != exif && null != exifMap) {
                    // Füge gewünschte Defualt-Exif-Werte hinzu wenn nicht vorhanden
                    if (!StringFormatTool.hasText(exifMap[ExifInterface.TAG_DATETIME])) {
                        exifMap[ExifInterface.TAG_DATETIME] = String.format(
                            Locale.GERMANY,
                            "%1\$td.%1\$tm.%1\$tY %1\$tH:%1\$tM:%1\$tS",
                            Calendar.getInstance(),
                        )
                    }
                    if (!StringFormatTool.hasText(exifMap[ExifInterface.TAG_MAKE])) {
                        exifMap[ExifInterface.TAG_MAKE] = Build.MANUFACTURER
                    }
                    if (!StringFormatTool.hasText(exifMap[ExifInterface.TAG_MODEL])) {
                        exifMap[ExifInterface.TAG_MODEL] = Build.MODEL
                    }
                    if (!StringFormatTool.hasText(exifMap[ExifInterface.TAG_GPS_LATITUDE]) && PermissionRequester.isLocationPermitted(
                            this
                        )
                    ) {
                        val currentLocation = LocationService.getCurrentDeviceLocation()

                        // Location.convert with FORMAT_SECONDS gives "degrees:minutes:seconds".
                        // Degrees and minutes are used as they are, and the seconds, with any
                        // decimal comma replaced by a dot, are rounded. For example, 52.5 gives
                        // "52:30:0" and is stored as "52/1,30/1,0/1".
                        var lat = Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                        lat = lat.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[2]
                            .replace(',', '.')
                        exifMap[ExifInterface.TAG_GPS_LATITUDE] = String.format(
                            Locale.GERMANY, "%s/1,%s/1,%d/1",
                            Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                                .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0],
                            Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                                .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1], lat.toDouble().roundToLong()
                        )
                        // Only a value above zero gives N. Zero and negative latitudes give S.
                        exifMap[ExifInterface.TAG_GPS_LATITUDE_REF] =
                            if (currentLocation.lat > 0) "N" else "S"
                        var lon = Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                        lon = lon.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[2]
                            .replace(',', '.')
                        exifMap[ExifInterface.TAG_GPS_LONGITUDE] = String.format(
                            Locale.GERMANY, "%s/1,%s/1,%d/1",
                            Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                                .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0],
                            Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                                .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1], lon.toDouble().roundToLong()
                        )
                        // Only a value above zero gives E. Zero and negative longitudes give W.
                        exifMap[ExifInterface.TAG_GPS_LONGITUDE_REF] =
                            if (currentLocation.lon > 0) "E" else "W"
                        // In EXIF, altitude ref "0" means above sea level. Altitudes below zero
                        // are not written. For example, 34.6 is rounded and stored as "35/1".
                        if (currentLocation.altitude >= 0) {
                            exifMap[ExifInterface.TAG_GPS_ALTITUDE_REF] = "0"
                            exifMap[ExifInterface.TAG_GPS_ALTITUDE] = String.format(
                                Locale.GERMANY, "%d/1",
                                currentLocation.altitude.roundToLong()
                            )
                        }
                    }

                    // Setzen der Exif-Attribute im Bild
                    for ((key, value) in exifMap!!.entries) {
                        // Every tag read from the original, plus the filled defaults, is copied
                        // onto the re-encoded file. Orientation is then overwritten with the value
                        // derived above.
                        exif.setAttribute(key, value)
                    }
                    exif.setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        orientation.toString()
                    )
                    if (!scope.isActive) return
                    try {
                        // saveAttributes writes the tags into the file. Any failure is only
                        // printed, and the image stays without the new metadata.
                        exif.saveAttributes()
                    } catch (nullPointerException: NullPointerException) {
                        nullPointerException.printStackTrace()
                    } catch (ioException: IOException) {
                        ioException.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Prepares the camera photo in place. Orientation is read, the image is scaled and rotated
     * when needed, the file is replaced with a JPEG at quality 70, and EXIF is written back.
     * Unlike afterPictureSelected, EXIF is written whenever it could be read, even if the image
     * was not rewritten. GPS values go straight onto the ExifInterface before the stored tags are
     * copied. Finally, a media scan is requested for the file.
     */
    fun afterPictureTaken(scope: CoroutineScope) {
        var exif: ExifInterface? = null
        var exifMap: HashMap<String, String>? = null
        var rotation = 0
        var orientation = 0
        // Any exception while reading leaves exif null, so no metadata is written back later.
        try {
            exif = ExifInterface(photoTakenFilePath).also {
                exifMap = ImageHelper.readExifData(it)
                orientation = it.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        rotation = 90
                        orientation = ExifInterface.ORIENTATION_NORMAL

                        Log.debug("Upload", "ORIENTATION_ROTATE_90")
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        rotation = 180
                        orientation = ExifInterface.ORIENTATION_NORMAL

                        Log.debug("Upload", "ORIENTATION_ROTATE_180")
                    }

                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        rotation = 270
                        orientation = ExifInterface.ORIENTATION_NORMAL

                        Log.debug("Upload", "ORIENTATION_ROTATE_270")
                    }

                    ExifInterface.ORIENTATION_NORMAL -> {
                        rotation = 0

                        Log.debug("Upload", "ORIENTATION_NORMAL")
                    }

                    else -> {
                        rotation = 0

                        Log.debug("Upload", "ORIENTATION_UNDEFINED")
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (!scope.isActive) return
        // Bild bei Bedarf verkleinern
        val size = ImageHelper.getImageDimensions(photoTakenFilePath)
        val newSize = calculateScaledSize(size.x, size.y)
        // Scaling follows calculateScaledSize. A photo whose longer side is 1920 pixels or less
        // gives no scaled bitmap.
        val imageToStore = if (newSize == null) null else ImageHelper.getScaledImage(photoTakenFilePath, size, newSize)

        // UserImage drehen
        val rotatedImage = if (rotation > 0) {
            (imageToStore ?: BitmapFactory.decodeFile(photoTakenFilePath))
                ?.let { ImageHelper.rotateImageIfRequired(rotation, it) }
        } else {
            imageToStore
        }
        if (!scope.isActive) return
        // Bild speichern
        if (null != rotatedImage) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            rotatedImage.compress(
                Bitmap.CompressFormat.JPEG, 70,
                byteArrayOutputStream
            )

            var fileOutputStream: FileOutputStream? = null
            try {
                // The camera file is deleted and created again empty before the re-encoded bytes
                // are written to the same path.
                val file = File(photoTakenFilePath)
                file.delete()
                file.createNewFile()
                fileOutputStream = FileOutputStream(file, false)
                fileOutputStream.write(byteArrayOutputStream.toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            rotatedImage.recycle()
        }
        if (!scope.isActive) return
        if (null != exif) {
            // exifMap was filled while exif was read, so it is present whenever exif is.
            if (!StringFormatTool.hasText(exifMap!![ExifInterface.TAG_DATETIME])) {
                val sdf = String.format(
                    Locale.GERMANY,
                    "%1\$td.%1\$tm.%1\$tY %1\$tH:%1\$tM:%1\$tS",
                    Calendar.getInstance()
                )
                exifMap!![ExifInterface.TAG_DATETIME] = sdf
            }
            if (!StringFormatTool.hasText(exifMap!![ExifInterface.TAG_MAKE])) {
                exifMap!![ExifInterface.TAG_MAKE] = Build.MANUFACTURER
            }
            if (!StringFormatTool.hasText(exifMap!![ExifInterface.TAG_MODEL])) {
                exifMap!![ExifInterface.TAG_MODEL] = Build.MODEL
            }
            if (!StringFormatTool.hasText(exifMap!![ExifInterface.TAG_GPS_LATITUDE]) && PermissionRequester.isLocationPermitted(this)) {
                val currentLocation =
                    LocationService.getCurrentDeviceLocation()

                var lat = Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                lat = lat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
                    .replace(',', '.')
                // Built like the gallery variant. For example, a latitude of 48.25 gives
                // "48:15:0", which is stored as "48/1,15/1,0/1".
                exif.setAttribute(
                    ExifInterface.TAG_GPS_LATITUDE, String.format(
                        Locale.GERMANY, "%s/1,%s/1,%d/1",
                        Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                            .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0],
                        Location.convert(currentLocation.lat, Location.FORMAT_SECONDS)
                            .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1], lat.toDouble().roundToInt()
                    )
                )
                exif.setAttribute(
                    ExifInterface.TAG_GPS_LATITUDE_REF,
                    (if (currentLocation.lat > 0) "N" else "S")
                )
                var lon = Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                lon = lon.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
                    .replace(',', '.')
                exif.setAttribute(
                    ExifInterface.TAG_GPS_LONGITUDE, String.format(
                        Locale.GERMANY, "%s/1,%s/1,%d/1",
                        Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                            .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0],
                        Location.convert(currentLocation.lon, Location.FORMAT_SECONDS)
                            .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1], lon.toDouble().roundToInt()
                    )
                )
                exif.setAttribute(
                    ExifInterface.TAG_GPS_LONGITUDE_REF,
                    (if (currentLocation.lon > 0) "E" else "W")
                )
                // Only altitudes of zero or more are written, with ref "0" for above sea level.
                if (currentLocation.altitude >= 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0")
                    exif.setAttribute(
                        ExifInterface.TAG_GPS_ALTITUDE, String.format(
                            Locale.GERMANY, "%d/1",
                            currentLocation.altitude.roundToInt()
                        )
                    )
                }
            }
            if (!scope.isActive) return
            // The tags that were read, with the filled defaults, are set after the GPS values. The
            // orientation then overrides the value that was read.
            for ((key, value) in exifMap!!.entries) {
                exif.setAttribute(key, value)
            }
            exif.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                orientation.toString()
            )
            try {
                exif.saveAttributes()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        if (!scope.isActive) return
        // add picture to gallery
        val mediaScanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        val contentUri = Uri.fromFile(File(photoTakenFilePath))
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }

    // endregion

}
