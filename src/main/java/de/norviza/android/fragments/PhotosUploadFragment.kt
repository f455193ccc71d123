/*
 * Drives a photo upload screen built on a ViewFlipper with three pages: a start page offering
 * camera or gallery, an entry page with preview, comment field and upload button, and a closing
 * page for success or failure. Callers set up the fragment through setters and arguments (hit
 * item, UploadJob, edit mode, existing ImageResponse) before it is shown, and setArguments fills
 * in the job and location name that updateUIData and updateViews read later. Clicks become calls
 * on the IPhotoSelector and IPhotosUploadNavigation listeners, which handle camera, gallery,
 * navigation and the upload itself. Progress comes back through the shared
 * UploadPhotoCoroutine.state flow, and each status change ends in applyStatusState, which writes
 * the PhotosUploadUIData bound to the layout.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.lifecycle.lifecycleScope

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.app.databinding.FragmentPhotosUploadBinding
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.databinding.PhotosUploadUIData
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.goup.EUploadProgressState
import de.norviza.android.goup.UploadPhotoCoroutine
import de.norviza.android.interfaces.IPhotoSelector
import de.norviza.android.interfaces.IPhotosUploadNavigation
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.EEditMode
import de.norviza.android.libraries.userplatform.EUploadFlowScreen
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.LinkMovementMethodWithListener
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.ParsedSearch
import de.norviza.android.tools.IntentTool
import de.norviza.android.views.GridGallery
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.FunnelStep
import de.mellalor.goupclient.model.ImageResponse
import de.melrorex.tracking.mobile.android.EventHandle

import java.io.File

import kotlinx.coroutines.launch

/**
 * Its onClick dispatches by view id. The two photo-source buttons are forwarded to
 * PhotosUploadClickListener only while their enabled flags in uidata are set.
 */
class PhotosUploadFragment : BaseFragment(), View.OnClickListener {

    /**
     * The fragment's own view of the upload. INIT lets the comment field and upload button follow
     * the job, RUNNING shows progress, and PENDING shows a waiting label. onClick refuses to start
     * another upload in RUNNING or PENDING.
     */
    enum class EUploadStatus {
        INIT, RUNNING, PENDING
    }

    companion object {
        val TAG: String = PhotosUploadFragment::class.java.simpleName
    }

    /**
     * Bound to the layout in onCreateView. Most visible state changes in this class set its
     * properties instead of touching views; the exceptions are the flippers, the gallery, the
     * edit-mode bitmap and the closing page.
     */
    private lateinit var uidata: PhotosUploadUIData
    /**
     * Assigned in onViewCreated. updateUIData reads its login state, so updateUIData must not run
     * before that point, because reading an unassigned lateinit property throws.
     */
    lateinit var mOeTBClient: MOeTBClient
    /* hititem for this upload */
    private var hititem: HitItem<*, *, *>? = null
    /**
     * A single instance is kept so that its blocked flag and counter carry over from one click to
     * the next.
     */
    private val photosUploadClickListener = PhotosUploadClickListener()
    /**
     * Receives camera, gallery and cancel requests. When it is null, those actions are skipped.
     */
    private var photoSelector: IPhotoSelector? = null
    /**
     * Receives navigation, upload, update and delete requests. When it is null, those clicks do
     * nothing beyond tracking.
     */
    private var naviListener: IPhotosUploadNavigation? = null
    /* flow screen to display (aka flipper child), also used in onBackPressed */
    private var currentUploadFlowScreen = EUploadFlowScreen.START
    /* determines the state of the comment field and the upload button */
    private var status = EUploadStatus.INIT
    /* for UI display only: determines if multiple photos are shown */
    private var showingMultiplePhotos = false
    /**
     * The job whose files, comment, item count and status drive the preview, labels and upload. It
     * is set from arguments, and its status is changed by onCreateView, prepareUpload and matched
     * progress events.
     */
    private var currentUploadJob: UploadJob? = null

    /* Edit mode */
    private var editMode = EEditMode.NEW
    /**
     * Non-null only when an earlier upload is being edited. Its location name takes precedence
     * over the hit item's name, and the update and delete actions require it.
     */
    private var existingUpload: ImageResponse? = null
    /**
     * Becomes null in setArguments when neither the existing upload nor the hit item supplies a
     * location. updateUIData then replaces it with the unknown-location text.
     */
    private var locationName: String? = ""

    /* Pending upload waits for wifi */
    private var statusWaitingWifi = false
    /* Last known upload percent */
    private var statusPercent = 0
    /* Comment field instance must be cached between background / foreground transition */
    private var commentWhenBg: String? = null
    /**
     * Main flipper. Child 0 is the start page, child 1 the entry page and child 2 the closing
     * page, as chosen in updateViews.
     */
    private var vfMain: ViewFlipper? = null
    /**
     * Child 0 shows the single preview and child 1 the multi-photo gallery; the choice is made at
     * the end of applyStatusState.
     */
    private var vfItems: ViewFlipper? = null // === gallery or single item
    /**
     * Handle of the last tracked page. updateUIData attaches the user attribute to it, and
     * updateViews replaces it whenever it tracks a new page.
     */
    private var wipeEventHandle: EventHandle? = null

    /* Login and registration status. */
    private var isAfterLogin = false
    private var isAfterRegister = false

    /**
     * Created lazily on the first edit-mode updateViews and reused after that.
     */
    private var imageDL: ImageDownloader? = null

    /* Prevents handling back twice while a back press is in progress. */
    private var isBackAlreadyPressed = false
    /**
     * Built once, on the first back press during a running upload, and reused for every later
     * dialog, so its listener always refers to this fragment.
     */
    private var dd: DialogData? = null

    /* Enables the snap photo action. */
    private var isTakingPhotosPossible = false

    /* Funnel Analyse Helper. */
    private var funnelHelper: FunnelAnalysisHelper? = null

    /**
     * These setters only store their value and refresh nothing. The values take effect the next
     * time updateUIData, updateViews, onBackPressed or the click handlers read them.
     */
    fun setFunnelHelper(funnelHelper: FunnelAnalysisHelper?) {
        this.funnelHelper = funnelHelper
    }

    fun setTakingPhotosPossible(isTakingPhotosPossible: Boolean) {
        this.isTakingPhotosPossible = isTakingPhotosPossible
    }

    fun setPhotoSelector(photoSelector: IPhotoSelector?) {
        this.photoSelector = photoSelector
    }

    fun setNavigationListener(naviListener: IPhotosUploadNavigation?) {
        this.naviListener = naviListener
    }

    fun setAfterRegister(isAfterRegister: Boolean) {
        this.isAfterRegister = isAfterRegister
    }

    fun setAfterLogin(isAfterLogin: Boolean) {
        this.isAfterLogin = isAfterLogin
    }

    inner class PhotosUploadClickListener : View.OnClickListener {
        /**
         * Number of clicks counted while blocked before the block is lifted without waiting for a
         * resume callback.
         */
        private val MAX_BLOCKING = 0b00100 // 0b00100 == 4 clicks max.

        /* Double call blocked. */
        private var blocked = false
        private var blockCounter = 0

        /**
         * Also clears the counter, so every new block starts counting from zero.
         */
        fun setBlocked(blocked: Boolean) {
            this.blocked = blocked
            blockCounter = 0
        }

        /**
         * Worked example with MAX_BLOCKING 4. The first click runs and sets the block. The next
         * three clicks raise the counter to 1, 2 and 3 and are dropped. The fourth blocked click
         * reaches 4, lifts the block, runs, and blocks again. A resume callback from the
         * selector's activity lifts the block sooner.
         */
        override fun onClick(view: View) {
            if (blocked) {
                blockCounter++
                Log.warn("DoubleClickAvoidance",
                    "PhotosUploadStartFragment.PhotosUploadClickListener.onClick !!!NOT AGAIN!!!    -    (PhotosUploadActivity...)")
                if (blockCounter < MAX_BLOCKING) {
                    return
                }
                Log.info("DoubleClickAvoidance",
                    "PhotosUploadStartFragment.PhotosUploadClickListener.onClick set blocked to FALSE (MAX_BLOCKING)    -    (PhotosUploadActivity...)")
                blockCounter = 0
                blocked = false
            }
            blocked = true
            Log.error("DoubleClickAvoidance",
                "PhotosUploadStartFragment.PhotosUploadClickListener.onClick set blocked to TRUE    -    (PhotosUploadActivity...)")
            val selector = photoSelector
            // Only selectors that support double-click avoidance get a resume listener. For any
            // other selector, the block ends through the counter or an outside setBlocked call.
            if (photoSelector is DoubleClickAvoidance.SupportsDoubleClickAvoidance) {
                (selector as DoubleClickAvoidance.SupportsDoubleClickAvoidance).activityDoubleClickAvoidanceSupport.register(object : DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport.ResumeListenerForPausingListeners {
                    override fun nowWeCanAcceptClicksAgain() {
                        setBlocked(false)
                        Log.info("DoubleClickAvoidance",
                            "PhotosUploadStartFragment.PhotosUploadClickListener set blocked to FALSE    -    (PhotosUploadActivity...)")
                    }
                })
            }
            // The funnel step is recorded even when no selector is set. Tracking and starting the
            // camera or gallery both need a selector.
            if (view.id == R.id.ll_snap_photo) {
                if (photoSelector != null) {
                    WipeBase.action("FotoUpload_Foto aufnehmen")
                    photoSelector?.shouldStartCamera()
                }
                funnelHelper?.setFotoAddingArt(FunnelStep.PICTURETAKE)
            } else if (view.id == R.id.ll_select_photo) {
                if (photoSelector != null) {
                    WipeBase.action("FotoUpload_Foto auswählen")
                    photoSelector?.shouldStartGallery()
                }
                funnelHelper?.setFotoAddingArt(FunnelStep.PICTURESELECT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent. uidata is created here so that every later update writes into
        // the instance bound just below.
        val binding: FragmentPhotosUploadBinding = FragmentPhotosUploadBinding.inflate(inflater, null, false)
        uidata = PhotosUploadUIData(this)
        // Any job passed in is treated as not yet started, so updateUIData enables the photo
        // buttons instead of seeing a leftover RUNNING status.
        if (currentUploadJob != null) {
            currentUploadJob!!.status = UploadJob.EStatus.INIT
        }
        resetStatus()
        binding.setUidata(uidata)
        vfMain = binding.vfPuMain
        // Always opens on the start page. updateViews, called from onStart or
        // setCurrentUploadFlowScreen, switches pages later.
        vfMain!!.displayedChild = 0
        setMainView(binding.root)
        val contentView = getMainView()
        vfItems = contentView?.findViewById(R.id.vf_items)
        val tvDisclaimer = getMainView()?.findViewById<TextView>(R.id.tv_upload_disclaimer)
        if (tvDisclaimer != null) {
            tvDisclaimer.text = Html.fromHtml(getString(R.string.moetb_upload_disclaimer_no_link_color))
            // The listener returns true for a link it opened and false for an empty url; links
            // with the "norviza:" scheme are parsed as an in-app search instead of being
            // opened as a website.
            tvDisclaimer.movementMethod = LinkMovementMethodWithListener { url ->
                if (StringFormatTool.hasText(url)) {
                    val activity = activityBase as? NorviZaActivity
                    if (activity != null && url.startsWith("norviza:")) {
                        ParsedSearch().parsedSearch(url, activity)
                    } else {
                        // Without a NorviZaActivity host nothing is opened, yet true is still
                        // returned for a non-empty url.
                        if (activity != null) {
                            IntentTool.showWebsite(activity, url, Conspicuity.ContextEnum.ALLGEMEIN,
                                EDDatasource.of("", Conspicuity.InterfaceEnum.GOLOCAL))
                        }
                        true
                    }
                } else {
                    false
                }
            }
        }
        // Tracks the start page. The handle is kept so that updateUIData can attach the user
        // attribute to it later.
        wipeEventHandle = WipeBase.page("FotoUpload_Start")
        if (vfMain != null) {
            val etComment = vfMain!!.findViewById<EditText>(R.id.pu_data_comment)
            if (etComment != null) {
                // Hides the soft keyboard on every focus change of the comment field, whether it
                // gains or loses focus.
                etComment.onFocusChangeListener =
                    View.OnFocusChangeListener { view: View?, b: Boolean -> hideSoftKey(etComment) }
            }
        }
        return getMainView()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client must exist before updateUIData runs, since that method reads its login state.
        // context!! throws if the fragment is not attached.
        this.mOeTBClient = UserplatformHelper.haveMOeTBClient(context!!)
        observeUploadStatus()
        updateUIData()
    }

    fun observeUploadStatus() {
        // The collector runs in the fragment's lifecycleScope and ends when that scope is
        // cancelled.
        lifecycleScope.launch {
            UploadPhotoCoroutine.state.collect { progress ->
                if ((currentUploadJob?.hashCode() ?: 0) == (progress.job?.hashCode() ?: 0)) {
                    when (progress.uploadState) {
                        EUploadProgressState.UPLOAD_STARTED -> uploadStarted()
                        EUploadProgressState.PROGRESS -> progress.progressTotal?.let { onProgressUpdate(it.toInt()) }
                        // Finished events only reset the local status and mark the job DONE. They
                        // neither refresh the views nor switch to the closing page; switching
                        // pages is done through setCurrentUploadFlowScreen.
                        EUploadProgressState.UPLOAD_FINISHED -> {
                            resetStatus()
                            currentUploadJob?.status = UploadJob.EStatus.DONE
                        }

                        // A failure puts the job back to INIT and refreshes the views. As a
                        // result, applyStatusState re-enables the upload button for another
                        // attempt whenever the job has files.
                        EUploadProgressState.UPLOAD_FAILED -> {
                            resetStatus()
                            currentUploadJob?.status = UploadJob.EStatus.INIT
                            updateViews()
                        }

                        EUploadProgressState.TASK_FINISHED -> {
                            resetStatus()
                            currentUploadJob?.status = UploadJob.EStatus.DONE
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (vfMain != null) {
            val etComment = vfMain!!.findViewById<EditText>(R.id.pu_data_comment)
            if (etComment != null) {
                // Saved so that onResume can put the text back after the fragment returns from the
                // background.
                commentWhenBg = etComment.text.toString()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // setCurrentUploadFlowScreen skips updateViews while the fragment is not added, so this
        // call shows any screen chosen in the meantime.
        updateViews()
        updateToolbarTitle()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // The hit item and upload job are both read through BundleHelper from the same bundle.
        hititem = BundleHelper.getHitItemStatic<SubscriberHitList, HitItem.WithSubscriber, Subscriber>(args) as HitItem<*, *, *>?
        currentUploadJob = BundleHelper.getUploadJob(args)
        val editModeObj = args?.getSerializable("upload_edit_mode")
        // A missing edit mode value, or one of another type, falls back to NEW.
        editMode = Nullsafe.defaultIfNull(if (editModeObj is EEditMode) editModeObj else null, EEditMode.NEW)
        existingUpload = args?.getSerializable("existing_upload") as? ImageResponse
        // Precedence is the existing upload's location name, then the hit item's name, then null.
        // For example, when an upload at location L is edited, L's name is used even if a hit item
        // is present.
        locationName =
            if (existingUpload?.location != null) existingUpload?.location?.name else if (hititem != null) hititem?.name() else null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The OK menu exists only on the closing page. updateViews turns the options menu on there
        // and off on every other page.
        if (currentUploadFlowScreen == EUploadFlowScreen.LAST_SUCCESS || currentUploadFlowScreen == EUploadFlowScreen.LAST_ERROR) {
            inflater.inflate(R.menu.menu_ok_oe, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        // OK finishes the hosting activity, which ends the whole flow.
        result = if (item.itemId == R.id.menu_ok) {
            getActivity()?.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun updateToolbarTitle() {
        val activityBase: ActivityBase? = activityBase
        if (activityBase != null) {
            // The title is always the add-photos text; only the navigation icon depends on the
            // screen.
            val takePhotos: String = getString(R.string.add_photos)
            activityBase.setToolbarTitle(takePhotos)
            // and set the navigation icon
            if (currentUploadFlowScreen == EUploadFlowScreen.LAST_SUCCESS || currentUploadFlowScreen == EUploadFlowScreen.LAST_ERROR) {
                // The closing page gets this icon with the extra true flag, and every other page
                // shows the delete icon.
                activityBase.setToolbarNavIcon(R.drawable.button_blue_bg, true)
            } else {
                activityBase.setToolbarNavIcon(R.drawable.ic_input_delete_white)
            }
        }
    }

    /* Fills the UI data from the current upload job and tracks the page attributes. */
    fun updateUIData() {
        // The unknown-location text is used only when neither source could supply a name, which is
        // the same condition that yields null in setArguments.
        if (existingUpload?.location == null && hititem == null) {
            locationName = getString(R.string.unknown_location)
        }
        uidata.title = if (locationName != null) locationName!! else ""
        var comment = ""
        if (currentUploadJob != null && currentUploadJob!!.comment != null) {
            comment = currentUploadJob!!.comment!!
        }
        uidata.comment = comment
        // Tracking attributes are set only for logged-in users. Edit mode sets its own page
        // attribute instead of using the stored handle.
        if (mOeTBClient.isLoggedIn) {
            if (editMode === EEditMode.EDIT_OR_DELETE) {
                WipeBase.setCustomPageAttribute("Meine Beiträge_Bearbeiten", "Meine Beiträge_bearbeiten_Foto")
            } else {
                wipeEventHandle?.let { WipeBase.setCustomPageAttribute(it, "FotoUpload_User") }
            }
        }
        // Example: with photos possible and the job RUNNING, both buttons are disabled. With no
        // job the status is null, which is not RUNNING, so gallery selection is enabled and the
        // camera button follows isTakingPhotosPossible.
        val selectEnabled = isTakingPhotosPossible
                && currentUploadJob?.status !== UploadJob.EStatus.RUNNING
        uidata.isSnapPhotosEnabled = selectEnabled
        uidata.isSelectPhotosEnabled = currentUploadJob?.status !== UploadJob.EStatus.RUNNING
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
        // A loading state left over from login or registration is cleared once this screen is back
        // in front.
        if (isAfterLogin || isAfterRegister) {
            DataLoadingStatus.clearLoading()
        }
        if (vfMain != null) {
            val etComment = vfMain!!.findViewById<EditText>(R.id.pu_data_comment)
            if (etComment != null) {
                // Restores the text saved in onPause.
                etComment.setText(commentWhenBg)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_add_other_photos -> {
                WipeBase.action("FotoUpload_Danke_weitere Fotos")
                naviListener?.resetUpload()
                naviListener?.navigateToStart()
            }

            R.id.ll_add_review -> {
                WipeBase.action("FotoUpload_Danke_bewerten")
                naviListener?.navigateToNewReview()
            }

            // When the enabled flag in uidata is off, the click is swallowed instead of forwarded.
            R.id.ll_select_photo -> if (uidata.isSelectPhotosEnabled) {
                photosUploadClickListener.onClick(view)
            }

            R.id.ll_snap_photo -> if (uidata.isSnapPhotosEnabled) {
                photosUploadClickListener.onClick(view)
            }

            // In edit mode the button updates the existing upload's comment instead of uploading.
            // Both the job and the existing upload are required; without them the click does
            // nothing.
            R.id.ll_upload_photo -> if (editMode === EEditMode.EDIT_OR_DELETE) {
                if (currentUploadJob == null || existingUpload == null) {
                    return
                }
                currentUploadJob!!.comment = uidata.comment
                naviListener?.shouldUpdate(currentUploadJob!!, existingUpload!!)
            } else {
                /* While an upload runs or is enqueued, the upload button is inactive anyways. */
                if (status != EUploadStatus.RUNNING && status != EUploadStatus.PENDING) {
                    // prepareUpload runs first, so the job carries the current comment and INIT
                    // status when it is handed to the navigation listener.
                    WipeBase.action("FotoUpload_Foto hochladen")
                    prepareUpload()
                    if (currentUploadJob != null) {
                        naviListener?.startUpload(currentUploadJob!!, true)
                    }
                }
            }

            // The upload control's icon and label behave exactly like the upload button.
            R.id.iv_upload, R.id.tv_upload -> if (editMode === EEditMode.EDIT_OR_DELETE) {
                if (currentUploadJob == null || existingUpload == null) {
                    return
                }
                currentUploadJob!!.comment = uidata.comment
                naviListener?.shouldUpdate(currentUploadJob!!, existingUpload!!)
            } else {
                if (status != EUploadStatus.RUNNING && status != EUploadStatus.PENDING) {
                    WipeBase.action("FotoUpload_Foto hochladen")
                    prepareUpload()
                    if (currentUploadJob != null) {
                        naviListener?.startUpload(currentUploadJob!!, true)
                    }
                }
            }

            R.id.iv_photo_delete -> {
                // Deleting needs an existing upload. The delete button is visible only in the
                // edit-mode branch of updateViews.
                if (existingUpload != null && naviListener != null) {
                    naviListener?.shouldDelete(existingUpload!!)
                }
            }

            else -> {}
        }
    }

    /**
     * With exactly one file, the preview URI is dropped before the state is saved. updateViews
     * sets it again from the job's file paths.
     */
    override fun onSaveFragmentInstanceState() {
        super.onSaveFragmentInstanceState()
        if (currentUploadJob != null) {
            val totalFiles = currentUploadJob!!.totalItemCount
            if (totalFiles == 1) {
                uidata.singleImageURI = null
            }
        }
    }

    /**
     * Flow screens provide a Back Stack by themselves using currentUploadFlowScreen.
     * If the flow should be left a boolean is returned to deliver this back to the Activity.
     *
     * @return true if back was handled here
     */
    override fun onBackPressed(): Boolean {
        // On the closing page, back finishes the activity. Otherwise the flag catches a back press
        // that arrives while an earlier one is still being handled, for example while the wait
        // dialog is open. That press returns false, so the activity handles it itself.
        if (currentUploadFlowScreen == EUploadFlowScreen.LAST_ERROR || currentUploadFlowScreen == EUploadFlowScreen.LAST_SUCCESS) {
            getActivity()?.finish()
            return true
        } else if (isBackAlreadyPressed) {
            isBackAlreadyPressed = false;
            return false
        }
        isBackAlreadyPressed = true;
        // Edit mode passes back straight to the activity and clears the flag at once.
        if (editMode === EEditMode.EDIT_OR_DELETE) {
            activityBase?.backPressed()
            isBackAlreadyPressed = false
            return true
        } else if (currentUploadJob?.status == UploadJob.EStatus.RUNNING) {
            if (dd == null) {
                dd = DialogData()
                    .positiveButton(getString(R.string.back))
                    .positiveButtonStyle(R.style.OEBlueTextColorBold)
                    .negativeButton(getString(R.string.wait))
                    .negativeButtonStyle(R.style.DarkGreyTextColorBold)
                    .message(getString(R.string.info_upload))
                    .title(getString(R.string.add_photos))
                    .titleStyle(R.style.DarkGreyTextColorBold)
                    .listener(object : CustomDialogFragment.DialogEventListener {
                        override fun onDismiss(dialog: DialogInterface) {
                            isBackAlreadyPressed = false
                        }

                        override fun onNegativeClicked() {
                            isBackAlreadyPressed = false
                        }

                        // Leaving goes through the activity's own back handling.
                        override fun onPositiveClicked() {
                            activityBase?.backPressed()
                            isBackAlreadyPressed = false
                        }
                    })
            }
            SimpleDialogs.showQuestionDialog(activityBase, dd)
            return true
        } else if (currentUploadFlowScreen == EUploadFlowScreen.ENTRY || currentUploadFlowScreen == EUploadFlowScreen.UPLOAD) {
            // From the entry or upload screen, back returns to the start page inside the flow.
            setCurrentUploadFlowScreen(EUploadFlowScreen.START)
            isBackAlreadyPressed = false
            return true
        } else if (photoSelector != null) {
            // On the start page the selector is told to cancel. When there is no selector, false
            // lets the activity handle back.
            photoSelector?.shouldCancel()
            isBackAlreadyPressed = false
            return true
        }
        return false
    }

    /**
     * Sets the flow screen to display and updates the views if the fragment is already added.
     *
     * @param screen the screen which should be displayed from now on
     */
    fun setCurrentUploadFlowScreen(screen: EUploadFlowScreen) {
        currentUploadFlowScreen = screen
        // Before the fragment is added, only the field is stored, and onStart's updateViews
        // applies it.
        if (isAdded) {
            updateViews()
        }
    }

    fun resetStatus() {
        status = EUploadStatus.INIT
    }

    fun updateViews() {
        /* Puts image files of current job into preview and creates matched UI state. */
        if (editMode === EEditMode.EDIT_OR_DELETE) {
            // In edit mode, the first path becomes the bound preview URI and the last path is
            // loaded asynchronously into the progress image. With a single path, both refer to the
            // same file.
            val allImages: List<String> = currentUploadJob?.allItemFilePaths ?: emptyList()
            uidata.singleImageURI = allImages[0]
            if (imageDL == null) {
                imageDL = ImageDownloader()
            }
            /* Start asynchronous image download task from the last image path. */
            imageDL?.loadBitmap(allImages[allImages.size - 1]) { bitmap: Bitmap? ->
                val mainView = getMainView()
                if (mainView != null) {
                    val ivPhotoContainer = mainView.findViewById<ImageView>(R.id.iv_single_item_progress)
                    if (ivPhotoContainer != null) {
                        ivPhotoContainer.setImageBitmap(bitmap)
                        ivPhotoContainer.visibility = View.VISIBLE
                    }
                }
            }
            val comment = if (currentUploadJob != null && currentUploadJob!!.comment != null) currentUploadJob!!.comment!! else ""
            uidata.comment = comment
            showingMultiplePhotos = false
            val updateText = getString(R.string.comment_update)
            uidata.uploadButtonLabel = updateText
            uidata.isDeleteButtonVisible = true
            uidata.isCommentEnabled = true
        } else {
            // Example: 15 files give a 4-column gallery with min(10, 15) = 10 cells and the
            // many-photos label formatted with 15. The comment field is disabled because multi
            // uploads send an empty comment (see prepareUpload).
            if (currentUploadJob != null && currentUploadJob!!.totalItemCount > 1) {
                val mainView = getMainView()
                if (mainView != null) {
                    val ggMultipleItems = mainView.findViewById<GridGallery>(R.id.gg_multiple_items)
                    if (ggMultipleItems != null) {
                        ggMultipleItems.setCustomClickListener(null)
                        ggMultipleItems.setColumnCount(4)
                        ggMultipleItems.setData(
                            Math.min(10, currentUploadJob?.totalItemCount ?: 0),
                            null,
                            null,
                            currentUploadJob?.allItemUris
                        )
                        ggMultipleItems.update()
                    }
                }
                uidata.singleImageURI = null
                showingMultiplePhotos = true
                val text = getString(R.string.many_photos_upload, currentUploadJob?.totalItemCount ?: 0)
                uidata.uploadButtonLabel = text
                uidata.isDeleteButtonVisible = false
                uidata.isCommentEnabled = false
            } else if (currentUploadJob != null && currentUploadJob!!.totalItemCount == 1) {
                // With exactly one file, the single preview shows that file with an editable
                // comment, and the funnel helper records that a photo was added.
                uidata.singleImageURI = currentUploadJob?.allItemFilePaths?.get(0)
                showingMultiplePhotos = false
                val text = getString(R.string.one_photo_upload)
                uidata.uploadButtonLabel = text
                uidata.isDeleteButtonVisible = false
                uidata.isCommentEnabled = true
                if (funnelHelper != null) {
                    funnelHelper?.setFotoAddedStep()
                }
            } else {
                // With no job or zero files there is nothing to preview, and the INIT branch of
                // applyStatusState keeps the upload button disabled.
                uidata.singleImageURI = null
                showingMultiplePhotos = false
                val text = getString(R.string.zero_photos_selected)
                uidata.uploadButtonLabel = text
                uidata.isDeleteButtonVisible = false
                uidata.isCommentEnabled = false
            }
        }
        // The flow screen decides which main flipper child is shown and whether the options menu
        // with the OK item exists.
        when (currentUploadFlowScreen) {
            EUploadFlowScreen.ENTRY, EUploadFlowScreen.UPLOAD        -> {
                setHasOptionsMenu(false)
                wipeEventHandle = WipeBase.page("FotoUpload_Foto hinzufügen")
                vfMain?.displayedChild = 1
            }

            EUploadFlowScreen.START        -> {
                setHasOptionsMenu(false)
                vfMain?.displayedChild = 0
            }

            EUploadFlowScreen.LAST_SUCCESS -> {
                updateViewsAfterSuccess()
                setHasOptionsMenu(true)
                wipeEventHandle = WipeBase.page("FotoUpload_Danke")
                if (isAfterRegister) {
                    WipeBase.setCustomPageAttribute("FotoUpload_Danke", "Registrierung_Danke")
                }
                vfMain?.displayedChild = 2
            }

            EUploadFlowScreen.LAST_ERROR   -> {
                updateViewsAfterError()
                setHasOptionsMenu(true)
                wipeEventHandle = WipeBase.page("FotoUpload_Danke")
                vfMain?.displayedChild = 2
            }

            else                           -> {
            }
        }
        // Runs last so that a running or pending upload overrides the labels and enabled flags set
        // above. For example, RUNNING disables the comment field that the single-photo branch has
        // just enabled.
        applyLiveStatusState()
    }

    fun hideProgressBar() {
        uidata.isProgressBarVisible = false
    }

    fun showProgressBar() {
        uidata.isProgressBarVisible = true
    }

    /**
     * Sets the comment and resets the job status before an upload is started.
     */
    fun prepareUpload() {
        /* Sets the comment for single upload (multi upload has empty comments). */
        if ((currentUploadJob?.totalItemCount ?: 0) > 1) {
            // Example: with three files the comment is empty; with one file it takes the bound
            // comment text.
            currentUploadJob?.comment = ""
        } else {
            currentUploadJob?.comment = uidata.comment
        }
        // The job starts from INIT each time it is handed over, including after a failed attempt.
        currentUploadJob?.status = UploadJob.EStatus.INIT
    }

    fun uploadStarted() {
        // uploadStarted, uploadPending and onProgressUpdate each record the status and then
        // refresh through applyLiveStatusState, which does nothing while the fragment is not
        // added.
        status = EUploadStatus.RUNNING
        statusPercent = 0
        applyLiveStatusState()
    }

    fun uploadPending(pendingForWifi: Boolean) {
        status = EUploadStatus.PENDING
        statusWaitingWifi = pendingForWifi
        applyLiveStatusState()
    }

    fun onProgressUpdate(percentComplete: Int) {
        // Every progress event also counts as RUNNING, even if no start event was seen.
        status = EUploadStatus.RUNNING
        statusPercent = percentComplete
        applyLiveStatusState()
    }

    /*
     * Updates the status UI only if the fragment is already added.
     */
    fun applyLiveStatusState() {
        if (isAdded) {
            applyStatusState()
        }
    }

    /**
     * Shows the current upload status: progress, comment field and upload button.
     */
    fun applyStatusState() {
        when (status) {
            EUploadStatus.PENDING -> {
                hideProgressBar()
                uidata.isCommentEnabled = false
                uidata.isUploadButtonEnabled = false
                // A pending upload is either waiting for wifi or pending in general; the
                // difference only changes the button label.
                if (statusWaitingWifi) {
                    val waitingForWifi = getString(R.string.waiting_for_wifi)
                    uidata.uploadButtonLabel = waitingForWifi
                } else {
                    val uploadPending = getString(R.string.upload_pending)
                    uidata.uploadButtonLabel = uploadPending
                }
            }

            EUploadStatus.RUNNING -> {
                uidata.isCommentEnabled = false
                uidata.isUploadButtonEnabled = false
                // The percent value as last passed to onProgressUpdate, reset to 0 by
                // uploadStarted.
                uidata.progress = statusPercent
                showProgressBar()
            }

            else                  -> {
                hideProgressBar()
                // INIT restores the comment from the job and enables uploading only when the job
                // has at least one file.
                val comment = if (currentUploadJob != null && currentUploadJob!!.comment != null) currentUploadJob!!.comment!! else ""
                uidata.comment = comment
                val enableUploadButton = currentUploadJob != null && currentUploadJob!!.totalItemCount > 0
                uidata.isUploadButtonEnabled = enableUploadButton
            }
        }
        // Shows the gallery child whenever updateViews last chose the multi-photo case.
        vfItems?.displayedChild = if (showingMultiplePhotos) 1 else 0
    }

    /**
     * Updates the last screen to match a successful upload.
     */
    fun updateViewsAfterSuccess() {
        // Requires the main view and a current job. It fills the closing page from the job's first
        // file and its item count.
        val puLastScr = getMainView()!!.findViewById<View>(R.id.rl_pu_end)
        /* Content. */
        val singleItemImageView = puLastScr.findViewById<View>(R.id.iv_single_item_end) as ImageView
        val jobUris = currentUploadJob!!.allItemFilePaths
        // With no file paths, the listener is asked to go back to the start, but the rest of the
        // page is still filled below.
        if (jobUris.isEmpty()) {
            naviListener?.navigateToStart()
        } else {
            val uploadUri = Uri.fromFile(File(jobUris[0]))
            singleItemImageView.setImageURI(uploadUri)
        }
        /* Title TextViews. */
        val txtTitle1TextView = puLastScr.findViewById<TextView>(R.id.txt1_after_upload_photos)
        val txtTitle2TextView = puLastScr.findViewById<TextView>(R.id.txt2_after_upload_photos)
        puLastScr.findViewById<View>(R.id.txt_confirm_address_after_upload).visibility = if (isAfterRegister) View.VISIBLE else View.GONE
        /* Comment TextViews. */
        val commentTv = puLastScr.findViewById<TextView>(R.id.tv_comment)
        val otherTv = puLastScr.findViewById<TextView>(R.id.tv_other)
        // One photo shows its comment. Otherwise the plural text gets quantity n and argument n -
        // 1; for example, 3 photos format with 2.
        if (currentUploadJob!!.totalItemCount == 1) {
            val singleComment = currentUploadJob?.comment
            commentTv.text = singleComment
            commentTv.visibility = View.VISIBLE
            otherTv.visibility = View.INVISIBLE
        } else {
            val otherPictureCount = currentUploadJob?.totalItemCount ?: 0
            commentTv.visibility = View.INVISIBLE
            otherTv.text = resources.getQuantityString(R.plurals.and_other_pictures, otherPictureCount, otherPictureCount - 1)
            otherTv.visibility = View.VISIBLE
        }
        val llAddOtherPics = puLastScr.findViewById<View>(R.id.ll_add_other_photos)
        val llAddReview = puLastScr.findViewById<View>(R.id.ll_add_review)
        /* Case: first steps after registration. */
        if (isAfterRegister) {
            // After registration, the review hint and the bottom controls are hidden.
            txtTitle1TextView.text = getString(R.string.thank_you)
            val photoCount = currentUploadJob?.totalItemCount ?: 0
            // The location name is wrapped in bold markup and rendered through Html.fromHtml
            // inside the plural text, which is chosen by photo count.
            val markupLocationName = String.format("<b>%s</b>", uidata.title)
            txtTitle2TextView.text = Html.fromHtml(
                resources.getQuantityString(
                    R.plurals.upload_photo_after_register_text,
                    photoCount,
                    markupLocationName
                )
            )

            getMainView()!!.findViewById<View>(R.id.tv_review_idea).visibility = View.GONE
            getMainView()!!.findViewById<View>(R.id.ll_bottom_controls).visibility = View.GONE
        }
        /* Case: all other uploads. */
        else {
            /* Display all actions. */llAddOtherPics.visibility = View.VISIBLE
            puLastScr.findViewById<View>(R.id.tv_review_idea).visibility = View.VISIBLE
            // The greeting uses the display name from the shared client session.
            val displayName = MOeTBClient.getInstance().session.displayName
            txtTitle1TextView.text = getString(R.string.thank_you_user, displayName)
            val photoCount = currentUploadJob?.totalItemCount ?: 0
            val markupLocationName = String.format("<b>%s</b>", uidata.title)
            txtTitle2TextView.text = Html.fromHtml(
                resources.getQuantityString(
                    R.plurals.upload_photo_after_login_text,
                    photoCount,
                    markupLocationName
                )
            )

            /* Check if location can be rated. */
            var locationCanBeReviewed = hititem!!.detailReviews() != null && hititem!!.detailReviews()!!.get_rateable()
            // The review offer needs the hit item's review details to be rateable. INVISIBLE keeps
            // the view's space in the layout.
            if (locationCanBeReviewed) {
                llAddReview.visibility = View.VISIBLE
            } else {
                llAddReview.visibility = View.INVISIBLE
            }
        }
        updateToolbarTitle()
    }

    /**
     * Updates the last screen to match a failed upload.
     */
    fun updateViewsAfterError() {
        // The failure page hides the preview, check mark, address confirmation, comment and count,
        // and always shows the retry text.
        val puLastScr = getMainView()!!.findViewById<View>(R.id.rl_pu_end)
        /* Content. */
        puLastScr.findViewById<View>(R.id.iv_single_item_end).visibility = View.INVISIBLE
        puLastScr.findViewById<View>(R.id.iv_check).visibility = View.INVISIBLE
        puLastScr.findViewById<View>(R.id.txt_confirm_address_after_upload).visibility = View.GONE
        /* Title TextViews. */
        val txtTitle1TextView = puLastScr.findViewById<TextView>(R.id.txt1_after_upload_photos)
        val txtTitle2TextView = puLastScr.findViewById<TextView>(R.id.txt2_after_upload_photos)
        puLastScr.findViewById<View>(R.id.tv_comment).visibility = View.INVISIBLE
        puLastScr.findViewById<View>(R.id.tv_other).visibility = View.INVISIBLE
        val llAddReview = puLastScr.findViewById<View>(R.id.ll_add_review)
        // After registration there is no review offer; otherwise the same rateable check as on the
        // success page decides.
        if (isAfterRegister) {
            txtTitle1TextView.text = getString(R.string.we_are_sorry)
            llAddReview.visibility = View.INVISIBLE
        } else {
            val userName = MOeTBClient.getInstance().session.displayName
            txtTitle1TextView.text = getString(R.string.we_are_sorry_user, userName)
            var locationCanBeReviewed = hititem!!.detailReviews() != null && hititem!!.detailReviews()!!.get_rateable()
            if (locationCanBeReviewed) {
                llAddReview.visibility = View.VISIBLE
            } else {
                llAddReview.visibility = View.INVISIBLE
            }
        }
        txtTitle2TextView.text = Html.fromHtml(resources.getString(R.string.upload_failed_will_try_later_if_possible))
        // Refreshes the toolbar so the navigation icon matches the closing page.
        updateToolbarTitle()
    }
}
