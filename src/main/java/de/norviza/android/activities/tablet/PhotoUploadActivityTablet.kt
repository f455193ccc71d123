/*
 * Runs the tablet screen where a user adds photos to a location, or edits or deletes an earlier
 * photo upload, and hands the result to a background upload. Camera and gallery results only
 * record their request code in onActivityResult. onResume then processes the images off the main
 * thread (scale, rotate, recompress, rewrite EXIF) and shows data entry. The flow step lives in
 * currentUploadFlowScreen, which onResume, backPressed and the navigate methods read and set.
 * Login and registration results arrive through two LiveData observers. startUpload stores the
 * UploadJob before scheduling a JobScheduler job, whose outcome returns through
 * UploadPhotoCoroutine.state to onUploadEnd.
 */
package de.norviza.android.activities.tablet

import android.Manifest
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.facebook.AccessToken
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.util.IOUtils
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ERatingsProvider
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.DetailMapFragment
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
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.JsonStorage
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.SocialSDKInitializer
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.client.model.FunnelType
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.search_service.IResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Generic over the hit list, hit item and a third type so it can share ReloadingSupport and
 * DetailMapFragment with them. It implements the navigation and photo-selection callbacks that
 * PhotosUploadFragment calls, and the login-open callback of RegisterLoginFragment. The fields
 * below hold the state of one upload flow. The methods hand that state to each other rather than
 * passing it as arguments.
 */
class PhotoUploadActivityTablet<L: HitListBase<L, I, C>, I: HitItem<L, I, C>, C> : NorviZaActivityTablet(), IPhotosUploadNavigation,
        IPhotoSelector,
        RegisterLoginFragment.onLoginOpenListener {

    companion object {
        /**
         * Tracks the picture-start event, then launches this activity with the caller's extras.
         * The bundle must not be null: the !! throws before any activity starts, but only after
         * the event has already been tracked.
         */
        fun start(context: Context, bundle: Bundle?) {
            OeAdjust.UGC_PICTURE_START.track()
            val photoInputIntent = Intent(context, PhotoUploadActivityTablet::class.java)
            photoInputIntent.putExtras(bundle!!)
            context.startActivity(photoInputIntent)
        }

        /**
         * Returns the size that fits the longer side into 1920 px at the same aspect ratio, or
         * null when no scaling is needed. Example: 4000×3000 gives a factor of 4000/1920 ≈ 2.083,
         * so x = 1920 and y = 1440. A 1920×1080 image gives a factor of exactly 1 and returns
         * null, as does 0×0. Callers read null as "keep the original pixels".
         */
        fun calculateScaledSize(width: Int, height: Int): Point? {
            val max = max(width, height)
            val resizeFactor = max.toDouble() / 1920
            var result: Point? = null
            // Only a factor above 1 scales, so images are never enlarged.
            if (resizeFactor > 1) {
                result = Point()
                // Each side is rounded to the nearest pixel rather than truncated. For example,
                // 1999 on a 2001×1999 image becomes 1999/1.0422 ≈ 1918.1, which rounds to 1918.
                result.x = (width / resizeFactor).roundToLong().toInt()
                result.y = (height / resizeFactor).roundToLong().toInt()
            }
            return result
        }
    }

    /**
     * Location this upload belongs to, set by the reload callback in onCreate. It stays null when
     * the input describes an existing upload instead.
     */
    var hititem: I? = null
    /**
     * Absolute position of hititem in its hit list, passed on when the review editor is opened.
     */
    var index: Int = 0
    /**
     * Camera intent built once in onCreate. checkForCamera probes it, and
     * startCameraInternalAfterPermissions adds the output URI and grant flags before launching it.
     */
    var takePictureIntent: Intent? = null
    /**
     * Session user id read in onCreate before generateUploadJob runs, so a newly built job carries
     * it from the start.
     */
    var userId: String = ""
    /**
     * The job being filled and uploaded. Photo paths are appended as images are taken or copied,
     * and startUpload stores it. Its hashCode is the id passed to the job service and the key used
     * to remove it on cancel.
     */
    var currentUploadJob: UploadJob? = null
    /**
     * Location id for the GOUP provider, taken from hititem or from the location of
     * existingUpload.
     */
    var locationId: String? = null
    /**
     * Upload being edited or deleted, read from the input bundle when no hit item is restored.
     */
    var existingUpload: ImageResponse? = null
    /**
     * Absolute path of the temp file the camera writes into; empty until the camera is started. It
     * is read again by onActivityResult and afterPictureTaken, so it must still hold the same path
     * when the camera returns.
     */
    var photoTakenFilePath: String = ""
    /**
     * FileProvider content URI for photoTakenFilePath, handed to the camera app and granted to it.
     */
    var mCurrentPhotoUri: Uri? = null
    /**
     * True only when the device reports a camera and some activity handles the capture intent; set
     * by checkForCamera.
     */
    var isTakingPhotosPossible: Boolean = false
    /**
     * Current step of the flow. onResume re-shows this step, backPressed steps it back, and each
     * navigate method sets it and forwards it to mainFragment.
     */
    var currentUploadFlowScreen: EUploadFlowScreen = EUploadFlowScreen.START
    /**
     * Request code of an activity result still waiting to be processed in onResume; -1 means none.
     * Android delivers onActivityResult before onResume, so the heavy image work is deferred to
     * onResume.
     */
    var lastRequestCode: Int = -1
    /**
     * Created on first navigation to the start screen and found again by tag in onResumeFragments
     * after a recreation.
     */
    var mainFragment: PhotosUploadFragment? = null
    /**
     * Created on first navigation to login and configured for the upload action. It is found again
     * by tag after a recreation.
     */
    var registerLoginFragment: RegisterLoginFragment? = null
    /**
     * Tracks the funnel of this upload. It is created in onCreate when absent, and resetUpload
     * replaces it and hands the new one to mainFragment.
     */
    var funnelHelper: FunnelAnalysisHelper? = null
    /**
     * Login client fetched in onCreate. startUpload and onGolocalLoginStatusChanged use !! on it,
     * so they need onCreate to have run first.
     */
    var moeTBClient: MOeTBClient? = null
    /**
     * Set when the session was logged in at onCreate or a later login succeeds. Together with
     * isAfterRegister, it makes startUpload skip the login screen and go to
     * navigateToAfterRegisterLogin.
     */
    var isAfterLogin = false
    var isAfterRegister: Boolean = false
    /**
     * Set once an upload has been scheduled, and passed to the error dialog in onUploadEnd.
     */
    var isJobSchedulerUsed = false
    /**
     * Set by a failed upload. shouldCancel then finishes at once without asking.
     */
    var uploadFailed: Boolean = false
    /**
     * Guards shouldCancel so that a second call while the confirm dialog is up does nothing. It is
     * cleared when the dialog is dismissed or answered no.
     */
    var isCancelRequested: Boolean = false
    /**
     * Restores the hit list, item and input bundle in onCreate, and writes the item back in
     * onSaveInstanceState.
     */
    val reloader: ReloadingSupport<L, I, C> = ReloadingSupport(this)
    var mapFragment: DetailMapFragment<L, I, C>? = null
    /**
     * NEW unless the input bundle asks otherwise. EDIT_OR_DELETE makes navigateToStart open on the
     * entry form.
     */
    var editMode = EEditMode.NEW
    /**
     * Input bundle returned by the reloader. It is re-saved in onSaveInstanceState and handed,
     * with the job added, to mainFragment.
     */
    var bundle: Bundle? = null

    /**
     * Copies the whole input bundle into the saved state so the next onCreate restores the same
     * input, then lets the reloader add the current item.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(bundle)
        reloader.onSaveInstanceState(hititem, outState)
    }

    /**
     * Sets up the status bar, restores the item or existing upload, reads the login state, builds
     * the upload job and subscribes to upload, login and registration results. generateUploadJob
     * reads hititem, existingUpload, locationId and userId, so it is called after the reload call
     * and after userId is read.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (funnelHelper == null) {
            funnelHelper = FunnelAnalysisHelper(FunnelType.FOTOUPLOAD)
        }
        val window = window
        // Gives a white status bar with dark icons: the window draws the bar background,
        // translucency is off, and LIGHT_STATUS_BAR switches the icons to dark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(de.norviza.android.R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        hideFindLocation()

        // The callback receives the restored item. With an item, the upload is tied to it,
        // interest is reported and the map shows it. Without one, the input bundle must carry the
        // edit data: input!! throws if it is missing.
        this.bundle = reloader.restoreAllOptional(bundle, object: ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, hitList: L?, hitItem: I?, remoteStatus: RemoteStatus?, input: Bundle?, searched: Boolean) {
                hititem = hitItem
                val hasItem = this@PhotoUploadActivityTablet.hititem != null
                if (hasItem) {
                    // Index and GOUP location id are copied from the item so that
                    // generateUploadJob and navigateToNewReview can use them.
                    index = hititem!!.absoluteIndex
                    this@PhotoUploadActivityTablet.locationId = hititem!!.locationId(ERatingsProvider.GOUP)
                    LocalTopsClient.setInterest(ActionEnum.FOTOUPLOADSTART, hititem)
                    OeAdjust.UGC_PICTURE_START.track()
                    initMapFragment()
                } else {
                    // A missing edit mode falls back to NEW.
                    editMode = Nullsafe.defaultIfNull(input!!.getSerializable("upload_edit_mode") as EEditMode?, EEditMode.NEW)
                    existingUpload = input.getSerializable("existing_upload") as ImageResponse?
                    val locationId = GoUPClient.extractRecuid(existingUpload)
                    if (StringFormatTool.hasText(locationId)) {
                        SearchCollection.startDetailSearchById(locationId, this@PhotoUploadActivityTablet, PhotoUploadSearchResultListener(this@PhotoUploadActivityTablet))
                    } else {
                        initMapFragment()
                    }
                    // locationId comes from the upload's own location and stays unset when that
                    // location is null.
                    if (existingUpload != null) {
                        val location = existingUpload!!.location
                        if (location != null) {
                            this@PhotoUploadActivityTablet.locationId = location.id
                        }
                    }
                }
            }
        })

        // Login state and user id are read once here. Later changes arrive through the login and
        // register observers.
        val client = UserplatformHelper.haveMOeTBClient(this)
        isAfterLogin = client.isLoggedIn
        userId = client.session.userId

        this.moeTBClient = client
        this.takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        findViewById<View>(de.norviza.android.R.id.toolbar_shadow).visibility = View.VISIBLE

        // Collects upload results for as long as the lifecycle scope lives; see onUploadEnd.
        observeUploadStatus()
        currentUploadJob = generateUploadJob()
        isCancelRequested = false
        // Old login, registration and password-reset results are cleared before observing. A
        // LiveData hands its last value to a new observer, so without this a result from an
        // earlier screen would be replayed here.
        ReviewsPlatformMediator.getInstance().clearLastLogin().clearLastRegister().clearLastPasswordReset()
                .lastLoginLiveData().observe(this, goupLoginObserver)
        ReviewsPlatformMediator.getInstance().lastRegistrationLiveData().observe(this, goupRegisterObserver)
    }

    /**
     * Collection runs until the lifecycle scope is cancelled on destroy, and every emitted state
     * goes to onUploadEnd.
     */
    fun observeUploadStatus() {
        lifecycleScope.launch {
            UploadPhotoCoroutine.state.collect { onUploadEnd(it) }
        }
    }

    /**
     * A progress counts as failed only when it carries a result object that has no result. In that
     * case the job status returns to INIT, an error dialog is shown and the flow moves to
     * LAST_ERROR. Any other state, including one with a null result, takes the success branch: the
     * funnel reaches DONE, interest is reported and the flow moves to LAST_SUCCESS.
     */
    fun onUploadEnd(progress: UploadProgress) {
        if (progress.result != null && !progress.result.hasResult()) {
            currentUploadJob?.status = UploadJob.EStatus.INIT
            progress.result.error?.let { exception ->
                val error = GoUPError.getFromException(exception, GoUPActionContext.PHOTO_UPLOAD)
                // IMAGE_EXISTS gets its own message naming the item URI. Every other error goes
                // through the shared GoUP error dialog.
                if (error === GoUPError.IMAGE_EXISTS) {
                    SimpleDialogs.showOneChoiceDialog(this, resources.getString(de.norviza.android.R.string.error),
                            resources.getString(de.norviza.android.R.string.image_already_exists_error, progress.currentItemUri), "OK", null)
                } else {
                    GoUPClient.displayErrorDialog(this, error, -1, isJobSchedulerUsed)
                }
                WipeHelper.handleGoUPErrorTracking(error, "goUPPhotoUpload1")
            }
            // Recorded so that shouldCancel later closes the screen without asking.
            uploadFailed = true
            navigateToAfterError()
        } else {
            funnelHelper?.setStep(FunnelStep.DONE)
            // Only the first id of the photo_ids extra is reported. With no ids, an empty string
            // is sent.
            var uploadIds = intent.extras?.getStringArray("photo_ids")
            if (uploadIds == null) uploadIds = emptyArray()
            LocalTopsClient.setInterest(ActionEnum.FOTOUPLOADDONE, hititem, "norviza", uploadIds.firstOrNull() ?: "", LtCall.ignore())
            OeAdjust.UGC_PICTURE_DONE.track()
            navigateToAfterUpload()
        }
    }

    /**
     * Reuses the map if it exists and only updates its item. Otherwise it creates the map once and
     * places it in the extended area under its tag, which onResumeFragments uses to find it again.
     */
    fun initMapFragment() {
        if (mapFragment != null) {
            mapFragment?.updateDetail(hititem)
        } else {
            val detailMapFragment = DetailMapFragment<L, I, C>()
            mapFragment = detailMapFragment
            detailMapFragment.setArguments(hititem, false)
            this@PhotoUploadActivityTablet.replaceExtendedFragment(detailMapFragment, DetailMapFragment.TAG)
        }
    }

    /**
     * Builds the Facebook callback manager and Google sign-in client used by the social login
     * results routed in onActivityResult.
     */
    override fun initSocialLogins() {
        callbackManager = SocialSDKInitializer.createFacebookClient(this)
        mGoogleSignInClient = SocialSDKInitializer.createGoogleApiClient(this)
    }

    override fun onResume() {
        super.onResume()
        // 9013: photo taken with the camera, 9014: photos picked from the gallery
        if (lastRequestCode == 9013) {
            // The code is reset after starting the work so that the next resume does not process
            // the same result again.
            processPictureTakenInBackground()
            lastRequestCode = -1
        } else if (lastRequestCode == 9014) {
            processPictureSelectedInBackground()
            lastRequestCode = -1
        } else {
            // With nothing pending, the stored step is shown again. UPLOAD and ENTRY both return
            // to data entry, and START or any other value rebuilds the start screen.
            when (currentUploadFlowScreen) {
                EUploadFlowScreen.ENTRY, EUploadFlowScreen.UPLOAD -> navigateToDataEntry()
                // Needs a non-null currentUploadJob, because the !! throws otherwise.
                EUploadFlowScreen.LOGIN_REGISTER -> navigateToRegisterLogin(currentUploadJob!!)
                EUploadFlowScreen.LAST_ERROR -> navigateToAfterError()
                EUploadFlowScreen.LAST_SUCCESS -> navigateToAfterUpload()
                else -> navigateToStart()
            }
        }
    }

    /**
     * After a recreation the fields start empty while the fragment manager still holds the
     * fragments, so they are looked up by tag. A missing tag or a different type leaves the field
     * null.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            mapFragment = supportFragmentManager.findFragmentByTag(DetailMapFragment.TAG) as? DetailMapFragment<L, I, C>
            mainFragment = supportFragmentManager.findFragmentByTag(PhotosUploadFragment.TAG) as? PhotosUploadFragment
            registerLoginFragment = supportFragmentManager.findFragmentByTag(RegisterLoginFragment.TAG) as? RegisterLoginFragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counterpart to the observe calls made on the mediator in onCreate.
        ReviewsPlatformMediator.getInstance().removeAllObserversForOwner(this)
    }

    /**
     * Only records what came back; the images are processed in onResume. For the camera, RESULT_OK
     * adds the temp path to the job and remembers the code, and any other result resets the flow
     * to START. For the gallery, each returned URI is queued in selectedImages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            9013 -> {
                if (resultCode == RESULT_OK) {
                    currentUploadJob?.addItemFilePath(photoTakenFilePath)
                    lastRequestCode = requestCode
                } else {
                    lastRequestCode = -1
                    currentUploadFlowScreen = EUploadFlowScreen.START
                }
            }

            9014 -> {
                if (data != null) {
                    val clipData = data.clipData
                    var failOnCopy = false
                    if (clipData != null) {
                        // A missing URI does not stop the loop. The flag is checked after all
                        // items have been queued.
                        for (i in 0..<clipData.itemCount) {
                            val clipItemUri = clipData.getItemAt(i).uri
                            if (clipItemUri != null) {
                                // Each picked URI is asked for persistent access before being
                                // queued, so it can be read later from the IO coroutine.
                                contentResolver.takePersistableUriPermission(clipItemUri, 0)
                                selectedImages.add(clipItemUri)
                            } else {
                                failOnCopy = true
                            }
                        }
                    } else {
                        val dataUri = data.data
                        if (dataUri != null) {
                            contentResolver.takePersistableUriPermission(dataUri, 0)
                            selectedImages.add(dataUri)
                        } else {
                            failOnCopy = true
                        }
                    }
                    // When any item came back without a URI, an error is shown and nothing is
                    // marked for processing. When no data came back at all, the flow simply
                    // returns to START without a dialog.
                    if (failOnCopy) {
                        SimpleDialogs.showSimpleDialog(this, de.norviza.android.R.string.error,
                                de.norviza.android.R.string.msg_one_or_more_pics_not_opened)
                        lastRequestCode = -1
                        currentUploadFlowScreen = EUploadFlowScreen.START
                    } else {
                        lastRequestCode = requestCode
                    }
                } else {
                    lastRequestCode = -1
                    currentUploadFlowScreen = EUploadFlowScreen.START
                }
            }

            // The result for this code is dropped, so it never reaches the Facebook callback
            // manager in the else branch.
            9004 -> {}
            9003 -> {
                // Only a successful result with data is passed on, and no listener is given.
                if (data != null && resultCode == RESULT_OK) {
                    val credential = data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                    processCredential(credential, null)
                }
            }

            9002 -> {
                // The sign-in result is handed over regardless of resultCode;
                // handleGoogleSignInResult receives the task built from the raw data.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }

            else -> callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows progress, runs afterPictureTaken on the IO dispatcher, then shows data entry. The
     * inner coroutine scope is passed on so the work can stop between steps once the activity's
     * scope is cancelled.
     */
    fun processPictureTakenInBackground() {
        val fragActivity = this
        lifecycleScope.launch {
            fragActivity.showProgressUI()
            // The loading state is app-wide, so it is cleared even when the lifecycle scope was
            // cancelled while processing; navigation then is skipped.
            try {
                withContext(Dispatchers.IO) { afterPictureTaken(this) }
                if (isActive) {
                    navigateToDataEntry()
                }
            } finally {
                fragActivity.dismissProgressUI()
            }
        }
    }
    /**
     * Does for every queued gallery URI what the camera path does for one photo. The queue is
     * cleared after the IO work so later resumes do not copy the same images again. If the
     * coroutine is cancelled during withContext, the clear is skipped because the cancellation
     * exception leaves the try.
     */
    fun processPictureSelectedInBackground() {
        lifecycleScope.launch {
            showProgressUI()
            // The loading state is app-wide, so it is cleared even when the lifecycle scope was
            // cancelled while processing; navigation then is skipped.
            try {
                withContext(Dispatchers.IO) { afterPictureSelected(this) }
                selectedImages.clear()
                if (isActive) {
                    navigateToDataEntry()
                }
            } finally {
                dismissProgressUI()
            }
        }
    }
    /**
     * Rewrites the camera file in place. It reads the EXIF, scales the image to at most 1920 px,
     * turns the pixels upright, saves it as JPEG at quality 70, writes the EXIF back with
     * filled-in defaults and asks the media scanner to index it. Each isActive check ends the work
     * early, and steps already done stay on disk. When neither scaling nor rotation is needed, the
     * pixels are untouched but the EXIF is still rewritten.
     */
    fun afterPictureTaken(scope: CoroutineScope) {
        // rotation in degrees applied to the bitmap, and the orientation tag written back afterwards
        var imageOrientation = 0
        var orientationTag = 0
        var exif: ExifInterface? = null
        var extData: HashMap<String, String>? = null

        try {
            exif = ExifInterface(photoTakenFilePath)
            extData = ImageHelper.readExifData(exif)
            // Falls back to 0 (undefined) when the tag is absent, which lands in the else branch.
            orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

            // For a rotation tag, the pixels are rotated by that many degrees and the tag is reset
            // to NORMAL, so viewers do not rotate the image a second time. Any other value, such
            // as a mirrored one, keeps its tag and gets no rotation.
            when (orientationTag) {
                ExifInterface.ORIENTATION_NORMAL -> {
                    Log.debug("Upload", "ORIENTATION_NORMAL") }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    imageOrientation = 180; orientationTag = ExifInterface.ORIENTATION_NORMAL; Log.debug("Upload", "ORIENTATION_ROTATE_180") }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    imageOrientation = 90; orientationTag = ExifInterface.ORIENTATION_NORMAL; Log.debug("Upload", "ORIENTATION_ROTATE_90") }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    imageOrientation = 270; orientationTag = ExifInterface.ORIENTATION_NORMAL; Log.debug("Upload", "ORIENTATION_ROTATE_270") }
                else -> {
                    Log.debug("Upload", "ORIENTATION_UNDEFINED") }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!scope.isActive) return

        val imageSize = ImageHelper.getImageDimensions(photoTakenFilePath)
        // A null result means the image already fits within 1920 px.
        val resizedSize = calculateScaledSize(imageSize.x, imageSize.y)
        var bmp: Bitmap? = if (resizedSize != null) ImageHelper.getScaledImage(photoTakenFilePath, imageSize, resizedSize) else null

        if (imageOrientation > 0) {
            // An image that already fits is decoded at full size only when it must be rotated.
            bmp = bmp ?: BitmapFactory.decodeFile(photoTakenFilePath)
            bmp = bmp?.let { ImageHelper.rotateImageIfRequired(imageOrientation, it) }
        }

        if (!scope.isActive) return

        if (bmp != null) {
            val outputStream = ByteArrayOutputStream()
            // Bitmap.compress writes no EXIF, which is why the tags read earlier are written back
            // further down.
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)

            var fos: FileOutputStream? = null
            try {
                val currentFile = File(photoTakenFilePath)
                currentFile.delete()
                currentFile.createNewFile()
                fos = FileOutputStream(currentFile, false)
                fos.write(outputStream.toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Bitmap memory is released right after the bytes are on disk; bmp is not used again.
            bmp.recycle()
        }

        if (!scope.isActive) return

        // Runs only when the EXIF interface could be opened. extData!! also requires that
        // readExifData returned a map.
        if (exif != null) {
            // A missing date, make or model is filled in. The date is the current local time as
            // dd.MM.yyyy HH:mm:ss; make and model come from the device's Build values.
            if (!StringFormatTool.hasText(extData!![ExifInterface.TAG_DATETIME])) {
                extData[ExifInterface.TAG_DATETIME] = String.format(Locale.GERMANY, "%1\$td.%1\$tm.%1\$tY %1\$tH:%1\$tM:%1\$tS", Calendar.getInstance())
            }

            if (!StringFormatTool.hasText(extData[ExifInterface.TAG_MAKE])) {
                extData[ExifInterface.TAG_MAKE] = Build.MANUFACTURER
            }
            if (!StringFormatTool.hasText(extData[ExifInterface.TAG_MODEL])) {
                extData[ExifInterface.TAG_MODEL] = Build.MODEL
            }

            // GPS is added only when the photo has no latitude and location permission is granted.
            // Location.convert gives degrees:minutes:seconds, and its seconds may use a comma
            // depending on locale, so the comma becomes a dot before parsing. Example: latitude
            // 52.52 gives 52:31:12, written as 52/1,31/1,12/1 with reference N. Seconds are
            // rounded to whole numbers.
            if (!StringFormatTool.hasText(extData[ExifInterface.TAG_GPS_LATITUDE]) && PermissionRequester.isLocationPermitted(this)) {
                val location = LocationService.getCurrentDeviceLocation()
                var newLatFormat: String = Location.convert(location.lat, Location.FORMAT_SECONDS)
                var tmp: Array<String> = newLatFormat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val sec = tmp[2].replace(',', '.').toDouble()
                newLatFormat = String.format(Locale.GERMANY, "%s/1,%s/1,%d/1", tmp[0], tmp[1], sec.roundToInt())
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, newLatFormat)
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (location.lat > 0) "N" else "S")
                newLatFormat = Location.convert(location.lon, Location.FORMAT_SECONDS)
                tmp = newLatFormat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val m = tmp[2].replace(',', '.').toDouble()
                newLatFormat = String.format(Locale.GERMANY, "%s/1,%s/1,%d/1", tmp[0], tmp[1], m.roundToInt())
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, newLatFormat)
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (location.lon > 0) "E" else "W")

                // Altitude is written only when it is zero or above, with reference 0 and the
                // value rounded to a whole number, so 34.6 becomes 35/1.
                if (location.altitude >= 0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "0")
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, String.format(Locale.GERMANY, "%d/1", location.altitude.roundToInt()))
                }
            }

            if (!scope.isActive) return
            // All read and filled-in tags go back onto the interface, followed by the orientation
            // chosen above. saveAttributes then rewrites the file with them.
            for ((key, value) in extData) {
                exif.setAttribute(key, value)
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientationTag.toString())
            try {
                exif.saveAttributes()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!scope.isActive) return

        // Asks the system media scanner to index the rewritten file, using its file URI.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(photoTakenFilePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.setData(contentUri)
        this.sendBroadcast(mediaScanIntent)
    }

    /**
     * For each queued gallery URI, copies the content into a new temp file and adds that file's
     * path to the job. It then scales, rotates and recompresses the copy as afterPictureTaken
     * does, and writes its EXIF back. The picked original is only read. A URI that cannot be
     * opened is logged and skipped. Unlike the camera path, the EXIF is rewritten only when a new
     * bitmap was written.
     */
    fun afterPictureSelected(scope: CoroutineScope) {
        // rotation in degrees applied to the bitmap, and the orientation tag written back afterwards
        var rotation = 0
        var orientation = 0
        for (selectedImage in selectedImages) {
            // Both this break and the later returns end the whole method, so no further URI is
            // processed.
            if (!scope.isActive) break

            val file: File
            val outputFilePath: String
            try {
                val pfd = contentResolver.openFileDescriptor(selectedImage, "r")
                // A null descriptor skips the URI before any temp file is created.
                if (pfd == null) {
                    Log.error(this::class.java.simpleName, "error copying to temp file from {} (content resolver returned null)", selectedImage)
                    continue
                }
                val fd = pfd.fileDescriptor
                val input: InputStream = FileInputStream(fd)
                file = ImageHelper.createTmpImageFile(this, null)
                val output = FileOutputStream(file)
                IOUtils.copy(input, output)
                outputFilePath = file.absolutePath
                // The copy's path joins the job before any processing, so a copy that later stays
                // unscaled is still part of the upload.
                currentUploadJob?.addItemFilePath(outputFilePath)
                pfd.close()
            } catch (e: IOException) {
                Log.error(this::class.java.simpleName, "error copying to temp file from {}", e, selectedImage)
                continue
            }

            if (!scope.isActive) return

            Log.debug("Upload", "Processing path {} from Uri {}", outputFilePath, selectedImage)

            var extData: HashMap<String, String>? = null
            var outputFileExifInterface: ExifInterface? = null

            try {
                // EXIF is read from the copy, not from the URI. An IOException is logged and
                // leaves extData null, which skips the EXIF rewrite below.
                outputFileExifInterface = ExifInterface(outputFilePath)
                extData = ImageHelper.readExifData(outputFileExifInterface)
                orientation = outputFileExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

                // Same mapping as for camera photos: a rotation tag becomes a pixel rotation plus
                // NORMAL, and any other value rotates by 0 and keeps its tag.
                when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> {
                        rotation = 0; Log.debug("Upload", "ORIENTATION_NORMAL") }
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        rotation = 90; Log.debug("Upload", "ORIENTATION_ROTATE_90"); orientation = ExifInterface.ORIENTATION_NORMAL }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        rotation = 180; Log.debug("Upload", "ORIENTATION_ROTATE_180"); orientation = ExifInterface.ORIENTATION_NORMAL }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        rotation = 270; Log.debug("Upload", "ORIENTATION_ROTATE_270"); orientation = ExifInterface.ORIENTATION_NORMAL }
                    else -> {
                        rotation = 0; Log.debug("Upload", "ORIENTATION_UNDEFINED") }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val size = ImageHelper.getImageDimensions(outputFilePath)
            val resized = calculateScaledSize(size.x, size.y)

            // Null when the copy already fits within 1920 px; see calculateScaledSize.
            var outputFileBitmap = if (resized != null) ImageHelper.getScaledImage(outputFilePath, size, resized) else null

            if (rotation > 0) {
                outputFileBitmap = outputFileBitmap ?: BitmapFactory.decodeFile(outputFilePath)
                outputFileBitmap = outputFileBitmap?.let { ImageHelper.rotateImageIfRequired(rotation, it) }
            }

            if (!scope.isActive) return

            if (outputFileBitmap != null) {
                val bos = ByteArrayOutputStream()
                outputFileBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)

                try {
                    val fos = FileOutputStream(file, false)
                    // use closes the stream even when write throws.
                    fos.use { stream -> stream.write(bos.toByteArray()) }
                    // The interface is opened again on the rewritten file because the new JPEG
                    // bytes replaced the original and carry no EXIF. The extData saved before is
                    // applied to this fresh instance.
                    outputFileExifInterface = ExifInterface(outputFilePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                outputFileBitmap.recycle()

                // Needs both the fresh interface and the tags read earlier. If the first read
                // failed, the recompressed copy ends up without EXIF.
                if (outputFileExifInterface != null && extData != null) {
                    if (!StringFormatTool.hasText(extData[ExifInterface.TAG_DATETIME])) {
                        extData[ExifInterface.TAG_DATETIME] = String.format(Locale.GERMANY, "%1\$td.%1\$tm.%1\$tY %1\$tH:%1\$tM:%1\$tS", Calendar.getInstance())
                    }

                    if (!StringFormatTool.hasText(extData[ExifInterface.TAG_MAKE])) {
                        extData[ExifInterface.TAG_MAKE] = Build.MANUFACTURER
                    }
                    if (!StringFormatTool.hasText(extData[ExifInterface.TAG_MODEL])) {
                        extData[ExifInterface.TAG_MODEL] = Build.MODEL
                    }

                    // Same GPS conversion as for camera photos, but stored into extData so that
                    // the loop below writes it, and rounded with roundToLong. Example: longitude
                    // 13.405 gives 13:24:18, which becomes 13/1,24/1,18/1 with reference E.
                    if (!StringFormatTool.hasText(extData[ExifInterface.TAG_GPS_LATITUDE]) && PermissionRequester.isLocationPermitted(this)) {
                        val location = LocationService.getCurrentDeviceLocation()
                        var newLatFormat: String = Location.convert(location.lat, Location.FORMAT_SECONDS)
                        var tmp: Array<String> = newLatFormat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val sec = tmp[2].replace(',', '.').toDouble()
                        newLatFormat = String.format(Locale.GERMANY, "%s/1,%s/1,%d/1", tmp[0], tmp[1], sec.roundToLong())
                        extData[ExifInterface.TAG_GPS_LATITUDE] = newLatFormat
                        extData[ExifInterface.TAG_GPS_LATITUDE_REF] = if (location.lat > 0) "N" else "S"
                        newLatFormat = Location.convert(location.lon, Location.FORMAT_SECONDS)
                        tmp = newLatFormat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val m = tmp[2].replace(',', '.').toDouble()
                        newLatFormat = String.format(Locale.GERMANY, "%s/1,%s/1,%d/1", tmp[0], tmp[1], m.roundToLong())
                        extData[ExifInterface.TAG_GPS_LONGITUDE] = newLatFormat
                        extData[ExifInterface.TAG_GPS_LONGITUDE_REF] = if (location.lon > 0) "E" else "W"

                        if (location.altitude >= 0) {
                            extData[ExifInterface.TAG_GPS_ALTITUDE_REF] = "0"
                            extData[ExifInterface.TAG_GPS_ALTITUDE] = String.format(Locale.GERMANY, "%d/1", location.altitude.roundToLong())
                        }
                    }

                    for ((key, value) in extData) {
                        outputFileExifInterface.setAttribute(key, value)
                    }

                    // Set after the loop, so the chosen orientation overrides any orientation
                    // value extData may hold.
                    outputFileExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())

                    if (!scope.isActive) return
                    try {
                        // NullPointerException and IOException are both caught; either one leaves
                        // the new pixels in place without the rewritten tags.
                        outputFileExifInterface.saveAttributes()
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Steps the flow back one screen before the base handling runs. UPLOAD and LOGIN_REGISTER
     * return to ENTRY, ENTRY returns to START, and other steps stay as they are.
     */
    override fun backPressed() {
        when (currentUploadFlowScreen) {
            EUploadFlowScreen.UPLOAD,
            EUploadFlowScreen.LOGIN_REGISTER -> currentUploadFlowScreen = EUploadFlowScreen.ENTRY
            EUploadFlowScreen.ENTRY -> currentUploadFlowScreen = EUploadFlowScreen.START
            else -> {}
        }
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home acts like back but returns false, so the event is still reported as not
            // consumed.
            android.R.id.home -> {
                backPressed()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Chooses the job for this screen. With a hit item, a job stored for the same user, location
     * and item id is reused; otherwise a new job gets the user, location and the item's external
     * ids. With an existing upload, a new job is filled from it: its location's external ids, its
     * remark (empty if null) and its image URLs as item paths. With neither, the result is null.
     */
    fun generateUploadJob(): UploadJob? {
        var uploadJob: UploadJob? = null
        if (hititem != null) {
            uploadJob = JsonStorage.getUploadJobList(this)?.findJob(userId, locationId, hititem!!.id())

            if (uploadJob == null) {
                uploadJob = UploadJob()
                uploadJob.userId = userId
                uploadJob.locationId = locationId
                // toMap copies the item's ids into a new map of nullable strings.
                uploadJob.externalLocationIds = hititem?.generateExternalLocationIDsForGoUP()?.toMap<String?, String?>()
            }
        } else if (existingUpload != null) {
            uploadJob = UploadJob()
            uploadJob.userId = userId
            uploadJob.locationId = locationId
            existingUpload?.location?.let { uploadJob.externalLocationIds = it.externalids }
            uploadJob.comment = existingUpload!!.remark ?: ""
            if (existingUpload!!.imageurls?.isNotEmpty() == true) {
                uploadJob.addAllItemPaths(existingUpload!!.imageurls!!)
            }
        }
        return uploadJob
    }

    /**
     * Only true triggers a credential request; false or null does nothing.
     */
    override fun onLoginOpen(isOpen: Boolean?) {
        if (isOpen == true) {
            requestCredentials()
        }
    }

    /**
     * Shows the login/register fragment unless the user is already logged in, in which case the
     * start screen is rebuilt. While isSmartLockLogin is set it returns at once, and nothing
     * reopens while LOGIN_REGISTER is already current. The fragment is built and configured once,
     * and later calls reuse it.
     */
    open fun navigateToRegisterLogin(job: UploadJob) {
        if (moeTBClient != null && moeTBClient?.isLoggedIn == true) {
            navigateToStart()
        } else {
            if (isSmartLockLogin) return
            if (this.currentUploadFlowScreen != EUploadFlowScreen.LOGIN_REGISTER) {
                this.currentUploadFlowScreen = EUploadFlowScreen.LOGIN_REGISTER
                this.currentUploadJob = job
                if (registerLoginFragment == null) {
                    registerLoginFragment = RegisterLoginFragment()
                    registerLoginFragment?.setFunnelHelper(this.funnelHelper)
                    registerLoginFragment?.setUserAction(RegisterLoginFragment.EUserAction.UPLOAD)
                }
                openFragment(registerLoginFragment!!, RegisterLoginFragment.TAG)
            }
        }
    }

    /**
     * Rebuilds the start screen. It refreshes the camera check, creates the upload fragment on
     * first use or clears the job's comment when reusing it, resets the fragment's status, passes
     * it the input bundle with the job added, and replaces the main fragment. The step is ENTRY in
     * EDIT_OR_DELETE mode, so editing opens on the form, and START otherwise.
     */
    override fun navigateToStart() {
        checkForCamera()
        if (mainFragment == null) {
            mainFragment = PhotosUploadFragment()
            mainFragment?.setPhotoSelector(this)
            mainFragment?.setNavigationListener(this)
            mainFragment?.setTakingPhotosPossible(isTakingPhotosPossible)
        } else {
            currentUploadJob?.comment = ""
        }
        mainFragment?.resetStatus()
        // When the input bundle is null, the fragment's arguments are set to null.
        mainFragment?.setArguments(bundle?.let { BundleHelper.putUploadJob(it, currentUploadJob) })
        mainFragment?.setFunnelHelper(this.funnelHelper)

        currentUploadFlowScreen = if (this.editMode == EEditMode.EDIT_OR_DELETE) EUploadFlowScreen.ENTRY else EUploadFlowScreen.START
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
        // mainFragment is non-null here, because it was created above if it was missing.
        replaceFragment(mainFragment!!, PhotosUploadFragment.TAG)
    }

    /**
     * Changes only the step and tells mainFragment; no fragment transaction happens here, and the
     * same holds for the after-upload and after-error variants below.
     */
    fun navigateToDataEntry() {
        this.currentUploadFlowScreen = EUploadFlowScreen.ENTRY
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    /**
     * Closes the login fragment, brings back the upload fragment, copies the session user id into
     * the job and starts the upload without a second login check. startUpload sets UPLOAD, so the
     * final navigateToDataEntry leaves the step at ENTRY.
     */
    open fun navigateToAfterRegisterLogin(job: UploadJob) {
        closeTopFragment()
        mainFragment?.let { openFragment(it, PhotosUploadFragment.TAG) }
        onGolocalLoginStatusChanged()
        startUpload(job, false)
        navigateToDataEntry()
    }

    fun navigateToAfterUpload() {
        this.currentUploadFlowScreen = EUploadFlowScreen.LAST_SUCCESS
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    fun navigateToAfterError() {
        this.currentUploadFlowScreen = EUploadFlowScreen.LAST_ERROR
        mainFragment?.setCurrentUploadFlowScreen(currentUploadFlowScreen)
    }

    /**
     * Builds a new job from the current item or existing upload, which picks up a stored job for
     * the same item again, together with a new funnel.
     */
    override fun resetUpload() {
        currentUploadJob = generateUploadJob()
        funnelHelper = FunnelAnalysisHelper(FunnelType.FOTOUPLOAD)
        mainFragment?.setFunnelHelper(funnelHelper)
    }

    fun checkForCamera() {
        val hasCameraFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        // Both checks must pass: a camera feature with no app handling ACTION_IMAGE_CAPTURE still
        // disables taking photos.
        this.isTakingPhotosPossible = hasCameraFeature && takePictureIntent?.resolveActivity(packageManager) != null
    }

    override fun navigateToNewReview() {
        // Opens the review editor for the current item with its reviews and index; does nothing
        // without an item.
        hititem?.let { hititem ->
            ActivityHelper.startReviewEditActivity(this, BundleHelper.getRatingsListBundle(hititem.detailReviews(), hititem, index))
        }
    }

    override fun onGoogleSignInCompleted(googleIDToken: String?) {
        // The Google ID token, possibly null, goes to the login fragment; nothing happens if that
        // fragment was never created.
        registerLoginFragment?.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.GOOGLE_PLUS, googleIDToken))
    }

    override fun onFacebookLoginCompleted(token: AccessToken?) {
        // A null Facebook token is ignored.
        if (token != null) {
            registerLoginFragment?.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.FACEBOOK, token.token))
        }
    }

    /**
     * Copies the session's user id into the job, or an empty string when the session has none. It
     * requires moeTBClient to be set.
     */
    fun onGolocalLoginStatusChanged() {
        val userId = moeTBClient!!.session.userId

        if (StringFormatTool.hasText(userId)) {
            currentUploadJob?.userId = userId
        } else {
            currentUploadJob?.userId = ""
        }
    }

    /**
     * Either routes to login first or stores and schedules the job. With checkLoginFirst and no
     * login, a user who has just logged in or registered goes straight on, and everyone else goes
     * to the login screen. Otherwise the job is marked RUNNING, saved and handed to JobScheduler.
     */
    override fun startUpload(job: UploadJob, checkLoginFirst: Boolean) {
        this.currentUploadJob = job

        if (checkLoginFirst && !moeTBClient!!.isLoggedIn) {
            when {
                isAfterLogin || isAfterRegister -> navigateToAfterRegisterLogin(job)
                else -> this.navigateToRegisterLogin(job)
            }
        } else {
            currentUploadFlowScreen = EUploadFlowScreen.UPLOAD
            currentUploadJob?.status = UploadJob.EStatus.RUNNING
            // The job is saved as RUNNING before scheduling, so the service can load it. A job
            // that could not be saved is not scheduled; the form stays for another try.
            if (!JsonStorage.addOrUpdateUploadJobToStorage(this, currentUploadJob)) {
                SimpleDialogs.showOneChoiceDialog(this, de.norviza.android.R.string.upload_failed, de.norviza.android.R.string.ok, null)
                return
            }

            // On an allowed connection, job id 1 runs on any network. Otherwise the fragment shows
            // the upload as pending, and job id 2 waits for an unmetered network. The extras carry
            // the job's hashCode, or 0 without a job, and both retry with a linear backoff.
            // Scheduling with an id already in use replaces that pending job.
            if (UserplatformHelper.isUploadAllowedOnCurrentConnection(this)) {
                mainFragment?.uploadPending(false)
                val jsBackground = JobInfo.NETWORK_TYPE_ANY
                val bundle = PersistableBundle().also {
                    it.putInt("job_id", currentUploadJob?.hashCode() ?: 0)
                }
                val jobInfo = JobInfo.Builder(1, ComponentName(applicationContext, PhotoUploadJobService::class.java))
                        .setRequiredNetworkType(jsBackground)
                        .setExtras(bundle)
                        .setBackoffCriteria(PhotoUploadService.getBackoffInterval(), JobInfo.BACKOFF_POLICY_LINEAR)
                        .build()
                val scheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.schedule(jobInfo)
            } else {
                mainFragment?.uploadPending(true)
                val bundle = PersistableBundle().also {
                    it.putInt("job_id", currentUploadJob?.hashCode() ?: 0)
                }
                val jobInfo = JobInfo.Builder(2, ComponentName(applicationContext, PhotoUploadJobService::class.java))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                        .setExtras(bundle)
                        .setBackoffCriteria(PhotoUploadService.getBackoffInterval(), JobInfo.BACKOFF_POLICY_LINEAR)
                        .build()
                val scheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.schedule(jobInfo)
            }
            // From now on, error dialogs in onUploadEnd are told that the scheduler is in use.
            isJobSchedulerUsed = true
        }
    }

    /**
     * After a failed upload, the screen closes at once. Otherwise a confirmation is shown. Yes
     * removes the stored job by its hashCode, the same value passed to the job service, and
     * finishes. No or dismiss clears the guard so the question can be asked again.
     */
    override fun shouldCancel() {
        if (isCancelRequested) return
        isCancelRequested = true

        if (uploadFailed) {
            isCancelRequested = false
            finish()
        } else {
            SimpleDialogs.showQuestionDialog(this, de.norviza.android.R.string.cancel_upload_confirm, -1, object : CustomDialogFragment.DialogEventListener {
                override fun onPositiveClicked() {
                    WipeBase.action("FotoUpload_abbrechen_Ja")
                    JsonStorage.removeUploadJob(this@PhotoUploadActivityTablet, currentUploadJob?.hashCode() ?: 0)
                    finish()
                }

                override fun onDismiss(dialogInterface: DialogInterface) {
                    isCancelRequested = false
                }

                override fun onNegativeClicked() {
                    isCancelRequested = false
                    WipeBase.action("FotoUpload_abbrechen_Nein")
                }
            }, de.norviza.android.R.style.DarkGreyTextColorBold,
                    de.norviza.android.R.style.OEBlueTextColorBold,
                    de.norviza.android.R.style.DarkGreyTextColorBold)
        }
    }

    /**
     * Does nothing without a usable camera. Before API 33 the storage write permission is
     * requested first; from API 33 on, the camera starts directly.
     */
    override fun shouldStartCamera() {
        if (!this.isTakingPhotosPossible) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startCameraInternalAfterPermissions()
        } else {
            startCameraInternalRequestingPermissions()
        }
    }

    /**
     * The forced request dialog is shown before the camera starts. If the permission stays
     * missing, only activityDoubleClickAvoidanceSupport.onResume is called and the camera is not
     * launched.
     */
    fun startCameraInternalRequestingPermissions() {
        permissionRequester.performPermissionRequiringTaskForcedRequestPermissionDialog(object : PermissionRequester.PermissionRequest(
            PermissionRequester.getStringList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            de.norviza.android.R.string.permission_name_storage
        ) {
            override fun onPermissionsAvailable() {
                startCameraInternalAfterPermissions()
            }

            override fun onPermissionsMissing() {
                activityDoubleClickAvoidanceSupport.onResume()
            }

            override fun requestIfMissing(): Boolean {
                return true
            }
        }, false)
    }

    /**
     * Creates the temp file the camera writes into and remembers its path for onActivityResult.
     * The camera gets a FileProvider URI, and each activity able to handle the intent is granted
     * read and write access, since any of them may be the one launched. If no file could be
     * created, an error is shown and nothing starts.
     */
    fun startCameraInternalAfterPermissions() {
        var photoFile: File? = null
        try {
            photoFile = ImageHelper.createTmpImageFile(this, null)
            photoTakenFilePath = photoFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (photoFile != null) {
            mCurrentPhotoUri = FileProvider.getUriForFile(this, "de.norviza.android.fileprovider", photoFile)
            takePictureIntent?.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri)
            takePictureIntent?.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            val resInfoList = packageManager.queryIntentActivities(takePictureIntent!!, PackageManager.MATCH_DEFAULT_ONLY)

            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                grantUriPermission(packageName, mCurrentPhotoUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            takePictureIntent?.let { startActivityForResult(it, 9013) }
        } else {
            SimpleDialogs.showSimpleDialog(this, de.norviza.android.R.string.error,
                    de.norviza.android.R.string.photo_file_not_created)
            activityDoubleClickAvoidanceSupport.onResume()
        }
    }

    override fun shouldStartGallery() {
        // The first time, a tip is shown and the picker opens only from its OK button. The flag is
        // saved as soon as the tip appears, so a dismissed tip is not shown again either. Later
        // calls open the picker directly.
        if (!KeyValueStorage.getBoolean("gallery_tip_shown", this, false)) {
            val data = DialogData()
            data.positiveButton(getString(de.norviza.android.R.string.ok))
                .message(getString(de.norviza.android.R.string.gallery_tip_select)).listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                        startGalleryInternal()
                    }

                    override fun onDismiss(dialogInterface: DialogInterface) {}

                    override fun onNegativeClicked() {}
                })
            SimpleDialogs.showQuestionDialog(this, data)
            KeyValueStorage.saveKeyValue(this, "gallery_tip_shown", true)
        } else {
            startGalleryInternal()
        }
    }

    /**
     * Requests image read permission (READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE
     * before), then opens a document picker that allows several images; the result returns through
     * onActivityResult.
     */
    fun startGalleryInternal() {
        val storageReadEnumerator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        permissionRequester.performPermissionRequiringTaskForcedRequestPermissionDialog(object : PermissionRequester.PermissionRequest(
            PermissionRequester.getStringList(storageReadEnumerator),
            de.norviza.android.R.string.permission_name_storage
        ) {
            override fun onPermissionsAvailable() {
                // Pick right app (chooser)
                val intent = Intent()
                intent.action = Intent.ACTION_OPEN_DOCUMENT
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, ""), 9014)
            }

            // Missing permission shows the storage rationale and calls
            // activityDoubleClickAvoidanceSupport.onResume; no picker opens.
            override fun onPermissionsMissing() {
                PermissionRequester.showRationale(intArrayOf(de.norviza.android.R.string.permission_name_storage), 0, this@PhotoUploadActivityTablet, null)
                activityDoubleClickAvoidanceSupport.onResume()
            }
        }, false)
    }

    /**
     * Asks before deleting. On yes, the GOUP client deletes the upload. A returned exception with
     * a code other than 200 or 204 shows and tracks an error. No exception, or one with those
     * codes, counts as success.
     */
    override fun shouldDelete(existingUpload: ImageResponse) {
        val data = DialogData()
        data.positiveButton(getString(de.norviza.android.R.string.delete)).negativeButton(getString(de.norviza.android.R.string.cancel))
            .title(getString(de.norviza.android.R.string.delete)).message(getString(de.norviza.android.R.string.msg_photo_delete_confirmation))
            .listener(object : CustomDialogFragment.DialogEventListener {
                override fun onPositiveClicked() {
                    val activity = this@PhotoUploadActivityTablet
                    UserplatformHelper.haveGoUPClient(activity).deleteItem(existingUpload, activity) {
                        if (it != null && it.code != HttpURLConnection.HTTP_OK && it.code != HttpURLConnection.HTTP_NO_CONTENT) {
                            val goUPError = GoUPError.getFromApiException(it, GoUPActionContext.PHOTO_UPLOAD)
                            GoUPClient.displayErrorDialog(activity, goUPError, de.norviza.android.R.string.msg_photo_delete_failed, false)
                            WipeHelper.handleGoUPErrorTracking(goUPError, "goUPPhotoDelete")
                        } else {
                            // finish is posted to the main looper so it runs there whichever
                            // thread delivers the callback.
                            Handler(Looper.getMainLooper()).post {
                                activity.finish()
                            }
                        }
                    }
                }

                override fun onDismiss(dialogInterface: DialogInterface) {}

                override fun onNegativeClicked() {}
            })
        SimpleDialogs.showQuestionDialog(this, data)
    }

    /**
     * Sends the job's comment and external ids as the new data of the existing photo. Success is a
     * response, or an exception carrying 200 or 204, and it closes the screen. Anything else shows
     * and tracks an error and leaves the screen open.
     */
    override fun shouldUpdate(currentUploadJob: UploadJob, existingUpload: ImageResponse) {
        showProgressUI()
        // The update runs only with a live session. Otherwise the progress UI is dismissed and an error is shown.
        if (moeTBClient != null && moeTBClient!!.session?.isAlive == true) {
            UserplatformHelper.haveGoUPClient(this).updatePhotoAsync(
                    existingUpload.id, currentUploadJob.comment, currentUploadJob.externalLocationIds, moeTBClient!!.session, object : GoUPApiCallback<ImageResponse?>() {
                override fun onEither(imageResponse: ImageResponse?, apiException: ApiException?) {
                dismissProgressUI()
                if (imageResponse != null || (apiException != null && (apiException.code == HttpURLConnection.HTTP_OK || apiException.code == HttpURLConnection.HTTP_NO_CONTENT))) {
                    Handler(Looper.getMainLooper()).post {
                        finish()
                    }
                } else {
                    val goUPError = GoUPError.getFromApiException(apiException, GoUPActionContext.PHOTO_UPLOAD)
                    GoUPClient.displayErrorDialog(this@PhotoUploadActivityTablet, goUPError, de.norviza.android.R.string.msg_photo_update_failed, false)
                    WipeHelper.handleGoUPErrorTracking(goUPError, "goUPPhotoUpdate")
                }
            }
            })
        } else {
            dismissProgressUI()
            SimpleDialogs.showSimpleDialog(this, de.norviza.android.R.string.error,
                    de.norviza.android.R.string.msg_photo_update_failed)
        }
    }

    override fun processCredential(credential: Credential?, listener: CredentialsListener?) {
        // The login fragment receives the credential before the base class handles it along with
        // the listener.
        registerLoginFragment?.processCredential(credential)
        super.processCredential(credential, listener)
    }

    /**
     * Handles the mediator's last login result and ignores an empty pair. A live session marks the
     * flow as after-login, saves the credentials unless isSmartLockLogin is set, puts the user id
     * into the job and resumes the upload. An error goes to the login fragment first and shows a
     * dialog only if the fragment does not handle it. The result is cleared in both cases so it is
     * not delivered again.
     */
    val goupLoginObserver = Observer { resultErrorPair: ResultErrorPair<MOeTBUserSession, MOeTBError> ->
        if (resultErrorPair.isEmpty) return@Observer

        if (resultErrorPair.hasResult() && resultErrorPair.result?.isAlive == true) {
            this.isAfterLogin = true
            mainFragment?.setAfterRegister(false)
            mainFragment?.setAfterLogin(true)
            if (!isSmartLockLogin) {
                resultErrorPair.result?.credentials?.let { creds -> saveCredentials(creds.userName(), creds.password(), false) }
            }
            isSmartLockLogin = false
            onGolocalLoginStatusChanged()

            this.navigateToAfterRegisterLogin(currentUploadJob!!)
            ReviewsPlatformMediator.getInstance().clearLastLogin()
        } else {
            isSmartLockLogin = false
            if (!registerLoginFragment!!.onLoginError(resultErrorPair.error)) {
                MOeTBClient.displayErrorDialog(this, resultErrorPair.error)
                WipeHelper.handleRegisterLoginErrorTracking(resultErrorPair.error, "login")
            }
            ReviewsPlatformMediator.getInstance().clearLastLogin()
        }
    }

    /**
     * Handles the last registration result like the login observer, but without the
     * isSmartLockLogin check. After a live registration with more than one photo, a warning that
     * only one will be uploaded appears and the upload resumes only from its OK button; with 0 or
     * 1 photo it resumes at once. The error path uses a null-safe fragment call, so a missing
     * fragment leads straight to the dialog.
     */
    val goupRegisterObserver = Observer { resultErrorPair: ResultErrorPair<MOeTBUserSession, MOeTBError> ->
        if (resultErrorPair.isEmpty) return@Observer

        if (resultErrorPair.hasResult() && resultErrorPair.result?.isAlive == true) {
            this.isAfterRegister = true
            mainFragment?.setAfterRegister(true)

            resultErrorPair.result?.credentials?.let { creds -> saveCredentials(creds.userName(), creds.password(), false) }
            currentUploadJob?.userId = resultErrorPair.result?.userId
            if ((currentUploadJob?.totalItemCount ?: 0) > 1) {
                val data = DialogData()
                data.positiveButton(getString(de.norviza.android.R.string.ok))
                    .title(getString(de.norviza.android.R.string.warning))
                    .message(getString(de.norviza.android.R.string.gallery_warning_only_one_photo_will_be_uploaded))
                    .listener(object : CustomDialogFragment.DialogEventListener {
                        override fun onPositiveClicked() {
                            navigateToAfterRegisterLogin(currentUploadJob!!)
                        }

                        override fun onDismiss(dialogInterface: DialogInterface) {}
                        override fun onNegativeClicked() {}
                    })
                SimpleDialogs.showQuestionDialog(this, data)
            } else {
                this.navigateToAfterRegisterLogin(currentUploadJob!!)
            }

            ReviewsPlatformMediator.getInstance().clearLastRegister()
        } else {
            if (registerLoginFragment?.onLoginError(resultErrorPair.error) != true) {
                MOeTBClient.displayErrorDialog(this, resultErrorPair.error)
                WipeHelper.handleRegisterLoginErrorTracking(resultErrorPair.error, "register")
            }
            ReviewsPlatformMediator.getInstance().clearLastRegister()
        }
    }

    /**
     * URIs picked in the gallery, filled by onActivityResult and drained by
     * processPictureSelectedInBackground. Like all properties, including the observers above, it
     * is initialized at construction, so its place at the end of the class does not delay it past
     * onCreate.
     */
    val selectedImages: MutableList<Uri> = ArrayList()
}
