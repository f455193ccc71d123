/*
 * Runs the phone screen for writing, publishing and deleting one review, and moves between an
 * entry fragment, a register/login fragment and an after-publish fragment. The item is restored
 * from saved state, or loaded by a review id from the extras or the intent URI, and then the entry
 * fragment opens. On submit, a live session publishes through ReviewsPlatformMediator; otherwise
 * the draft is stored and login opens. Mediator LiveData observers handle publish, login and
 * registration results, and the draft kept in mReviewForPublishAfterLogin is re-saved on failure
 * and deleted on a successful publish. Observers are registered in onCreate, after the mediator's
 * last results are cleared, and removed in onDestroy.
 */
package de.norviza.android.activities.smartphone

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.Window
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
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo
import de.mellalor.search_service.IResult
import java.net.HttpURLConnection

/**
 * The three type parameters are passed unchanged to ReloadingSupport and to both review fragments,
 * so all of them agree on the list, item and CBase types.
 */
class ReviewActivityPhone<LBase : HitListBase<LBase, IBase, CBase>, IBase : HitItem<LBase, IBase, CBase>, CBase> : NorviZaActivityPhone(),
    IReviewNavigation, RegisterLoginFragment.onLoginOpenListener {

    /**
     * Starts as the intent extras and is replaced by a ratings-list bundle when the item is loaded
     * by id. Both fragments receive it as their arguments, so it must be set before
     * navigateToDataEntry or navigateToAfterPublish runs.
     */
    var bundle: Bundle? = null
    /**
     * Saves the item in onSaveInstanceState and rebuilds it in onCreate through
     * restoreAllOptional.
     */
    val reloader = ReloadingSupport<LBase, IBase, CBase>(this)
    /**
     * True when the user is logged in at creation or after a successful login, and false after a
     * registration. The publish observer adds the registration page attribute only while this is
     * false.
     */
    var isAfterLogin = false
    /**
     * Null until restore or the detail search provides it; each change is followed by onItemSet so
     * wipeDTI matches it.
     */
    var item: IBase? = null
    var wipeDTI: Wipe.DetailTrackItem? = null
    /**
     * Set on every shouldSubmit call before branching, so the publish, login and register
     * observers can store or delete the same draft.
     */
    var mReviewForPublishAfterLogin: ReviewDraft? = null
    /**
     * Looked up by tag in onCreate, so after recreation the fragment the FragmentManager restored
     * is reused, not duplicated.
     */
    var registerLoginFragment: RegisterLoginFragment? = null
    var reviewFragment: ReviewsMainFragment<LBase, IBase, CBase>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so the reloader writes the item into the same bundle the activity
        // state goes into.
        reloader.onSaveInstanceState(item, outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = window
        // The bar draws its own background in oe_blue with translucency off, and masking with the
        // inverted flag clears only the light-status-bar bit, so icons draw light while other
        // visibility bits stay as they were.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        val decor: View = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        @Suppress("DEPRECATION")
        isAfterLogin = UserplatformHelper.haveMOeTBClient(this).isLoggedIn
        // A cast to a nullable type, so a missing tag gives null rather than an exception.
        reviewFragment = supportFragmentManager.findFragmentByTag(ReviewsMainFragment.TAG) as ReviewsMainFragment<LBase, IBase, CBase>?
        registerLoginFragment = supportFragmentManager.findFragmentByTag(RegisterLoginFragment.TAG) as RegisterLoginFragment?

        val intent: Intent = intent
        this.bundle = intent.extras

        // The callback has three cases: no item means load by review id; an item with no restored
        // entry fragment means open one; an item with a restored fragment means rewire that
        // fragment's listener to this instance.
        reloader.restoreAllOptional(savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, LBase, IBase, CBase>() {
                override fun onReloaded(
                    a: NorviZaActivity,
                    base: LBase?,
                    item: IBase?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    searched: Boolean
                ) {
                    this@ReviewActivityPhone.item = item
                    onItemSet()
                    // The review id comes from the recuid of the "existing_review" serializable
                    // when a bundle exists; otherwise it is the last path segment of the intent
                    // data URI.
                    if (this@ReviewActivityPhone.item == null) {
                        var existingReviewForUpdateAfterLogin: String? = null
                        if (bundle != null) {
                            val existingReview: ReviewResponse? =
                                bundle.getSerializable("existing_review") as ReviewResponse?
                            existingReviewForUpdateAfterLogin = GoUPClient.extractRecuid(existingReview)
                        } else {
                            // Any exception while reading the URI is swallowed, which leaves the
                            // id null so no search starts.
                            try {
                                val data = this@ReviewActivityPhone.intent.data
                                if (data != null) {
                                    existingReviewForUpdateAfterLogin = data.lastPathSegment
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        // Without an id that has text, no search starts and no entry fragment is
                        // opened on this path.
                        if (StringFormatTool.hasText(existingReviewForUpdateAfterLogin)) {
                            SearchCollection.startDetailSearchById(existingReviewForUpdateAfterLogin, this@ReviewActivityPhone, object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                                override fun onSearchResult(
                                    query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                    result: DetailSearchResult?,
                                    list: SubscriberDetailHitList?,
                                    status: RemoteStatus?,
                                    e: Exception?
                                ) {
                                    // Accepted only with no error status and a non-empty list; a
                                    // null result is treated like an OK result.
                                    if (status == null && list != null && list.subsetSize() != 0) {
                                        if (result == null || result.get_request_result() == ResultInfo.ResultKind.OK) {
                                            // all is well
                                            @Suppress("UNCHECKED_CAST")
                                            this@ReviewActivityPhone.item = list.getByIndex(0) as? IBase
                                            this@ReviewActivityPhone.item?.let {
                                                // Rebuilds the fragment arguments from the item's
                                                // detail reviews, starting at index 0.
                                                this@ReviewActivityPhone.bundle = BundleHelper.getRatingsListBundle(this@ReviewActivityPhone.bundle, it.detailReviews(), it, 0)
                                            }
                                            this@ReviewActivityPhone.onItemSet()
                                            navigateToDataEntry(false)
                                            return
                                        }
                                    }
                                    // Every case not accepted above, including an error status, an
                                    // empty list or a non-OK result, ends in this one-button
                                    // dialog.
                                    SimpleDialogs.showOneChoiceDialog(
                                        this@ReviewActivityPhone,
                                        R.string.my_contents,
                                        R.string.msg_cannot_load_hititem_data,
                                        R.string.ok,
                                        null
                                    )
                                }
                            })
                        }
                    } else if (reviewFragment == null) {
                        navigateToDataEntry(false)
                    } else {
                        // A fragment restored by the FragmentManager would otherwise report
                        // navigation to the destroyed activity.
                        reviewFragment?.setReviewNavigationListener(this@ReviewActivityPhone)
                    }
                }
            }
        )
        // Shows the shadow under the toolbar.
        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE

        // Reset the mediator's last results and observe its LiveData
        val v = ReviewsPlatformMediator.getInstance().clearLastReviewPublish().clearLastLogin().clearLastRegister().clearLastPasswordReset()
        // Bound to this activity's lifecycle, so results arrive only while it is at least started.
        v.lastLoginLiveData().observe(this, moetbLoginObserver)
        v.lastRegistrationLiveData().observe(this, moetbRegisterObserver)
        v.lastReviewPublishLiveData().observe(this, goupPublishObserver)
    }

    /**
     * Tracking calls use wipeDTI?.let, so while the item is null no detail actions are tracked.
     */
    fun onItemSet() {
        val wipeDTICreationPolicy = item
        wipeDTI = if (wipeDTICreationPolicy != null) Wipe.DetailTrackItem(wipeDTICreationPolicy) else null
    }

    /**
     * Fills the inherited Facebook callback manager and Google sign-in client used by
     * onActivityResult and the social login flow.
     */
    override fun initSocialLogins() {
        callbackManager = SocialSDKInitializer.createFacebookClient(this)
        mGoogleSignInClient = SocialSDKInitializer.createGoogleApiClient(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super so every observer this activity added to the mediator is dropped.
        ReviewsPlatformMediator.getInstance().removeAllObserversForOwner(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is read as a Google sign-in task and 9003 as a Smart Lock credential, which is
        // taken only with RESULT_OK and data. Every code but 9004 that reaches the else branch
        // goes to the Facebook callback manager.
        when (requestCode) {
            9002 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }
            9003 -> if (data != null && resultCode == Activity.RESULT_OK) {
                processCredential(data.getParcelableExtra(Credential.EXTRA_KEY), null)
            }
            9004 -> {
            }
            else -> callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each call builds a new entry fragment from the current bundle; with fromSave the top
     * fragment is closed first, and the TAG lets onCreate find it after recreation.
     */
    fun navigateToDataEntry(fromSave: Boolean) {
        val fragment = ReviewsMainFragment<LBase, IBase, CBase>()
        fragment.arguments = bundle
        fragment.setReviewNavigationListener(this)
        reviewFragment = fragment
        if (fromSave) {
            closeTopFragment()
        }
        reviewFragment?.let {
            replaceFragment(it, ReviewsMainFragment.TAG)
        }
    }

    /**
     * With a live session, publishing starts and its outcome arrives in goupPublishObserver;
     * without one, the draft goes to the register/login path.
     */
    override fun shouldSubmit(review: ReviewDraft?, funnelHelper: FunnelAnalysisHelper?, context: Context?) {
        @Suppress("DEPRECATION")
        val client = UserplatformHelper.haveMOeTBClient(this)
        val session = client.session
        mReviewForPublishAfterLogin = review
        // Tracks the start of a review submission when a tracking item exists.
        wipeDTI?.let { Wipe.detailAction("Bewertung abgeben_Start", it, "details") }
        if (session.isAlive) {
            onPublishStart()
            funnelHelper?.setStep(FunnelStep.GATHER)
            review?.let {
                ReviewsPlatformMediator.getInstance().publishReview(this, review, session)
            }
        } else {
            navigateToRegisterLogin(review, funnelHelper, context)
        }
    }

    /**
     * Dismissing first keeps only one progress UI on screen across repeated submits.
     */
    fun onPublishStart() {
        dismissProgressUI()
        showProgressUI()
    }

    fun onPublishFinish() {
        dismissProgressUI()
    }

    /**
     * Both social providers are logged out each time, so a new social login starts without an old
     * session.
     */
    open fun navigateToRegisterLogin(review: ReviewDraft?, funnelHelper: FunnelAnalysisHelper?, context: Context?) {
        logoutSocial(ELoginProvider.FACEBOOK)
        logoutSocial(ELoginProvider.GOOGLE)
        // Only the first visit saves the draft locally, records RATINGSAVED interest, tracks the
        // cancel and builds the fragment; later visits reopen the same fragment.
        if (registerLoginFragment == null) {
            ReviewStorage.addReviewDraft(context, review)
            LocalTopsClient.setInterest(ActionEnum.RATINGSAVED, item)
            wipeDTI?.let { Wipe.detailAction("Bewertung abgebrochen", it, "details") }
            registerLoginFragment =
                RegisterLoginFragment().apply {
                    setFunnelHelper(funnelHelper)
                }
        }
        registerLoginFragment?.let {
            openFragment(it, RegisterLoginFragment.TAG)
        }
    }

    /**
     * If the login fragment is open, one back-stack pop removes it and the field is cleared, so
     * the home button no longer routes to it.
     */
    open fun navigateToAfterPublish(afterLogin: Boolean, detailsFromServer: ReviewResponse?) {
        // Records RATINGDONE interest with the server review id, which is null when no response
        // came back.
        LocalTopsClient.setInterest(ActionEnum.RATINGDONE, item, "norviza", detailsFromServer?.id, LtCall.inAnyCaseNullable{})
        if (registerLoginFragment != null) {
            supportFragmentManager.popBackStack()
            registerLoginFragment = null
        }

        val fragment = ReviewsAfterPublishFragment<LBase, IBase, CBase>()
        fragment.arguments = bundle
        // The server response reaches the fragment only when one exists; otherwise it shows with
        // the bundle alone.
        if (detailsFromServer != null) {
            fragment.setParameter(detailsFromServer)
        }
        openFragment(fragment, ReviewsAfterPublishFragment.TAG)
    }

    override fun afterSavedReviewLocal() {
        wipeDTI?.let { Wipe.detailAction("Bewertung abgebrochen", it, "details") }
        // Tracks the draft as cancelled, then leaves through the base class's back handling.
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        // For home, the login fragment handles it first. If the entry fragment does not consume
        // it, the activity finishes, and any other case falls through to super.
        if (id == android.R.id.home) {
            if (registerLoginFragment?.onBackPressed() == true) {
                return true
            }
            val reviewFragment = this.reviewFragment
            if (reviewFragment != null) {
                if (!reviewFragment.onBackPressed()) {
                    super.finish()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGoogleSignInCompleted(serverAuthCode: String?) {
        // Results are dropped when no login fragment exists.
        registerLoginFragment?.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.GOOGLE_PLUS, serverAuthCode))
    }

    override fun onFacebookLoginCompleted(accessToken: AccessToken?) {
        // A null Facebook token is forwarded as a null result, so the fragment still learns that
        // the login ended.
        if (accessToken != null) {
            registerLoginFragment?.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.FACEBOOK, accessToken.token))
        } else {
            registerLoginFragment?.onSocialLoginResult(null)
        }
    }

    override fun shouldDelete(existingReview: ReviewResponse?) {
        // Deletion runs only after the user confirms in this dialog.
        SimpleDialogs.showQuestionDialog(
            this,
            DialogData()
                .positiveButton(getString(R.string.delete))
                .negativeButton(getString(R.string.cancel))
                .title(getString(R.string.delete))
                .message(getString(R.string.msg_review_delete_confirmation))
                .listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                        val providerActivity = this@ReviewActivityPhone
                        // A null error or HTTP 200 or 204 counts as a successful delete.
                        UserplatformHelper.haveGoUPClient(providerActivity).deleteItem(existingReview, this@ReviewActivityPhone) { e ->
                            if (e == null || e.code == HttpURLConnection.HTTP_OK || e.code == HttpURLConnection.HTTP_NO_CONTENT) {
                                WipeBase.action("Meine Beitr\u00e4ge_l\u00f6schen")
                                // Posting to the main looper makes finish run on the main thread
                                // whatever thread the delete callback uses.
                                Handler(Looper.getMainLooper()).post { providerActivity.finish() }
                            } else {
                                // Other errors get the REVIEW context, then show a delete-failed
                                // dialog and are tracked.
                                val error = GoUPError.getFromApiException(e, GoUPActionContext.REVIEW)
                                GoUPClient.displayErrorDialog(providerActivity, error, R.string.msg_review_delete_failed, false)
                                WipeHelper.handleGoUPErrorTracking(error, "goUPReviewDelete")
                            }
                        }
                    }

                    override fun onNegativeClicked() {
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                    }
                })
        )
    }

    override fun onLoginOpen(isOpen: Boolean?) {
        // Only an explicit true starts a credential request; false and null are ignored.
        if (isOpen == true) {
            requestCredentials()
        }
    }

    override fun processCredential(credential: Credential?, callback: CredentialsListener?) {
        // The login fragment gets the credential before the base class processes it, and a silent
        // sign-in is reported to its funnel.
        registerLoginFragment?.processCredential(credential)
        super.processCredential(credential, object : CredentialsListener {
            override fun onSilentSignIn() {
                registerLoginFragment?.funnelSilentLogin()
            }
        })
    }

    val goupPublishObserver =
        Observer<ResultErrorPair<ReviewResponse, GoUPError>> { endResult ->
            if (endResult.isEmpty) return@Observer
            onPublishFinish()
            if (endResult.hasResult()) {
                // A result that arrived while the screen was away is handled on its start, but
                // fragments open only once it is resumed.
                lifecycleScope.launchWhenResumed { navigateToAfterPublish(isAfterLogin, endResult.result) }
                // The published draft is removed from local storage so it is not offered again.
                ReviewStorage.deleteReviewDraft(this@ReviewActivityPhone, mReviewForPublishAfterLogin)
                WipeBase.page("Bewertung_Danke")
                if (!isAfterLogin) {
                    WipeBase.setCustomPageAttribute("Bewertung_Danke", "Registrierung_Danke")
                }
            } else {
                // The error is tagged as a review action; -1 passes no fallback message resource
                // to the dialog.
                endResult.error?.let {
                    it.actionContext = GoUPActionContext.REVIEW
                    GoUPClient.displayErrorDialog(this@ReviewActivityPhone, it, -1, false)
                    WipeHelper.handleGoUPErrorTracking(it, "publishReview")
                }
                // On failure the draft is stored again so the text entered is kept.
                ReviewStorage.addReviewDraft(this@ReviewActivityPhone, mReviewForPublishAfterLogin)
            }
        }

    val moetbLoginObserver =
        Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { endResult ->
            if (endResult.isEmpty) return@Observer
            // A missing result and a session that is not alive both count as failure.
            if (!endResult.hasResult() || endResult.result?.isAlive != true) {
                isSmartLockLogin = false
                // A login fragment that returns true from onLoginError has handled the error
                // itself; otherwise the generic dialog and tracking run.
                if (registerLoginFragment == null ||
                    !registerLoginFragment!!.onLoginError(endResult.error)
                ) {
                    MOeTBClient.displayErrorDialog(this@ReviewActivityPhone, endResult.error)
                    WipeHelper.handleRegisterLoginErrorTracking(endResult.error, "login")
                }
                ReviewStorage.addReviewDraft(this@ReviewActivityPhone, mReviewForPublishAfterLogin)
                // Clearing stops the same result from being delivered again when the observer is
                // next registered.
                ReviewsPlatformMediator.getInstance().clearLastLogin()
            } else {
                isAfterLogin = true
                // Credentials are saved only for logins not marked as Smart Lock; the flag is
                // reset on both branches.
                if (!isSmartLockLogin) {
                    val credentials = endResult.result?.credentials
                    if (credentials != null) {
                        saveCredentials(credentials.userName(), credentials.password(), false)
                    }
                }
                isSmartLockLogin = false
                // The entry fragment is asked to submit again now that a session exists.
                reviewFragment?.submitReview()
                ReviewsPlatformMediator.getInstance().clearLastLogin()
            }
        }

    val moetbRegisterObserver =
        Observer<ResultErrorPair<MOeTBUserSession, MOeTBError>> { endResult ->
            if (endResult.isEmpty) return@Observer
            if (!endResult.hasResult() || endResult.result?.isAlive != true) {
                if (registerLoginFragment == null ||
                    !registerLoginFragment!!.onLoginError(endResult.error)
                ) {
                    MOeTBClient.displayErrorDialog(this@ReviewActivityPhone, endResult.error)
                    WipeHelper.handleRegisterLoginErrorTracking(endResult.error, "register")
                }
                ReviewStorage.addReviewDraft(this@ReviewActivityPhone, mReviewForPublishAfterLogin)
                ReviewsPlatformMediator.getInstance().clearLastRegister()
            } else {
                // A new registration sets this to false, so the publish observer adds the
                // registration attribute to the thank-you page.
                isAfterLogin = false
                val credentials = endResult.result?.credentials
                if (credentials != null) {
                    // Unlike login, registration saves the credentials whenever the session
                    // carries them.
                    saveCredentials(credentials.userName(), credentials.password(), false)
                }
                reviewFragment?.submitReview()
                ReviewsPlatformMediator.getInstance().clearLastRegister()
            }
        }

    companion object {
        /**
         * The args bundle must not be null, since it is copied into the intent extras with a
         * non-null assertion.
         */
        fun start(context: Context, args: Bundle?) {
            val ratingsPhone = Intent(context, ReviewActivityPhone::class.java)
            ratingsPhone.putExtras(args!!)
            context.startActivity(ratingsPhone)
        }
    }
}
