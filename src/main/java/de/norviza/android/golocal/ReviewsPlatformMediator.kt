/*
 * Runs account and review actions against the user-platform clients and turns each asynchronous
 * outcome into a LiveData value that screens observe. Each action method starts a call on
 * MOeTBClient or on a GoUP client from UserplatformHelper. Its callback hops to the main looper
 * before writing a ResultErrorPair (or, for logout, a Boolean) into one of six MutableLiveData
 * fields. A successful login or registration first passes the user id and refresh token to
 * LocalTopsClient, and only that call's callback publishes the session. LiveData replays its
 * latest value, so callers use the clearLast methods to reset a stream before they wait for a new
 * outcome; the streams are shared through the instance held by the companion object.
 */
package de.norviza.android.golocal

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.norviza.android.libraries.userplatform.Credentials
import de.norviza.android.libraries.userplatform.GoUPActionContext
import de.norviza.android.libraries.userplatform.GoUPApiCallback
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.GoUPError.getFromApiException
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.userplatform.MOeTBError.getFromException
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.ReviewDraft
import de.norviza.android.libraries.userplatform.SocialLoginData
import de.norviza.android.localtops.LocalTopsClient
import de.cyrilin.app.androidlog.Log
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.goupclient.model.SpamRequest.ReporterroleEnum
import de.mellalor.goupclient.model.SpamResponse
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.ResetPasswordResult

import java.util.HashMap

/**
 * Holds one MutableLiveData per action; a value is written only when the matching call reports
 * back or fails to start, so each stream shows the last finished call of its kind and not the one
 * still running.
 */
class ReviewsPlatformMediator {
    @JvmField
    val newLogin: MutableLiveData<ResultErrorPair<MOeTBUserSession, MOeTBError>> =
        MutableLiveData()
    /**
     * Holds the Boolean given by MOeTBClient's logout callback; null means no logout has been
     * reported since the last clearLastLogout.
     */
    @JvmField
    val newLogout: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Only register writes here; socialRegistration reports through newLogin instead.
     */
    @JvmField
    val newRegistration: MutableLiveData<ResultErrorPair<MOeTBUserSession, MOeTBError>> =
        MutableLiveData()
    /**
     * Written both when an existing review is updated and when a new one is published, see
     * publishReview.
     */
    @JvmField
    val newReviewPublish: MutableLiveData<ResultErrorPair<ReviewResponse, GoUPError>> =
        MutableLiveData()
    @JvmField
    val newPasswordReset: MutableLiveData<ResultErrorPair<ResetPasswordResult, MOeTBError>> =
        MutableLiveData()
    /**
     * Shared by reportSpamReview and reportSpamImage; the two differ only in the action context
     * used to map their errors (REVIEW versus PHOTO_UPLOAD).
     */
    @JvmField
    val newSpamReport: MutableLiveData<ResultErrorPair<SpamResponse, GoUPError>> =
        MutableLiveData()

    /**
     * The accessors return the same objects typed as read-only LiveData, so holders of these can
     * observe but not set values.
     */
    fun lastLoginLiveData(): LiveData<ResultErrorPair<MOeTBUserSession, MOeTBError>> {
        return newLogin
    }

    fun lastLogoutLiveData(): LiveData<Boolean?> {
        return newLogout
    }

    fun lastRegistrationLiveData(): LiveData<ResultErrorPair<MOeTBUserSession, MOeTBError>> {
        return newRegistration
    }

    fun lastReviewPublishLiveData(): LiveData<ResultErrorPair<ReviewResponse, GoUPError>> {
        return newReviewPublish
    }

    fun lastPasswordResetLiveData(): LiveData<ResultErrorPair<ResetPasswordResult, MOeTBError>> {
        return newPasswordReset
    }

    fun lastSpamReportLiveData(): LiveData<ResultErrorPair<SpamResponse, GoUPError>> {
        return newSpamReport
    }

    /**
     * Detaches this owner's observers from the login, logout, registration, review-publish and
     * password-reset streams; a null owner does nothing.
     */
    fun removeAllObserversForOwner(lco: LifecycleOwner?) {
        if (lco != null) {
            newLogin.removeObservers(lco)
            newLogout.removeObservers(lco)
            newRegistration.removeObservers(lco)
            newReviewPublish.removeObservers(lco)
            newPasswordReset.removeObservers(lco)
        }
    }

    /**
     * Seeds every stream with its empty value at construction. These calls use setValue, which
     * LiveData only allows on the main thread, so the object must be built there.
     */
    init {
        clearLastLogin()
        clearLastLogout()
        clearLastRegister()
        clearLastReviewPublish()
        clearLastPasswordReset()
        clearLastSpamReport()
    }

    /**
     * Returns this so clears can be chained, e.g. clearLastReviewPublish().clearLastSpamReport().
     * Storing a fresh empty pair keeps a newly attached observer from being replayed an old
     * publish result.
     */
    fun clearLastReviewPublish(): ReviewsPlatformMediator {
        newReviewPublish.value = ResultErrorPair<ReviewResponse, GoUPError>()
        return this
    }

    // Community account APIs
    fun clearLastLogin(): ReviewsPlatformMediator {
        // Also called by logout once MOeTBClient has answered, so the old session is not replayed
        // to later login observers.
        newLogin.value = ResultErrorPair<MOeTBUserSession, MOeTBError>()
        return this
    }

    fun clearLastLogout(): ReviewsPlatformMediator {
        // Null rather than false, so an observer can tell a reset stream from a reported false.
        newLogout.value = null
        return this
    }

    fun clearLastRegister(): ReviewsPlatformMediator {
        newRegistration.value = ResultErrorPair<MOeTBUserSession, MOeTBError>()
        return this
    }

    fun clearLastPasswordReset(): ReviewsPlatformMediator {
        newPasswordReset.value = ResultErrorPair<ResetPasswordResult, MOeTBError>()
        return this
    }

    fun clearLastSpamReport(): ReviewsPlatformMediator {
        newSpamReport.value = ResultErrorPair<SpamResponse, GoUPError>()
        return this
    }

    /**
     * Success needs both a non-null session and isAlive(); a session that is not alive is reported
     * like a failure, with a null result and the mapped error.
     */
    fun login(context: Context?, email: String?, password: String?) {
        try {
            MOeTBClient.getInstance().loginAsync(Credentials(email, password),
                object : MOeTBApiCallBack<MOeTBUserSession?>() {
                    override fun onEither(result: MOeTBUserSession?, e: ApiException?) {
                        if (result != null && result.isAlive()) {
                            // The session is published only from this call's callback, so login
                            // observers hear of it after LocalTops has been sent the user id and
                            // refresh token.
                            LocalTopsClient.setUserLoginStatus(
                                result.getUserId(),
                                true,
                                result.getRefreshToken(),
                                LtCall.inAnyCaseNullable {
                                    // The callback may arrive off the main thread; posting to the
                                    // main looper lets setValue be used. The error mapped from e
                                    // is passed along with the live session.
                                    Handler(Looper.getMainLooper()).post {
                                        newLogin.value =
                                            ResultErrorPair(result, getFromException(e))
                                    }
                                }
                            )
                        } else {
                            // Failure path: a null session paired with the error mapped from e,
                            // posted to the main thread like the success path.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                newLogin.value = ResultErrorPair(
                                    null,
                                    getFromException(e)
                                )                            }
                        }
                    }
                })
        } catch (e: ApiException) {
            // Handles an ApiException thrown while starting the call; postValue can be called from
            // any thread and queues the write onto the main thread.
            newLogin.postValue(
                ResultErrorPair(
                    null,
                    getFromException(e)
                )
            )
            e.printStackTrace()
        }
    }

    /**
     * Runs three steps in order, each started from the previous one's callback: mark the user
     * logged out in LocalTops, sync local registrations with the server, then log out of
     * MOeTBClient. Exceptions from the first two are only logged; the code does not stop on them,
     * and the MOeTBClient logout follows.
     */
    fun logout(context: Context?) {
        LocalTopsClient.setUserLoginStatus("", false, null, LtCall.inAnyCaseNullable { info ->
            LocalTopsClient.synchronizeLocalRegistrationWithServer(
                context,
                LtCall.inAnyCaseNullable { info2 ->
                    if (info.exception != null) {
                        Log.error(
                            "LocalTops",
                            "failed to set logoff status: statusCode {} \n{}",
                            info.httpStatus,
                            info.exception
                        )
                    }
                    // info belongs to the status call and info2 to the sync; both are checked in
                    // the inner callback because only it can see both results.
                    if (info2.exception != null) {
                        Log.error(
                            "LocalTops",
                            "failed to merge registrations after logoff: statusCode {} \n{}",
                            info2.httpStatus,
                            info2.exception
                        )
                    }
                    // Publishes the logout flag first and then clears the login stream, so login
                    // observers get the empty pair after the logout is reported.
                    MOeTBClient.getInstance().logout { newLogout.value = it
                        clearLastLogin()
                    }
                }
            )
        })
    }

    /**
     * Same shape as login, keyed by email only and reporting to newRegistration: only a live
     * session counts as success, and it is handed to LocalTops before being published.
     */
    fun register(context: Context?, email: String?) {
        try {
            MOeTBClient.getInstance().registerAsync(email,
                object : MOeTBApiCallBack<MOeTBUserSession?>() {
                    override fun onEither(result: MOeTBUserSession?, e: ApiException?) {
                        if (result != null && result.isAlive()) {
                            LocalTopsClient.setUserLoginStatus(
                                result.getUserId(),
                                true,
                                result.getRefreshToken(),
                                LtCall.inAnyCaseNullable {
                                    Handler(Looper.getMainLooper()).post {
                                        newRegistration.value =
                                            ResultErrorPair(result, getFromException(e))
                                    }
                                }
                            )
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                newRegistration.value = ResultErrorPair(
                                    null,
                                    getFromException(e)
                                )                            }
                        }
                    }
                })
        } catch (e: ApiException) {
            newRegistration.postValue(
                ResultErrorPair(
                    null,
                    getFromException(e)
                )
            )
            e.printStackTrace()
        }
    }

    /**
     * No LocalTops step and no success check: the callback's result and error are posted together
     * as they are, so observers must inspect both.
     */
    fun resetPassword(context: Context?, email: String?) {
        try {
            MOeTBClient.getInstance().resetPasswordAsync(email,
                object : MOeTBApiCallBack<ResetPasswordResult?>() {
                    override fun onEither(result: ResetPasswordResult?, e: ApiException?) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            newPasswordReset.value =
                                ResultErrorPair(result, getFromException(e))
                        }
                    }
                })
        } catch (e: ApiException) {
            newPasswordReset.postValue(
                ResultErrorPair(
                    null,
                    getFromException(e)
                )
            )
            e.printStackTrace()
        }
    }

    /**
     * Logs in with a token from a social provider; the result handling mirrors login and writes to
     * newLogin.
     */
    fun socialLogin(context: Context?, slData: SocialLoginData) {
        try {
            // The provider token and the social type as a string; the network's user id is not
            // known here.
            MOeTBClient.getInstance().loginSocialAsync(
                null, slData.token(), slData.type().getTypeAsString(),
                object : MOeTBApiCallBack<MOeTBUserSession?>() {
                    override fun onEither(result: MOeTBUserSession?, e: ApiException?) {
                        if (result != null && result.isAlive()) {
                            LocalTopsClient.setUserLoginStatus(
                                result.getUserId(),
                                true,
                                result.getRefreshToken(),
                                LtCall.inAnyCaseNullable {
                                    Handler(Looper.getMainLooper()).post {
                                        newLogin.value =
                                            ResultErrorPair(result, getFromException(e))
                                    }
                                }
                            )
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                newLogin.value = ResultErrorPair(
                                    null,
                                    getFromException(e)
                                )                            }
                        }
                    }
                })
        } catch (e: ApiException) {
            newLogin.postValue(
                ResultErrorPair(
                    null,
                    getFromException(e)
                )
            )
            e.printStackTrace()
        }
    }

    /**
     * Creates the account through a social provider. On success the session goes to newLogin, not
     * newRegistration, so it reaches the same observers as a social login.
     */
    fun socialRegistration(context: Context?, slData: SocialLoginData) {
        try {
            MOeTBClient.getInstance().registerSocialAsync(
                null, slData.token(), slData.type().getTypeAsString(),
                object : MOeTBApiCallBack<MOeTBUserSession?>() {
                    override fun onEither(result: MOeTBUserSession?, e: ApiException?) {
                        if (result != null && result.isAlive()) {
                            LocalTopsClient.setUserLoginStatus(
                                result.getUserId(),
                                true,
                                result.getRefreshToken(),
                                LtCall.inAnyCaseNullable {
                                    Handler(Looper.getMainLooper()).post {
                                        newLogin.value =
                                            ResultErrorPair(result, getFromException(e))
                                    }
                                }
                            )
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                newLogin.value = ResultErrorPair(
                                    null,
                                    getFromException(e)
                                )                            }
                        }
                    }
                })
        } catch (e: ApiException) {
            newLogin.postValue(
                ResultErrorPair(
                    null,
                    getFromException(e)
                )
            )
            e.printStackTrace()
        }
    }

    // Review API
    fun publishReview(context: Context, review: ReviewDraft, session: MOeTBUserSession?) {
        // A draft already known to the server is updated; any other draft is published as new.
        // Both branches report to newReviewPublish, with errors mapped in the REVIEW context.
        if (review.isReviewFromServer) {
            // haveGoUPClient is asked for a client with the context on each publish, which is why
            // this method takes a non-null Context.
            UserplatformHelper.haveGoUPClient(context)
                .updateReviewAsync(review, session, object : GoUPApiCallback<ReviewResponse?>() {
                    override fun onEither(result: ReviewResponse?, e: de.mellalor.goupclient.ApiException?) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            newReviewPublish.value =
                                ResultErrorPair(
                                    result,
                                    getFromApiException(e, GoUPActionContext.REVIEW)
                                )                        }
                    }
                })
        } else {
            UserplatformHelper.haveGoUPClient(context)
                .publishReviewAsync(review, session, object : GoUPApiCallback<ReviewResponse?>() {
                    override fun onEither(result: ReviewResponse?, e: de.mellalor.goupclient.ApiException?) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            newReviewPublish.value =
                                ResultErrorPair(
                                    result,
                                    getFromApiException(e, GoUPActionContext.REVIEW)
                                )                        }
                    }
                })
        }
    }

    /**
     * reviewid is always sent, while comment and email are added only when hasText accepts them.
     * For example, a blank comment and a filled-in email give the keys reviewid and email.
     */
    fun reportSpamReview(
        context: Context,
        reviewId: String,
        comment: String,
        reporterRole: ReporterroleEnum?,
        email: String,
        session: MOeTBUserSession?
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["reviewid"] = reviewId
        // Values that hasText rejects are left out of the map rather than sent empty.
        if (hasText(comment)) {
            params["comment"] = comment
        }
        if (hasText(email)) {
            params["email"] = email
        }
        // reporterRole may be null and is passed on unchanged together with the session.
        UserplatformHelper.haveGoUPClient(context)
            .reportSpamAsync(params, reporterRole, session, object : GoUPApiCallback<SpamResponse?>() {
                override fun onEither(result: SpamResponse?, e: de.mellalor.goupclient.ApiException?) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        newSpamReport.value = ResultErrorPair(
                            result,
                            getFromApiException(e, GoUPActionContext.REVIEW)
                        )
                    }
                }
            })
    }

    /**
     * Same as reportSpamReview but keyed by imageid, and its errors are mapped in the PHOTO_UPLOAD
     * context instead of REVIEW.
     */
    fun reportSpamImage(
        context: Context,
        imageId: String,
        comment: String,
        reporterRole: ReporterroleEnum?,
        email: String,
        session: MOeTBUserSession?
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["imageid"] = imageId
        if (hasText(comment)) {
            params["comment"] = comment
        }
        if (hasText(email)) {
            params["email"] = email
        }
        UserplatformHelper.haveGoUPClient(context)
            .reportSpamAsync(params, reporterRole, session, object : GoUPApiCallback<SpamResponse?>() {
                override fun onEither(result: SpamResponse?, e: de.mellalor.goupclient.ApiException?) {
                    // Wraps the write in a Runnable and posts it; the effect matches the lambda
                    // posts used elsewhere.
                    val runCode = Runnable {
                        newSpamReport.value = ResultErrorPair(
                            result,
                            getFromApiException(e, GoUPActionContext.PHOTO_UPLOAD)
                        )
                    }
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(runCode)
                }
            })
    }

    /**
     * The instance is created when the companion is first initialised, and both instance and
     * getInstance() return that same object; its init writes LiveData values, so this first access
     * belongs on the main thread.
     */
    companion object {
        // singleton pattern
        @JvmField
        val instance: ReviewsPlatformMediator = ReviewsPlatformMediator()
        /**
         * Synchronized only guards returning the existing object; creation has already happened
         * during companion initialisation.
         */
        @Synchronized
        fun getInstance(): ReviewsPlatformMediator {
            return instance
        }
    }
}
