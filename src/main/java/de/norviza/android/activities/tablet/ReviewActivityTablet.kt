/*
 * Runs a tablet screen where a user writes, publishes or deletes a review of one hit item, with a
 * map of that item shown beside the review form. onCreate restores the item through
 * ReloadingSupport; if none comes back, it looks the item up by the record id of an existing
 * review, and then shows the map and the form. Submitting publishes at once through
 * ReviewsPlatformMediator when the session is alive. Otherwise the draft is stored and a
 * register/login fragment opens, and the mediator's login, registration and publish LiveData
 * observers resume the submission. On success they open the after-publish fragment.
 * mReviewForPublishAfterLogin carries the draft across these steps: each failed login,
 * registration or publish stores it again, and a successful publish deletes it. Observers are
 * attached in onCreate after the mediator's last results are cleared, and removed in onDestroy.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.facebook.AccessToken
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.fragments.DetailMapFragment
import de.norviza.android.fragments.RegisterLoginFragment
import de.norviza.android.fragments.ReviewsAfterPublishFragment
import de.norviza.android.fragments.ReviewsMainFragment
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.interfaces.CredentialsListener
import de.norviza.android.interfaces.IReviewNavigation
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.ELoginProvider
import de.norviza.android.libraries.userplatform.GoUPActionContext
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.ReviewDraft
import de.norviza.android.libraries.userplatform.ReviewStorage
import de.norviza.android.libraries.userplatform.SocialLoginData
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.SocialSDKInitializer
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.Wipe.DetailTrackItem
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.goupclient.ApiException
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo
import de.mellalor.search_service.IResult
import java.net.HttpURLConnection

/**
 * The three type parameters are only passed through to ReloadingSupport and the map, form and
 * after-publish fragments. The form and map fragments receive this activity as their navigation
 * listener, so the submit, delete and saved-locally callbacks below are driven from the form.
 */
class ReviewActivityTablet<L: HitListBase<L,I,C>,I: HitItem<L,I,C>, C> : NorviZaActivityTablet(), IReviewNavigation,
    RegisterLoginFragment.onLoginOpenListener {
    /**
     * Cast to NorviZaActivity because ReloadingSupport is built on that type; onSaveInstanceState
     * and onCreate both go through this one instance so that a recreated screen gets its item
     * back.
     */
    @Suppress("UNCHECKED_CAST")
    private val reloader: ReloadingSupport<L, I, C> = ReloadingSupport(this as NorviZaActivity)
    /**
     * Stays null until restored or found by the detail search; the map fragment, the tracking item
     * and the interest calls are built from it.
     */
    var item: I? = null

    @JvmField
    var bundle: Bundle? = null
    private var mapFragment: DetailMapFragment<L, I, C>? = null
    private var reviewFragment: ReviewsMainFragment<L, I, C>? = null
    private var afterPublishFragment: ReviewsAfterPublishFragment<L, I, C>? = null
    /**
     * Non-null only while the login step exists; onCreate takes it back by tag after recreation,
     * and navigateToAfterPublish pops it and sets it to null.
     */
    private var registerLoginFragment: RegisterLoginFragment? = null
    /**
     * True when the client was logged in at onCreate or a login succeeded, false after a
     * registration; the thank-you page is tracked only when it is false.
     */
    private var isAfterLogin = false
    /**
     * Tracking item for the loaded item; every tracking call below is skipped while it is null.
     */
    private var wipeDTI: DetailTrackItem? = null
    @JvmField
    var mReviewForPublishAfterLogin: ReviewDraft? = null

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Lets restoreAllOptional in onCreate get the same item back after the activity is
        // recreated.
        reloader.onSaveInstanceState(item, outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // finally change the colour
        window.statusBarColor = this.resources.getColor(android.R.color.white)
        // A light status bar draws dark icons, so they stay visible on the white bar; this
        // assignment replaces all decor view flags with that one.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val decor = findViewById<View>(android.R.id.content)
        // Here the flag is ORed in, so flags already set on the content view are kept.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Read only once here; the login and registration observers change it later.
        isAfterLogin = UserplatformHelper.haveMOeTBClient(this).isLoggedIn

        hideFindLocation()
        bundle = intent.extras

        // restore the item; without one, try to load it via the record id of an existing review
        reloader.restoreAllOptional(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
            // Two paths: with a restored item, tracking and the map are set up at once; without
            // one, the item is searched by the record id of the review stored under
            // "existing_review".
            override fun onReloaded(activity: NorviZaActivity, base: L?, item: I?, remoteCallStatus: RemoteStatus?, cachedRestoreBundle: Bundle?, isLoadFromNetwork: Boolean) {
                this@ReviewActivityTablet.item = item
                if (this@ReviewActivityTablet.item == null) {

                    // The restore bundle is assumed non-null on this path, and a missing review
                    // gives a null id.
                    val review = cachedRestoreBundle!!.getSerializable("existing_review") as ReviewResponse?
                    val id = GoUPClient.extractRecuid(review)

                    // An id without text skips the search, and only the map is shown, with a null
                    // item.
                    if (StringFormatTool.hasText(id)) SearchCollection.startDetailSearchById(
                        id,
                        this@ReviewActivityTablet,
                        object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                            override fun onSearchResult(
                                query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                detailSearchResult: DetailSearchResult?,
                                subscriberHitList: SubscriberDetailHitList?,
                                remoteCallStatus: RemoteStatus?,
                                e: Exception?
                            ) {
                                // Any of these aborts with a dialog: a non-null remote status, no
                                // list, an empty list, or a result kind other than OK. A null
                                // detailSearchResult on its own is not an error.
                                if (remoteCallStatus != null || subscriberHitList == null || subscriberHitList.subsetSize() == 0 || detailSearchResult != null && detailSearchResult
                                        .get_request_result() != ResultInfo.ResultKind.OK
                                )
                                {
                                    SimpleDialogs.showOneChoiceDialog(
                                        this@ReviewActivityTablet,
                                        R.string.my_contents,
                                        R.string.msg_cannot_load_hititem_data,
                                        R.string.ok,
                                        null
                                    )
                                    return
                                }
                                @Suppress("UNCHECKED_CAST")
                                this@ReviewActivityTablet.item = subscriberHitList.getByIndex(0) as? I
                                wipeDTI = DetailTrackItem(this@ReviewActivityTablet.item)
                                val loadedItem = this@ReviewActivityTablet.item
                                if (loadedItem != null) BundleHelper.getRatingsListBundle(
                                    bundle,
                                    loadedItem.detailReviews(),
                                    loadedItem,
                                    0
                                )
                                // The map and form open only after the search returns, so they see
                                // the loaded item.
                                initMapFragment()
                                navigateToDataEntry(true)
                            }
                        })
                    else initMapFragment()
                } else {
                    wipeDTI = DetailTrackItem(item)
                    initMapFragment()
                    // After recreation the form fragment already exists, so only the listener is
                    // attached again, which avoids stacking a second form.
                    if (mainFragment == null) navigateToDataEntry(true)
                    else mainFragment!!.setReviewNavigationListener(this@ReviewActivityTablet)
                }


            }
        }
        )
        // Reading the property fills reviewFragment from the fragment manager when it is still
        // null.
        mainFragment

        // The fragment manager restores fragments on recreation, so the references are taken back
        // by tag.
        registerLoginFragment = supportFragmentManager.findFragmentByTag(RegisterLoginFragment.TAG) as RegisterLoginFragment?
        afterPublishFragment =
            supportFragmentManager.findFragmentByTag(ReviewsAfterPublishFragment.TAG) as ReviewsAfterPublishFragment<L,I,C>?
        val mediator = ReviewsPlatformMediator.getInstance().clearLastReviewPublish()
            .clearLastLogin()
            .clearLastRegister().clearLastPasswordReset()
        // Bound to this activity's lifecycle, so results are delivered only while it is started.
        mediator.lastLoginLiveData().observe(
            this,
            moetbLoginObserver
        )

        mediator.lastRegistrationLiveData().observe(
            this,
            moetbRegisterObserver
        )
        mediator.lastReviewPublishLiveData().observe(
            this,
            goupPublishObserver
        )
    }

    /**
     * Reuses the existing map fragment and pushes the current item into it; otherwise it creates
     * one and places it in the extended area under its tag.
     */
    fun initMapFragment() {
        if (mapFragment != null) {
            mapFragment!!.setArguments(item, false)
            mapFragment!!.updateDetail(item)
        } else {
            val detailMapFragment = DetailMapFragment<L, I, C>()
            detailMapFragment.setArguments(item, false)
            replaceExtendedFragment(detailMapFragment, DetailMapFragment.TAG)
            mapFragment = detailMapFragment
        }
    }

    override fun initSocialLogins() {
        // The callback manager is needed by onActivityResult for request codes other than 9002,
        // 9003 and 9004.
        callbackManager = SocialSDKInitializer.createFacebookClient(this)
        mGoogleSignInClient = SocialSDKInitializer.createGoogleApiClient(this)
    }

    override fun onResume() {
        super.onResume()
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onDestroy() {
        super.onDestroy()

        // Detaches this owner's observers from the mediator, which lives on as a single instance.
        ReviewsPlatformMediator.getInstance().removeAllObserversForOwner(this)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The result is handed to GoogleSignIn and then to handleGoogleSignInResult.
            9002 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }
            // Only RESULT_OK is handled; data is then assumed non-null, and the Credential goes to
            // processCredential with no listener.
            9003 -> if (resultCode == RESULT_OK) {
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                processCredential(credential, null)
            }
            9004 -> {
            }
            else -> {
                // Any other code goes to the callback manager, which must have been set by
                // initSocialLogins.
                callbackManager!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * navigation stuff
     */
    fun navigateToDataEntry(fromOutside: Boolean) {
        // A new form is always created with the intent extras; both callers in onCreate pass true,
        // which closes the top fragment first.
        reviewFragment = ReviewsMainFragment()
        reviewFragment!!.arguments = bundle
        reviewFragment!!.setReviewNavigationListener(this)
        if (fromOutside) closeTopFragment()
        if (reviewFragment != null) replaceFragment(reviewFragment!!, ReviewsMainFragment.TAG)
    }

    override fun shouldSubmit(
        formReviewItem: ReviewDraft?,
        funnelHelper: FunnelAnalysisHelper?,
        activityContext: Context?
    ) {
        // A null draft is ignored. The draft is remembered before anything else so the observers
        // can store or delete it later.
        if (formReviewItem == null) return
        val client = UserplatformHelper.haveMOeTBClient(this)
        val session = client.session
        mReviewForPublishAfterLogin = formReviewItem
        if (wipeDTI != null) Wipe.detailAction("Bewertung abgeben_Start", wipeDTI!!, "details")
        // With a live session, publishing starts now and the result arrives in
        // goupPublishObserver; otherwise the login screen opens.
        if (session.isAlive) {
            onPublishStart()
            if (funnelHelper != null) funnelHelper.setStep(FunnelStep.GATHER)
            ReviewsPlatformMediator.getInstance().publishReview(
                this,
                formReviewItem,
                session
            )
        } else  // go to login
            navigateToRegisterLogin(formReviewItem, funnelHelper, activityContext)
    }

    fun onPublishStart() {
        // Dismissing first keeps a repeated submission from leaving two progress indicators.
        dismissProgressUI()
        showProgressUI()
    }

    fun onPublishFinish() {
        dismissProgressUI()
    }

    /**
     * This operation occurs when navigating from the ReviewFragment to the Register/Login Fragment
     * of the (RES)Userplattform. This navigation has been necessary, if and when the user must
     * login, or register first, whenever trying to put this review online.
     */
    fun navigateToRegisterLogin(
        formReviewItem: ReviewDraft?,
        funnelHelper: FunnelAnalysisHelper?,
        context: Context?
    ) {
        // Both social providers are signed out before the login screen opens.
        logoutSocial(ELoginProvider.FACEBOOK)
        logoutSocial(ELoginProvider.GOOGLE)
        // The draft is saved, RATINGSAVED interest is recorded and the abort is tracked only when
        // the login fragment is first created; later calls just open the existing one again.
        if (registerLoginFragment == null) {
            ReviewStorage.addReviewDraft(context, formReviewItem)
            LocalTopsClient.setInterest(ActionEnum.RATINGSAVED, item)
            if (wipeDTI != null) Wipe.detailAction("Bewertung abgebrochen", wipeDTI!!, "details")
            registerLoginFragment = RegisterLoginFragment()
            registerLoginFragment!!.setFunnelHelper(funnelHelper)
        }
        if (registerLoginFragment != null) openFragment(
            registerLoginFragment!!,
            RegisterLoginFragment.TAG
        )
    }

    fun navigateToAfterPublish(afterLogin: Boolean, response: ReviewResponse?) {
        // The login fragment is assumed to be on top of the back stack, so a single pop removes
        // it.
        if (registerLoginFragment != null) {
            supportFragmentManager.popBackStack()
            registerLoginFragment = null
        }
        // A null response opens nothing; otherwise RATINGDONE interest is sent with the new review
        // id and an empty callback, and the after-publish fragment gets the extras and the
        // response.
        if (response != null) {
            LocalTopsClient.setInterest(
                ActionEnum.RATINGDONE,
                item,
                "norviza",
                response.id,
                LtCall.inAnyCaseNullable { }
            )
            val fragment = ReviewsAfterPublishFragment<L, I, C>()
            fragment.arguments = bundle
            fragment.setParameter(response)
            openFragment(fragment, ReviewsAfterPublishFragment.TAG)
            afterPublishFragment = fragment
        }
    }

    override fun afterSavedReviewLocal() {
        // Tracks the draft as abandoned, then leaves through the base class's back handling.
        if (wipeDTI != null) Wipe.detailAction("Bewertung abgebrochen", wipeDTI!!, "details")
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The login fragment gets the first chance to handle Up, then the form; if neither takes
        // it, the activity finishes. With no form fragment, the NullPointerException is swallowed
        // and the event goes to super.
        return if (id == android.R.id.home) {
            var onBackPressed = false
            if (registerLoginFragment != null) if (registerLoginFragment!!.onBackPressed()) onBackPressed =
                true
            try {
                if (!onBackPressed && !mainFragment!!.onBackPressed()) {
                    finish()
                    onBackPressed = true
                }
            } catch (ignore: NullPointerException) {
            }
            if (onBackPressed) true else super.onOptionsItemSelected(item)
        } else super.onOptionsItemSelected(item)
    }

    /**
     * An empty value is the one cleared in onCreate and is skipped. A result deletes the stored
     * draft and opens the after-publish screen. An error shows a dialog, tracks it and stores the
     * draft again.
     */
    private val goupPublishObserver = Observer<ResultErrorPair<ReviewResponse, GoUPError>> { result ->
        if (result.isEmpty()) return@Observer
        onPublishFinish()
        if (result.hasResult()) {
            // A result that arrived while the screen was away is handled on its start, but
            // fragments open only once it is resumed.
            lifecycleScope.launchWhenResumed { navigateToAfterPublish(isAfterLogin, result.result) }
            ReviewStorage.deleteReviewDraft(this, mReviewForPublishAfterLogin)
            if (!isAfterLogin) {
                WipeBase.page("Bewertung_Danke")
                WipeBase.setCustomPageAttribute("Bewertung_Danke", "Registrierung_Danke")
            }
        } else {
            val error = result.error
            if (error != null) {
                error.setActionContext(GoUPActionContext.REVIEW)
                // -1 is passed where the delete path passes a message resource.
                GoUPClient.displayErrorDialog(this, error, -1, false)
                WipeHelper.handleGoUPErrorTracking(error, "publishReview")
            }
            ReviewStorage.addReviewDraft(
                this,
                mReviewForPublishAfterLogin
            )
        }
    }

    override fun onGoogleSignInCompleted(accessToken: String?) {
        if (registerLoginFragment != null) {
            val socialLoginData = SocialLoginData(
                SocialLoginData.ESocialNetwork.GOOGLE_PLUS,
                accessToken
            )
            registerLoginFragment!!.onSocialLoginResult(socialLoginData)
        }
    }

    override fun onFacebookLoginCompleted(accessTokenResult: AccessToken?) {
        if (registerLoginFragment != null) {
            val socialLoginData = SocialLoginData(
                SocialLoginData.ESocialNetwork.FACEBOOK,
                accessTokenResult!!.token
            )
            registerLoginFragment!!.onSocialLoginResult(socialLoginData)
        }
    }

    override fun shouldDelete(existingReview: ReviewResponse?) {
        // The delete only runs after the user confirms in this dialog.
        SimpleDialogs.showQuestionDialog(
            this,
            DialogData()
                .positiveButton(getString(R.string.delete))
                .negativeButton(getString(R.string.cancel))
                .title(getString(R.string.delete))
                .message(getString(R.string.msg_review_delete_confirmation))
                .also {
                    it.listener(object: CustomDialogFragment.DialogEventListener {
                        override fun onPositiveClicked() {
                            // A null exception, HTTP 200 or HTTP 204 counts as success. finish is
                            // posted to the main looper so it runs on the main thread whichever
                            // thread calls back.
                            UserplatformHelper.haveGoUPClient(this@ReviewActivityTablet)
                                .deleteItem(existingReview, this@ReviewActivityTablet) { e: ApiException? ->
                                    if (e == null || e.code == HttpURLConnection.HTTP_OK || e.code == HttpURLConnection.HTTP_NO_CONTENT) Handler(
                                        Looper.getMainLooper()
                                    ).post { finish() }
                                    else {
                                        // Any other code becomes a review-context error, is shown
                                        // with the delete-failed message and is tracked.
                                        val error = GoUPError.getFromApiException(e, GoUPActionContext.REVIEW)
                                        GoUPClient.displayErrorDialog(
                                            this@ReviewActivityTablet,
                                            error,
                                            R.string.msg_review_delete_failed,
                                            false
                                        )
                                        WipeHelper.handleGoUPErrorTracking(error, "goUPReviewDelete")
                                    }
                                }
                        }

                        // Dismissing or cancelling leaves the review untouched.
                        override fun onDismiss(dialogInterface: DialogInterface) {}
                        override fun onNegativeClicked() {}
                    })
                }
        )
    }

    /**
     * Only a result holding an alive session counts as success. Success asks the form to submit
     * again; failure stores the draft. In both cases the last login is cleared so it is not
     * delivered again.
     */
    private val moetbLoginObserver =
        Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { result ->
            if (result.isEmpty()) return@Observer
            if (result.hasResult() && result.result != null && result.result!!.isAlive) {
                isAfterLogin = true
                // Credentials are saved only for a login that did not come from the
                // stored-credentials path, and the flag is reset in both branches.
                if (!isSmartLockLogin) result.result?.credentials?.let {
                        saveCredentials(it.userName(), it.password(), false) }
                isSmartLockLogin = false

                try {
                    mainFragment!!.submitReview()
                } catch (e: NullPointerException) {
                }
                ReviewsPlatformMediator.getInstance().clearLastLogin()
            } else {
                isSmartLockLogin = false
                // The login fragment is assumed to be open here. It may handle the error itself;
                // only when it does not are the dialog and tracking shown.
                if (!registerLoginFragment!!.onLoginError(result.error)) {
                    MOeTBClient.displayErrorDialog(this, result.error)
                    WipeHelper.handleRegisterLoginErrorTracking(result.error, "login")
                }
                ReviewStorage.addReviewDraft(this, mReviewForPublishAfterLogin)

                ReviewsPlatformMediator.getInstance().clearLastLogin()
            }
        }
    private val moetbRegisterObserver =
        Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { result ->
            if (result.isEmpty()) return@Observer
            // Same flow as the login observer, except that credentials are always saved and
            // isAfterLogin is set to false, so the thank-you page is tracked after publishing.
            if (result.hasResult() && result.result != null && result.result!!.isAlive) {
                isAfterLogin = false
                result.result?.credentials
                    ?.also { saveCredentials(it.userName(), it.password(), false) }

                try {
                    mainFragment!!.submitReview()
                } catch (e: NullPointerException) {
                }

                ReviewsPlatformMediator.getInstance().clearLastRegister()
            } else {
                // As with login, the login fragment is assumed open and gets the first chance to
                // handle the error.
                if (!registerLoginFragment!!.onLoginError(result.error)) {
                    MOeTBClient.displayErrorDialog(this, result.error)
                    WipeHelper.handleRegisterLoginErrorTracking(result.error, "register")
                }
                ReviewStorage.addReviewDraft(this, mReviewForPublishAfterLogin)
                ReviewsPlatformMediator.getInstance().clearLastRegister()
            }
        }

    override fun onLoginOpen(isOpen: Boolean?) {
        // Stored credentials are requested only when the login screen reports that it is open;
        // null and false are ignored.
        if (isOpen == true) requestCredentials()
    }

    override fun processCredential(credential: Credential?, listener: CredentialsListener?) {
        // The login fragment gets the credential first; the base handling then runs with a
        // listener that records a silent sign-in in the fragment's funnel.
        if (registerLoginFragment != null) registerLoginFragment!!.processCredential(credential)
        super.processCredential(credential, object : CredentialsListener {
            override fun onSilentSignIn() {
                if (registerLoginFragment != null) registerLoginFragment!!.funnelSilentLogin()
            }
        })
    }

    /**
     * Caches the form found by tag, so the same instance is returned after recreation; the safe
     * cast yields null for a fragment of another type.
     */
    val mainFragment: ReviewsMainFragment<L, I, C>?
        get() {
            @Suppress("UNCHECKED_CAST")
            if (reviewFragment == null) reviewFragment =
                supportFragmentManager.findFragmentByTag(ReviewsMainFragment.TAG) as? ReviewsMainFragment<L, I, C>
            return reviewFragment
        }

    companion object {
        /**
         * The bundle must be non-null; its extras become the intent extras that onCreate reads
         * back into bundle.
         */
        fun start(context: Context, bundle: Bundle?) {
            val intentFB = Intent(context, ReviewActivityTablet::class.java)
            intentFB.putExtras(bundle!!)
            context.startActivity(intentFB)
        }
    }
}
