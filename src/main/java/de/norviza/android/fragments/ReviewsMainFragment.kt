/*
 * Lets the user rate a location with stars and text, either as a new review or by editing one
 * already on the server. onCreateView restores the hit item, edit mode and any existing
 * ReviewResponse through ReloadingSupport, then fills the form from that review or asks the server
 * for the user's review of the location, falling back to a locally stored draft. The submit button
 * builds a ReviewDraft from the widgets, validates it and hands it to the IReviewNavigation
 * listener. Back press asks for confirmation and then either stores a draft or discards it, while
 * funnel steps and tracking events are recorded along the way.
 */
package de.norviza.android.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.ERatingsProvider
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.interfaces.IReviewNavigation
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.EEditMode
import de.norviza.android.libraries.userplatform.GoUPApiCallback
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.ReviewDraft
import de.norviza.android.libraries.userplatform.ReviewStorage
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.client.model.FunnelType
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.PagedReviewResponse
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.search_service.IResult

/**
 * The type parameters are passed through to ReloadingSupport and the hit item; concrete HitItem
 * behaviour is reached only through casts.
 */
class ReviewsMainFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {

    companion object {
        val TAG: String = ReviewsMainFragment::class.java.simpleName
    }

    private var ratingBar: RatingBar? = null
    private var etReviewText: EditText? = null
    private var reviewNaviListener: IReviewNavigation? = null
    /**
     * Rebuilt from scratch by every buildReview call and stays null until the first one.
     */
    private var mReview: ReviewDraft? = null
    /**
     * True once the form holds a server review; it changes the cancel path and the tracking done
     * on submit.
     */
    private var isReviewFromServer: Boolean = false
    /**
     * Id of the review found online, used as the draft id when no existing review was passed in.
     */
    private var existingServerReviewId: String? = null
    private var existingReview: ReviewResponse? = null
    private var locationId: String? = null
    private var btnSubmit: Button? = null
    private var vReviewDelete: View? = null
    private var locationName: String = ""
    private var funnelHelper: FunnelAnalysisHelper? = null

    /**
     * Carries the hit item across recreation: onSaveInstanceState writes it and onCreateView reads
     * it back.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hititem, outState)
    }

    fun setReviewNavigationListener(listener: IReviewNavigation) {
        reviewNaviListener = listener
    }

    /**
     * Text is checked before stars, so only the first missing part is reported. Whitespace-only
     * text such as "   " trims to empty and is rejected.
     */
    fun submitReview() {
        // check rating text
        if (getRatingText().isEmpty() || getRatingText().trim { it <= ' ' }.isEmpty()) {
            SimpleDialogs.showSimpleDialog(
                activityBase,
                R.string.infos_missing,
                R.string.review_missing_error
            )
            return
        }

        // check rating stars
        if (getRatingStars() <= 0) {
            // Stars are truncated, so a rating of 0.5 becomes 0 and is rejected here.
            SimpleDialogs.showSimpleDialog(
                activityBase,
                R.string.infos_missing,
                R.string.review_for_location_stars_value_missing_error
            )
            return
        }

        // Submits whatever mReview holds at this point; the submit button calls buildReview first
        // so it matches the widgets.
        reviewNaviListener?.shouldSubmit(mReview, funnelHelper, context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created only once, so the funnel state survives view recreation.
        if (funnelHelper == null) {
            funnelHelper = FunnelAnalysisHelper(FunnelType.RATING)
        }

        // Fallback name, replaced in the restore callback when a hit item or existing review
        // supplies one.
        locationName = getString(R.string.unknown_location)
        setMainView(inflater.inflate(R.layout.fragment_review_main, null))
        // All form setup happens in this callback. initViews must run before initWithUserReview or
        // initReviewData because both write into the widgets it looks up.
        reloader.restoreAllOptional(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
                override fun onReloaded(
                    a: NorviZaActivity, base: L?, reloadedItem: I?,
                    resultstatus: RemoteStatus?, extra: Bundle?, searched: Boolean,
                ) {
                    hititem = reloadedItem
                    // Falls back to NEW when the extra is missing or does not hold an EEditMode.
                    editMode = Nullsafe.defaultIfNull(
                        extra?.getSerializable("review_edit_mode") as? EEditMode,
                        EEditMode.NEW
                    )
                    existingReview = extra?.getSerializable("existing_review") as? ReviewResponse

                    val item: I? = hititem
                    if (item != null) {
                        index = item.absoluteIndex
                        locationId = (item as HitItem<*, *, *>).locationId(ERatingsProvider.GOUP)
                        locationName = item.name() ?: ""
                        LocalTopsClient.setInterest(ActionEnum.RATINGSTART, item)
                    }
                    // The existing review's location takes precedence over the id and name taken
                    // from the hit item.
                    existingReview?.location?.let {
                        locationId = it.id
                        locationName = it.name
                    }

                    // With an existing review the form is filled directly, without a server
                    // request; otherwise the server lookup starts and the start page is tracked.
                    if (existingReview != null) {
                        initViews()
                        initWithUserReview(existingReview!!)
                    } else {
                        initViews()
                        initReviewData()
                        WipeBase.page("Bewertung_Start")
                    }
                    // Called directly so the toolbar title is refreshed after the restore.
                    onResume()
                }
            }
        )

        OeAdjust.UGC_RATING_START.track()

        val lastReviewPublishLiveData = ReviewsPlatformMediator.getInstance().lastReviewPublishLiveData()
        // The observer is bound to the view lifecycle. Any publish result that carries a review
        // marks the funnel as done.
        lastReviewPublishLiveData.observe(viewLifecycleOwner) { reviewResponseGoUPErrorPair: ResultErrorPair<ReviewResponse, GoUPError> ->
            onTaskFinish(reviewResponseGoUPErrorPair.hasResult())
        }

        return mainView
    }

    private var index = 0
    private var hititem: I? = null
    private var editMode = EEditMode.NEW


    /**
     * Closes the top fragment when there is no hit item, but still goes on to reset the flag and
     * query the server.
     */
    fun initReviewData() {
        if (hititem == null) {
            val mIBackpressNavi = activityBase
            mIBackpressNavi?.closeTopFragment()
        }

        isReviewFromServer = false

        // check if there's a review from goup first
        checkReviewOnline()
    }

    override fun updateToolbarTitle() {
        if (activity is ActivityBase) {
            (activity as ActivityBase?)?.run {
                setToolbarTitle(getString(R.string.my_rating))
                setToolbarNavIcon(R.drawable.ic_input_delete_white)
            }
        }
    }

    /**
     * Fills the form from a server review. A null rating becomes 0 stars, and the text is selected
     * so typing replaces it.
     */
    fun initWithUserReview(review: ReviewResponse) {
        isReviewFromServer = true
        existingServerReviewId = review.id

        ratingBar?.rating = Nullsafe.unbox(review.rating, 0f)
        etReviewText?.setText(review.reviewtext)
        etReviewText?.selectAll()
        btnSubmit?.setText(R.string.rating_now_update)

        // EDIT_OR_DELETE is kept so the delete option set up in initViews stays valid; any other
        // mode becomes EDIT.
        if (editMode != EEditMode.EDIT_OR_DELETE) {
            editMode = EEditMode.EDIT
        }
    }

    /**
     * Unlike initWithUserReview, it leaves the button label and edit mode unchanged.
     */
    fun initWithReview(review: ReviewDraft) {
        isReviewFromServer = false
        ratingBar?.rating = review.getStarsCount().toFloat()
        etReviewText?.setText(review.getText())
        etReviewText?.selectAll()
    }

    /**
     * Drafts are looked up by location id; the result is null when storage returns nothing or
     * holds no draft for that id.
     */
    fun checkReviewLocal(): ReviewDraft? {
        return ReviewStorage.getReviewDrafts(context)?.get(locationId)
    }

    fun checkReviewOnline() {
        // The loading flag is cleared on every callback path below.
        DataLoadingStatus.setLoading()

        val goUPClient = UserplatformHelper.haveGoUPClient(requireContext())
        val mOeTBClient = UserplatformHelper.haveMOeTBClient(requireContext())

        // The callback may arrive off the main thread, so UI work is posted to the UI thread or
        // the main looper.
        goUPClient.getReviewForLocation(locationId, mOeTBClient.session, object : GoUPApiCallback<PagedReviewResponse>() {
            override fun onEither(response: PagedReviewResponse?, e: ApiException?) {
                // If the fragment has lost its activity before the response arrives, the result is
                // dropped and the loading flag is cleared on the main thread.
                val activity = activityBase ?: run {
                    Handler(Looper.getMainLooper()).post { DataLoadingStatus.clearLoading() }
                    return
                }
                activity.runOnUiThread {
                    DataLoadingStatus.clearLoading()
                    if (response != null) {
                        val reviews = response.content
                        // Only the first review of the page is used. An empty or missing page
                        // falls through to the local draft.
                        if (reviews != null && reviews.isNotEmpty()) {
                            initWithUserReview(reviews[0])
                            return@runOnUiThread
                        }
                    }
                    // only if no review from server is found, check substitute local review
                    val localReview = checkReviewLocal()
                    if (localReview != null) {
                        initWithReview(localReview)
                    }
                }
            }
        })
    }

    /**
     * Two-step handling: the first press shows the dialog and consumes the event. A press while
     * the flag is still set returns false and resets the flag, leaving the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (isBackAlreadyPressed) {
            isBackAlreadyPressed = false
            return false
        }
        isBackAlreadyPressed = true

        SimpleDialogs.showQuestionDialog(
            activityBase,
            R.string.rating_local_saved_message,
            R.string.cancel_confirm,
            object : CustomDialogFragment.DialogEventListener {
                override fun onPositiveClicked() {
                    cancelCurrentReview()
                }

                // Resets the flag so the next back press asks again.
                override fun onNegativeClicked() {
                    isBackAlreadyPressed = false
                }

                override fun onDismiss(dialogInterface: DialogInterface) {}
            },
            R.style.DarkGreyTextColorBold, R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold
        )

        // The keyboard is hidden so it does not cover the dialog.
        etReviewText?.let { hideSoftKey(it) }
        return true
    }

    fun initViews() {
        isBackAlreadyPressed = false

        ratingBar = mainView?.findViewById(R.id.ratingBar)

        // Only user changes are tracked, so setting the rating from a loaded review records no
        // step.
        ratingBar?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                WipeBase.action(getTrackingActionForRating(rating))
                funnelHelper?.setStep(FunnelStep.STARS)
            }
        }

        etReviewText = mainView?.findViewById(R.id.reviewText)

        mainView?.findViewById<TextView?>(R.id.reviewedit_subtitle)?.let { tv ->
            tv.text = locationName
        }

        // Visible only in EDIT_OR_DELETE, which the restore callback sets before calling
        // initViews.
        vReviewDelete = mainView?.findViewById<View?>(R.id.iv_review_delete)?.also { view ->
            if (editMode == EEditMode.EDIT_OR_DELETE) {
                view.visibility = View.VISIBLE
                view.setOnClickListener { reviewNaviListener?.shouldDelete(existingReview) }
            } else {
                view.visibility = View.GONE
            }
        }

        // The keyboard is hidden, then the draft is built and submitted. The update action is
        // tracked for server reviews even when validation stops the submit.
        btnSubmit = mainView?.findViewById<Button?>(R.id.submitreview_button)?.also { button ->
            button.setOnClickListener {
                etReviewText?.let { et -> hideSoftKey(et) }

                buildReview()
                submitReview()

                // WIPE-TRACK
                if (isReviewFromServer) {
                    WipeBase.action("Meine Beitr\u00e4ge_aktualisieren")
                }
            }
        }
    }

    /**
     * true: backpress handled already, return. if false, backpress is not handled yet.
     */
    private var isBackAlreadyPressed: Boolean = false

    /**
     * For a server review, no draft is saved: any draft built from mReview is deleted before
     * leaving.
     */
    fun cancelCurrentReview() {
        if (isReviewFromServer) {
            WipeBase.action("Meine Beitr\u00e4ge_Aktualisierung abbrechen")
            mReview?.let { ReviewStorage.deleteReviewDraft(context, it) }
            activityBase?.backPressed()
            return
        }

        // don't save dummy reviews. if user clicks on the list and ratings, but does not write any review.
        if (getRatingStars() <= 0 && !StringFormatTool.hasText(getRatingText())) {
            activityBase?.backPressed()
            return
        }

        // build review
        buildReview()

        // add review ot storage
        ReviewStorage.addReviewDraft(context, mReview)


        // Interest is recorded only when a local draft was actually stored.
        LocalTopsClient.setInterest(ActionEnum.RATINGSAVED, hititem)

        reviewNaviListener?.afterSavedReviewLocal()

        activityBase?.backPressed()
    }

    /**
     * The draft id comes from the passed-in review, else from the review found online, and is null
     * for a new review. External location ids come from the review's location or from the hit
     * item.
     */
    fun buildReview() {
        if (existingReview != null) {
            mReview = ReviewDraft(existingReview!!.id)
            if (StringFormatTool.hasText(locationId)) {
                mReview?.setLocationId(locationId)
            }
            existingReview?.location?.let {
                mReview?.setExternalLocationIds(it.externalids)
            }
        } else {
            mReview = ReviewDraft(existingServerReviewId)
            if (StringFormatTool.hasText(locationId)) {
                mReview?.setLocationId(locationId)
            }
            val item = hititem as? HitItem<*, *, *>
            mReview?.setExternalLocationIds(item?.generateExternalLocationIDsForGoUP())
        }
        // Stars are truncated, so 4.5 is stored as 4.
        ratingBar?.let { mReview?.setStarsCount(it.rating.toInt()) }
        mReview?.setText(getRatingText())
        mReview?.setReviewFromServer(isReviewFromServer)
    }

    /**
     * Returns 0 when the rating bar has not been looked up yet.
     */
    fun getRatingStars(): Int {
        return ratingBar?.rating?.toInt() ?: 0
    }

    /**
     * Returns an empty string when the text field is missing.
     */
    fun getRatingText(): String {
        return etReviewText?.text?.toString() ?: ""
    }

    override fun onResume() {
        super.onResume()

        updateToolbarTitle()
    }

    fun onTaskFinish(hasResult: Boolean) {
        if (hasResult) {
            funnelHelper?.setStep(FunnelStep.DONE)
        }
    }

    /**
     * Maps 1 to 4 stars to their own labels; any other value, including 0 and 5, gets the 5-star
     * label. For example, 3.5 truncates to 3.
     */
    fun getTrackingActionForRating(rating: Float): String {
        return when (rating.toInt()) {
            1 -> "Bewertung abgeben_1 Stern"
            2 -> "Bewertung abgeben_2 Sterne"
            3 -> "Bewertung abgeben_3 Sterne"
            4 -> "Bewertung abgeben_4 Sterne"
            else -> "Bewertung abgeben_5 Sterne"
        }
    }
}
