/*
 * Exposes one shared entry point for an Android client of a review and location server, combining
 * a local store with a remote request layer. init checks a Configuration and creates the single
 * instance, which getInstance then hands out; deinit drops it again. Most public methods follow
 * the same path: check arguments, make sure a stored session exists (logging in again from saved
 * credentials when stay-logged-in is on), call GolocalService, reject any non-OK connection result
 * with ConnectionException, then turn the server's response code into a return value or a specific
 * exception. PersistenceService is the shared state between calls: session, saved credentials,
 * consent flags, the stay-logged-in flag and review drafts. Callers must run init before
 * getInstance, and login (or loginSocial or linkSocial) before the session-based methods, unless
 * stay-logged-in can refresh the session.
 */
package de.cyrilin.app.golocalsdk;

import android.text.TextUtils;
import android.util.Log;

import de.cyrilin.app.golocalsdk.exceptions.ActionFailureException;
import de.cyrilin.app.golocalsdk.exceptions.ConfigurationException;
import de.cyrilin.app.golocalsdk.exceptions.ConnectionException;
import de.cyrilin.app.golocalsdk.exceptions.ExpiredAPIKeyException;
import de.cyrilin.app.golocalsdk.exceptions.GolocalSdkException;
import de.cyrilin.app.golocalsdk.exceptions.ImageNotFoundException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidAPIKeyException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidInputDataInternalErrorException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidInputDataInvalidIdsException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidInputDataMissingIdsException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidInputDataMissingReviewTextException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidInputDataMissingStarsCountException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidParameterException;
import de.cyrilin.app.golocalsdk.exceptions.LocationNotAllowedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedAlreadyLoggedInException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedMissingCredentialsException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedMissingParameterException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedNoSocialUserException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedNoUserException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedSocialInputErrorException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedSocialUserNotLinkedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedUserNotValidatedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedWrongCredentialsException;
import de.cyrilin.app.golocalsdk.exceptions.MissingParameterException;
import de.cyrilin.app.golocalsdk.exceptions.NoMediaIDException;
import de.cyrilin.app.golocalsdk.exceptions.NotInitializedException;
import de.cyrilin.app.golocalsdk.exceptions.NotLoggedInException;
import de.cyrilin.app.golocalsdk.exceptions.PrivacyPolicyNotAcceptedException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailAlreadyExistsException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailInvalidException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailMissingException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailOnBlackListException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedNameAlreadyExistsException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedNameForbiddenException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedNameMissingException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedNameTooSimpleException;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamEmailInvalidException;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamMissingParameterException;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamNoEntryException;
import de.cyrilin.app.golocalsdk.exceptions.ResetPasswordFailedInvalidUserException;
import de.cyrilin.app.golocalsdk.exceptions.ResetPasswordFailedMissingEmailException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewAlreadySentException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewDraftNotFoundException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewNotFoundException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewsNotAllowedForLocationException;
import de.cyrilin.app.golocalsdk.exceptions.ServerErrorException;
import de.cyrilin.app.golocalsdk.exceptions.TermsOfUseNotAcceptedException;
import de.cyrilin.app.golocalsdk.exceptions.UnknownErrorException;
import de.cyrilin.app.golocalsdk.exceptions.UnsupportedFunctionException;
import de.cyrilin.app.golocalsdk.exceptions.UserAlreadyValidatedException;
import de.cyrilin.app.golocalsdk.exceptions.WrongUserException;
import de.cyrilin.app.golocalsdk.internals.GolocalService;
import de.cyrilin.app.golocalsdk.internals.PersistenceService;
import de.cyrilin.app.golocalsdk.internals.Session;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.MissingLocationRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.MissingLocationResponseJson;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.GetReviewForUserResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.LoginResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.MissingLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNewLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserForNewLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RegisterResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RemovePhotoResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ReportSpamResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ResetPasswordResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLinkResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLoginResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SpamInformationTextResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePhotoDescriptionResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePublishedReviewResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UploadPhotoResult;
import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.Credentials;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.norviza.android.libraries.userplatform.SocialLoginData;
import de.norviza.android.libraries.userplatform.internals.http_service.IProgressUpdateListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GolocalSdk {

    /**
     * Fixed version text returned unchanged by getVersion; it is not read from the configuration
     * or the server.
     */
    private static final String GOLOCAL_SDK_VERSION = "1.0";
    private static final String TAG = "GolocalSdk";

    /**
     * The single shared instance: null until init succeeds, set back to null by deinit, and
     * checked by getInstance and isInitialized.
     */
    private static GolocalSdk golocalSdk;

    /**
     * Local store shared by every method here: login and the other sign-in calls write the
     * session, login also writes the credentials, logout clears the session, and the review-draft
     * methods read and write the draft list through it.
     */
    private final PersistenceService persistenceService;
    /**
     * Per-instance cache of spam information texts keyed by content type. Only
     * getSpamInformationTexts fills it, and only after a request whose connection succeeded, so a
     * deinit followed by init starts again with an empty cache.
     */
    private final Map<GolocalContentType, SpamInformationTextResult> spamInformationTexts = new HashMap<GolocalContentType, SpamInformationTextResult>();
    /**
     * Performs every remote request; each call returns a Result carrying a connection result plus
     * the parsed request result, and the code below always checks the connection result before
     * acting on the request result.
     */
    private final GolocalService golocalService;

    /**
     * Only init calls this, so both services are built from one Configuration that has already
     * passed all of init's checks.
     */
    private GolocalSdk(Configuration configuration) {
        persistenceService = new PersistenceService(configuration.applicationContext());
        golocalService = new GolocalService(configuration);
    }

    /**
     * Initializes the library,
     * Should be called only once.
     *
     * @param configuration
     */
    public final static void init(Configuration configuration) throws ConfigurationException {
        // A second init is ignored even when its configuration differs, so new settings take
        // effect only after deinit and a fresh init.
        if (golocalSdk != null) {
            Log.d(TAG, "init() called with golocal SDK already initialized. Call ignored.");
            return;
        }
        // The checks run in this order and the first failure wins: a configuration with no context
        // and no server URL reports the missing context.
        if (configuration.applicationContext() == null)
            throw new ConfigurationException("Android Application Context is not set.");
        if (configuration.appIdentification() == null)
            throw new ConfigurationException("AppIdentification is not set.");
        if (configuration.serverUrl() == null)
            throw new ConfigurationException("Server URL is not set.");
        // A non-null but empty URL gets its own message; together with the check above, both null
        // and "" are rejected before any service exists.
        if (configuration.serverUrl().length() <= 0)
            throw new ConfigurationException("Server URL has a length of zero.");
        // Server credentials may be null, meaning none are used, but a non-null Credentials object
        // whose isSet() is false is refused.
        if (configuration.serverCredentials() != null && !configuration.serverCredentials().isSet())
            throw new ConfigurationException("Server Credentials are not set. Use an empty Credentials or don't change the default value if no credentials are needed.");
        // The field is assigned only after every check has passed, so a failed init leaves the SDK
        // uninitialized and getInstance keeps throwing.
        golocalSdk = new GolocalSdk(configuration);
    }

    /**
     * Deinitializes the library,
     * Should be called only when the library won't be needed anymore
     */
    public final static void deinit() {
        // Only the static reference is cleared; nothing in persistenceService is touched, so
        // stored data stays available to the instance that the next init builds.
        golocalSdk = null;
    }

    /**
     * Returns whether the golocal SDK is initialized.
     *
     * @return
     */
    public static boolean isInitialized() {
        return golocalSdk != null;
    }

    /**
     * Get an instance of a GolocalSdk object.
     *
     * @return
     * @throws NotInitializedException
     */
    public final static GolocalSdk getInstance() throws NotInitializedException {
        // There is no lazy creation because a Configuration is needed; any call before init, or
        // after deinit, fails here.
        if (golocalSdk == null)
            throw new NotInitializedException("You must first initialize the golocal SDK.");
        return golocalSdk;
    }

    /**
     * Returns the server URL, eventually helpful for debugging.
     *
     * @return
     */
    public final String serverUrl() {
        // Delegates to the request layer, which was built from the configured server URL.
        return golocalService.serverUrl();
    }

    /**
     * Saves whether the end user has accepted the App's Terms of Use.
     * To be used only when the Terms of Use are checked by the host App, otherwise unused.
     *
     * @param userAcceptedTermsOfUse
     */
    public final void setUserAcceptedTermsOfUse(boolean userAcceptedTermsOfUse) {
        // Inside this class the stored flag is read only by register, which refuses to run until
        // both this flag and the privacy-policy flag are true.
        persistenceService.setUserAcceptedTermsOfUse(userAcceptedTermsOfUse);
    }

    /**
     * Gets whether the end user has accepted the App's Terms of Use.
     * To be used only when the Terms of Use are checked by the host App, otherwise unused.
     *
     * @return
     */
    public final boolean getUserAcceptedTermsOfUse() {
        return persistenceService.getUserAcceptedTermsOfUse();
    }

    /**
     * Saves whether the end user has accepted the App's Privacy Policy.
     * To be used only when golocal Privacy Policy is checked by the host App, otherwise unused.
     *
     * @param userAcceptedPrivacyPolicy
     */
    public final void setUserAcceptedPrivacyPolicy(boolean userAcceptedPrivacyPolicy) {
        // Like the terms flag, this is checked only in register, before any argument is examined.
        persistenceService.setUserAcceptedPrivacyPolicy(userAcceptedPrivacyPolicy);
    }

    /**
     * Gets whether the end user has accepted the App's Privacy Policy.
     * To be used only when golocal Privacy Policy is checked by the host App, otherwise unused.
     *
     * @return
     */
    public final boolean getUserAcceptedPrivacyPolicy() {
        return persistenceService.getUserAcceptedPrivacyPolicy();
    }

    /**
     * Registers a new user on the golocal Server.
     *
     * @param userNameOrEmail
     * @param credentials
     * @return
     * @throws GolocalSdkException
     */
    public final User register(String userNameOrEmail, Credentials credentials) throws GolocalSdkException {
        // The consent checks come before the null and empty checks, so a call with a null name and
        // missing consent throws TermsOfUseNotAcceptedException rather than NullPointerException.
        if (!getUserAcceptedTermsOfUse())
            throw new TermsOfUseNotAcceptedException();
        if (!getUserAcceptedPrivacyPolicy())
            throw new PrivacyPolicyNotAcceptedException();
        // Null and empty are reported differently: null raises NullPointerException and "" raises
        // MissingParameterException; the credentials are passed to the server as given.
        if (userNameOrEmail == null)
            throw new NullPointerException("email should not be null.");
        if (userNameOrEmail.length() <= 0)
            throw new MissingParameterException("A valid email address is required.");
        // Registration creates no session and stores nothing locally; a successful result only
        // carries the new user id.
        GolocalService.Result<RegisterResult> res = golocalService.register(userNameOrEmail, credentials);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        RegisterResult regRes = res.getRequestResult();
        // Every server code becomes its own exception type; only OK produces a return value,
        // namely a User that carries only the server's user id.
        switch (regRes.getResponseResult()){
            case OK:
                return User.getInstanceWithUserId(regRes.getUserId());
            case REGISTER_FAILED:
                throw new RegisterFailedException();
            case REGISTER_FAILED_EMAIL_ALREADY_EXISTS:
                throw new RegisterFailedEmailAlreadyExistsException();
            case REGISTER_FAILED_EMAIL_INVALID:
                throw new RegisterFailedEmailInvalidException();
            case REGISTER_FAILED_EMAIL_MISSING:
                throw new RegisterFailedEmailMissingException();
            case REGISTER_FAILED_EMAIL_ON_BLACKLIST:
                throw new RegisterFailedEmailOnBlackListException();
            case REGISTER_FAILED_NAME_ALREADY_EXISTS:
                throw new RegisterFailedNameAlreadyExistsException();
            case REGISTER_FAILED_NAME_FORBIDDEN:
                throw new RegisterFailedNameForbiddenException();
            case REGISTER_FAILED_NAME_MISSING:
                throw new RegisterFailedNameMissingException();
            case REGISTER_FAILED_NAME_TOO_SIMPLE:
                throw new RegisterFailedNameTooSimpleException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            // The default branch catches any response code not listed above, so new server codes
            // surface as UnknownErrorException instead of falling through.
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Logs in an user using the golocal credentials provided.
     * The user must be already registered otherwise the login will fail.
     *
     * @param credentials
     * @throws GolocalSdkException
     */
    public final void login(Credentials credentials) throws GolocalSdkException {
        // An existing session is ended first through logout, which also switches stay-logged-in
        // off, so even a failed login leaves the user logged out with that flag cleared.
        if (credentials == null)
            throw new NullPointerException("credentials should not be null.");
        if (isLoggedIn())
            logout();
        // Credentials are saved before the request and stay saved when the login fails;
        // loginInternal later reads them back to refresh an expired session.
        persistenceService.setCredentials(credentials);
        GolocalService.Result<LoginResult> res = golocalService.login(credentials);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        LoginResult loginRes = res.getRequestResult();
        switch (loginRes.getResponseResult()) {
            case OK:
                Log.d("Upload", "New Login Session");
                // The session pairs the local user name with the server's user id, key and times.
                // A server OK that yields a session failing isValid is still treated as a failed
                // login, and nothing is stored.
                Session session = new Session(credentials.userName(), loginRes.getUserId(), loginRes.getSessionKey(), loginRes.getCreationTime(), loginRes.getExpirationTime());
                if (!session.isValid())
                    throw new LoginFailedException("No valid session returned by server.");
                // The session is stored only after it has passed the validity check above, so
                // isLoggedIn never sees a session rejected here.
                persistenceService.setSession(session);
                return;
            case LOGIN_FAILED:
                throw new LoginFailedWrongCredentialsException();
            case USER_NOT_VALIDATED:
                throw new LoginFailedUserNotValidatedException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Log in a user using already validated Social Login Credentials.
     *
     * @param socialLoginData the already validated social login data provided by a social network
     * @throws GolocalSdkException
     */
    public final void loginSocial(SocialLoginData socialLoginData) throws GolocalSdkException {
        // Unlike login, this stores no credentials, so a later loginInternal refresh can only use
        // credentials saved by an earlier password login.
        if (socialLoginData == null)
            throw new NullPointerException("Social Login Data should not be null.");
        if (isLoggedIn())
            logout();
        GolocalService.Result<SocialLoginResult> res = golocalService.loginSocial(socialLoginData);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        SocialLoginResult loginRes = res.getRequestResult();
        switch (loginRes.getResponseResult()) {
            case OK:
                // The user name comes from the server response, because social login data has no
                // local user name.
                Session session = new Session(loginRes.getUserName(), loginRes.getUserId(), loginRes.getSessionKey(), loginRes.getCreationTime(), loginRes.getExpirationTime());
                if (!session.isValid())
                    throw new LoginFailedException("No valid session returned by server.");
                persistenceService.setSession(session);
                return;
            case LOGIN_FAILED:
                throw new LoginFailedWrongCredentialsException();
            case NO_SOCIAL_USER:
                throw new LoginFailedNoSocialUserException();
            case NO_INPUT:
                throw new LoginFailedMissingParameterException();
            case ALREADY_LOGGED_IN:
                throw new LoginFailedAlreadyLoggedInException();
            case LINK_SOCIAL_USER:
                throw new LoginFailedSocialUserNotLinkedException();
            case INPUT:
                // Server input errors are joined into one message, for example ["name taken",
                // "email invalid"] becomes "name taken. email invalid".
                String errorMessage = TextUtils.join(". ", loginRes.getErrors());
                throw new LoginFailedSocialInputErrorException(errorMessage);
            case UNSUPPORTED_FUNCTION:
                throw new UnsupportedFunctionException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Links already validated Social Login data with regular golocal Credentials.
     *
     * @param socialLoginData the already validated social login data provided by a social network
     * @param credentials     the golocal credentials to link to.
     * @throws GolocalSdkException
     */
    public final void linkSocial(SocialLoginData socialLoginData, Credentials credentials) throws GolocalSdkException {
        // Both arguments are required. On success the user ends up logged in with the session the
        // server returns for the linked account, just as after loginSocial.
        if (socialLoginData == null)
            throw new NullPointerException("Social Login Data should not be null.");
        if (credentials == null)
            throw new NullPointerException("Credentials should not be null.");
        if (isLoggedIn())
            logout();
        GolocalService.Result<SocialLinkResult> res = golocalService.linkSocial(socialLoginData, credentials);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        SocialLinkResult loginRes = res.getRequestResult();
        switch (loginRes.getResponseResult()) {
            // The session is built and validated the same way as in loginSocial, and stored only
            // when it is valid.
            case OK:
                Session session = new Session(loginRes.getUserName(), loginRes.getUserId(), loginRes.getSessionKey(), loginRes.getCreationTime(), loginRes.getExpirationTime());
                if (!session.isValid())
                    throw new LoginFailedException("No valid session returned by server.");
                persistenceService.setSession(session);
                return;
            case LOGIN_FAILED:
                throw new LoginFailedWrongCredentialsException();
            case NO_SOCIAL_USER:
                throw new LoginFailedNoSocialUserException();
            case NO_INPUT:
                throw new LoginFailedMissingParameterException();
            case ALREADY_LOGGED_IN:
                throw new LoginFailedAlreadyLoggedInException();
            case NO_USER:
                throw new LoginFailedNoUserException();
            case UNSUPPORTED_FUNCTION:
                throw new UnsupportedFunctionException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Logs out a yet logged in user.
     */
    public final void logout() {
        // Clears the session first and then the stay-logged-in flag, so no later call can refresh
        // a session through loginInternal until enableStayLoggedin is called again after a new
        // login.
        persistenceService.clearSession();
        disableStayLoggedin();
    }

    /**
     * Checks whether an user is logged in.
     *
     * @return
     */
    public final boolean isLoggedIn() {
        // Purely local: it reflects the stored session's own validity check and sends no request,
        // so a session the server has dropped can still count as logged in here.
        return persistenceService.getSession().isValid();
    }

    /**
     * Returns the user's name if the user is logged in, empty string otherwise.
     *
     * @return
     */
    public final String getUserName() {
        // Returns "" rather than null when there is no valid session, so callers can show the
        // result directly.
        if (!persistenceService.getSession().isValid())
            return "";
        else
            return persistenceService.getSession().userName();
    }

    /**
     * Allows to publish a review for an existing locationId if the user is logged in.
     *
     * @param review
     * @throws GolocalSdkException
     */
    public final PublishReviewResult publishReview(ReviewDraft review) throws GolocalSdkException {
        // The local checks mirror the server's codes: locationId must be non-null and non-empty,
        // the text non-empty, and stars between 1 and 5 inclusive, so 0 or 6 are rejected before
        // any request.
        if (review == null)
            throw new NullPointerException("review should not be null.");
        if (review.getLocationId() == null)
            throw new NullPointerException("the review's locationId should not be null.");
        if (review.getLocationId().length() <= 0)
            throw new MissingParameterException("the review's locationId should not be empty.");
        if (review.getText().length() <= 0)
            throw new MissingParameterException("The review's text should not be empty.");
        if (review.getStarsCount() <= 0 || review.getStarsCount() > 5)
            throw new InvalidParameterException("the review's number of stars must be 1, 2, 3, 4 or 5.");
        // Session gate shared by the logged-in methods. Without stay-logged-in, an invalid session
        // fails at once. With it, loginInternal logs in again from saved credentials; because the
        // session is invalid, login skips logout and the flag survives. The third check catches a
        // refresh that produced no valid session.
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (!persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        // The session key is read only after the gate above, so it belongs to the refreshed
        // session if loginInternal ran.
        GolocalService.Result<PublishReviewResult> res = golocalService.publishReview(persistenceService.getSession().sessionKey(), review);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        // A NO_SESSION answer from the server becomes NotLoggedInException; this method leaves the
        // stored session unchanged.
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
                return res.getRequestResult();
            case NO_SESSION:
                throw new NotLoggedInException();
            case MISSING_LOCATION_ID:
                throw new MissingParameterException("The server indicated that the Location id was missing.");
            case MISSING_REVIEW_TEXT:
                throw new MissingParameterException("The server indicated that the review text was missing.");
            case MISSING_REVIEW_STARS_COUNT:
                throw new MissingParameterException("The server indicated that the number of stars for the review was missing.");
            case LOCATION_NOT_ALLOWED:
                throw new ReviewsNotAllowedForLocationException("golocal does not allow users to write reviews for this location.");
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Allows to publish a review for a new location if the user is logged in.
     * Fails if locationId is not empty.
     *
     * @param review
     * @param location
     * @param newLocationEditorialInfo
     * @throws GolocalSdkException
     */
    public final PublishReviewForNewLocationResult publishReviewForNewLocation(ReviewDraft review, NewLocation location, NewLocationEditorialInfo newLocationEditorialInfo) throws GolocalSdkException {
        // Same rules as publishReview except for the location: here the review's locationId must
        // be null or empty, because the place is described by NewLocation instead.
        if (review == null)
            throw new NullPointerException("review should not be null.");
        if (review.getText().length() <= 0)
            throw new MissingParameterException("The review's text should not be empty.");
        if (review.getStarsCount() <= 0 || review.getStarsCount() > 5)
            throw new InvalidParameterException("the review's number of stars must be 1, 2, 3, 4 or 5.");
        // Null and "" are both accepted as "no location id"; any non-empty id, for example "123",
        // is rejected.
        if (review.getLocationId() != null && review.getLocationId().length() > 0)
            throw new InvalidParameterException("the review's locationId must be empty when reporting a new location which does not have a location id.");
        if (location == null)
            throw new NullPointerException("newLocation should not be null.");
        if (newLocationEditorialInfo == null)
            throw new NullPointerException("newLocationEditorialInfo should not be null.");
        // Same three-step session gate as in publishReview, including the refresh from saved
        // credentials when stay-logged-in is on.
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (!persistenceService.getSession().isValid())
            throw new NotLoggedInException();

        GolocalService.Result<PublishReviewForNewLocationResult> res = golocalService.publishReviewForNewLocation(persistenceService.getSession().sessionKey(), review, location, newLocationEditorialInfo);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        // Unlike publishReview, missing text or stars reported by the server map to the
        // InvalidInputData exception family here rather than MissingParameterException.
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
                return res.getRequestResult();
            case NO_SESSION:
                throw new NotLoggedInException();
            case INVALID_INPUT_DATA_APP_IDENTIFICATION:
                throw new InvalidInputDataInvalidIdsException();
            case MISSING_INPUT_DATA_APP_IDENTIFICATION:
                throw new InvalidInputDataMissingIdsException();
            case MISSING_REVIEW_TEXT:
                throw new InvalidInputDataMissingReviewTextException();
            case MISSING_REVIEW_STARS_COUNT:
                throw new InvalidInputDataMissingStarsCountException();
            case MISSING_INPUT_DATA_INTERNAL_ERROR:
                throw new InvalidInputDataInternalErrorException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Gets a user's review for a location if available.
     *
     * @param locationId
     * @return
     * @throws GolocalSdkException
     */
    public final UserReview getUserReview(String locationId) throws GolocalSdkException {
        // Although a session is required by the gate below, the request itself identifies the user
        // by the stored user id, not by the session key.
        if (locationId == null)
            throw new NullPointerException("locationId should not be null.");
        if (locationId.length() <= 0)
            throw new MissingParameterException("locationId should not be empty.");
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (!persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        GolocalService.Result<GetReviewForUserResult> res = golocalService.getReviewForUser(persistenceService.getSession().userId(), locationId);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        GetReviewForUserResult getRes = res.getRequestResult();
        switch (getRes.getResponseResult()) {
            case OK:
                // The result is copied into a fresh UserReview holding only id, text and stars,
                // which is the shape updatePublishedReview expects back.
                GetReviewForUserResult.UserReviewInternal reviewInfo = getRes.getUserReview();
                UserReview userReview = new UserReview(reviewInfo.id);
                userReview.setText(reviewInfo.text);
                userReview.setStarsCount(reviewInfo.starsCount);
                return userReview;
            // A user without a review for this location gets ReviewNotFoundException rather than
            // an empty UserReview.
            case NO_REVIEW:
                throw new ReviewNotFoundException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Updates an existing user review on the golocal Server.
     *
     * @param review
     * @throws GolocalSdkException
     */
    public final UpdatePublishedReviewResult updatePublishedReview(UserReview review) throws GolocalSdkException {
        // The review is addressed by its server id, so id, text and stars are all checked locally
        // before the session gate runs.
        if (review == null)
            throw new NullPointerException("review should not be null.");
        if (review.getId() == null)
            throw new NullPointerException("the review's id should not be null.");
        if (review.getId().length() <= 0)
            throw new MissingParameterException("the review's id should not be empty.");
        if (review.getText().length() <= 0)
            throw new MissingParameterException("The review's text should not be empty.");
        if (review.getStarsCount() <= 0 || review.getStarsCount() > 5)
            throw new InvalidParameterException("the review's number of stars must be 1, 2, 3, 4 or 5.");
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (!persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        // The session key comes from the stored session after the gate, which may have logged in
        // again just before.
        GolocalService.Result<UpdatePublishedReviewResult> res = golocalService.updatePublishedReview(persistenceService.getSession().sessionKey(), review);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
                return res.getRequestResult();
            case REVIEW_NOT_FOUND:
                throw new ReviewNotFoundException("This review was not found on the server. Check the review id.");
            case LOCATION_NOT_ALLOWED:
                throw new ReviewsNotAllowedForLocationException("golocal does not allow users to write reviews for this location.");
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Allows to publish a review if the user is not validated.
     *
     * @param userId
     * @param review
     * @return
     * @throws GolocalSdkException
     */
    public final PublishReviewForNotValidatedUserResult publishReviewForNotValidatedUser(String userId, ReviewDraft review) throws GolocalSdkException {
        // No session is needed here: the caller supplies the user id, for example the id from the
        // User that register returned, because an account that is not yet validated cannot log in.
        if (userId == null)
            throw new NullPointerException("userId should not be null.");
        if (userId.length() <= 0)
            throw new MissingParameterException("userId should not be empty.");
        if (review == null)
            throw new NullPointerException("review should not be null.");
        if (review.getLocationId() == null)
            throw new NullPointerException("the review's locationId should not be null.");
        if (review.getLocationId().length() <= 0)
            throw new MissingParameterException("the review's locationId should not be empty.");
        if (review.getText().length() <= 0)
            throw new MissingParameterException("The review's text should not be empty.");
        if (review.getStarsCount() <= 0 || review.getStarsCount() > 5)
            throw new InvalidParameterException("the review's number of stars must be 1, 2, 3, 4 or 5.");
        // Every argument has been checked by this point, so a server MISSING_* code means the
        // server read the request differently from the local checks.
        GolocalService.Result<PublishReviewForNotValidatedUserResult> res = golocalService.publishReviewForNotValidatedUser(userId, review);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
                return res.getRequestResult();
            case MISSING_USER_ID:
                throw new MissingParameterException("The user id was missing trying to publish a review for a not validated user.");
            case MISSING_LOCATION_ID:
                throw new MissingParameterException("The server indicated that the Location id was missing.");
            case MISSING_REVIEW_STARS_COUNT:
                throw new MissingParameterException("The server indicated that the number of stars for the review was missing.");
            case MISSING_REVIEW_TEXT:
                throw new MissingParameterException("The server indicated that the review text was missing.");
            case LOCATION_NOT_ALLOWED:
                throw new ReviewsNotAllowedForLocationException("golocal does not allow users to write reviews for this location.");
            // The server allows one review per account before validation, so a second call for the
            // same user ends here.
            case REVIEW_ALREADY_SENT:
                throw new ReviewAlreadySentException("A user is allowed to sent only one review before the account must be validated.");
            case USER_ALREADY_VALIDATED:
                throw new UserAlreadyValidatedException("This method should not be used for users which have already validated their account.");
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Allows to publish a review for a new location if the user is not validated.
     *
     * @param userId
     * @param review
     * @param location
     * @param info
     * @return
     * @throws GolocalSdkException
     */
    public final PublishReviewForNotValidatedUserForNewLocationResult publishReviewForNotValidatedUserForNewLocation(String userId, ReviewDraft review, NewLocation location, NewLocationEditorialInfo info) throws GolocalSdkException {
        // Combines the not-validated user path with a new location, so the checks cover userId,
        // the review, and a null or empty locationId.
        if (userId == null)
            throw new NullPointerException("userId should not be null.");
        if (userId.length() <= 0)
            throw new MissingParameterException("userId should not be empty.");
        if (review == null)
            throw new NullPointerException("review should not be null.");
        if (review.getText().length() <= 0)
            throw new MissingParameterException("The review's text should not be empty.");
        if (review.getStarsCount() <= 0 || review.getStarsCount() > 5)
            throw new InvalidParameterException("the review's number of stars must be 1, 2, 3, 4 or 5.");
        if (review.getLocationId() != null && review.getLocationId().length() > 0)
            throw new InvalidParameterException("the review's locationId must be empty when reporting a new location which does not have a location id.");
        if (location == null)
            throw new NullPointerException("newLocation should not be null.");
        if (info == null)
            throw new NullPointerException("newLocationEditorialInfo should not be null.");
        // Seven location fields are mandatory and are checked in this order; the first empty one,
        // for example an empty street with a name set, decides the message.
        if (location.getName().length() <= 0)
            throw new MissingParameterException("Parameter 'Name' in newLocation missing. It is mandatory.");
        if (location.getStreet().length() <= 0)
            throw new MissingParameterException("Parameter 'Street' in newLocation missing. It is mandatory.");
        if (location.getHouseNumber().length() <= 0)
            throw new MissingParameterException("Parameter 'HouseNumber' in newLocation missing. It is mandatory.");
        if (location.getZipCode().length() <= 0)
            throw new MissingParameterException("Parameter 'ZipCode' in newLocation missing. It is mandatory.");
        if (location.getCity().length() <= 0)
            throw new MissingParameterException("Parameter 'City' in newLocation missing. It is mandatory.");
        if (location.getPhoneAreaCode().length() <= 0)
            throw new MissingParameterException("Parameter 'PhoneAreaCode' in newLocation missing. It is mandatory.");
        if (location.getPhoneNumber().length() <= 0)
            throw new MissingParameterException("Parameter 'PhoneNumber' in newLocation missing. It is mandatory.");
        GolocalService.Result<PublishReviewForNotValidatedUserForNewLocationResult> res = golocalService.publishReviewForNotValidatedUserForNewLocation(userId, review, location, info);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        // These four codes all return the result rather than throwing, so the caller must check
        // getResponseResult itself to tell success from a missing user id, an earlier review or an
        // already validated account.
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
            case MISSING_USER_ID:
            case REVIEW_ALREADY_SENT:
            case USER_ALREADY_VALIDATED:
                return res.getRequestResult();
            case INVALID_INPUT_DATA_APP_IDENTIFICATION:
                throw new InvalidInputDataInvalidIdsException();
            case MISSING_INPUT_DATA_APP_IDENTIFICATION:
                throw new InvalidInputDataMissingIdsException();
            case MISSING_REVIEW_TEXT:
                throw new InvalidInputDataMissingReviewTextException();
            case MISSING_REVIEW_STARS_COUNT:
                throw new InvalidInputDataMissingStarsCountException();
            case MISSING_INPUT_DATA_INTERNAL_ERROR:
                throw new InvalidInputDataInternalErrorException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Sends a reset password request for the given user's email address.
     *
     * @param email
     * @throws GolocalSdkException
     */
    public final void resetPasswordForUserWithEmail(String email) throws GolocalSdkException {
        // Only null is rejected locally; an empty address is sent and comes back as
        // FAILED_MISSING_EMAIL, which becomes ResetPasswordFailedMissingEmailException.
        if (email == null)
            throw new NullPointerException("email should not be null.");
        GolocalService.Result<ResetPasswordResult> res = golocalService.resetPasswordForUserWithEmail(email);
        if (res.getConnectionResult() != GolocalService.ConnectionResult.OK)
            throw new ConnectionException();
        switch (res.getRequestResult().getResponseResult()) {
            case OK:
                return;
            case FAILED_INVALID_USER:
                throw new ResetPasswordFailedInvalidUserException("The server indicated that the user is not valid.");
            case FAILED_MISSING_EMAIL:
                throw new ResetPasswordFailedMissingEmailException("The server indicated that the email address was missing.");
            case SERVER_ERROR:
                throw new ServerErrorException();
            case INVALID_KEY:
                throw new InvalidAPIKeyException();
            case EXPIRED_KEY:
                throw new ExpiredAPIKeyException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Creates a new review draft with an own unique id.
     * A review draft id is unique in the list of review drafts and is used to reference the review.
     *
     * @return
     */
    public final ReviewDraft createReviewDraft() {
        // The new draft is only in memory until it is passed to saveReviewDraft.
        return new ReviewDraft();
    }

    /**
     * Saves the {@link ReviewDraft} in the golocal SDK repository.
     *
     * @param review
     */
    public final void saveReviewDraft(ReviewDraft review) {
        if (review == null)
            throw new NullPointerException("review should not be null.");
        // The draft is handed to the local store; nothing is sent to the server.
        persistenceService.addReview(review);
    }

    /**
     * Removes a {@link ReviewDraft} the in the golocal SDK repository.
     *
     * @param review
     */
    public final void deleteReviewDraft(ReviewDraft review) {
        if (review == null)
            throw new NullPointerException("review should not be null.");
        // Removal goes through the local store; a draft that is already published on the server is
        // not affected.
        persistenceService.removeReview(review);
    }

    /**
     * Removes all {@link ReviewDraft} from the golocal SDK repository.
     */
    public final void deleteAllReviewDrafts() {
        persistenceService.clearReviews();
    }

    /**
     * Gets a reference to the list of all saved {@link ReviewDraft},
     * should not be used to modify the list of review drafts.
     *
     * @return
     */
    public final List<ReviewDraft> getReviewDrafts() {
        // Returns whatever list the store hands out, so per the comment above callers should
        // change drafts through save and delete instead.
        return persistenceService.getReviews();
    }

    /**
     * Gets a reference to a {@link ReviewDraft} using its unique id,
     * should not be used to modify the review draft.
     *
     * @return
     */
    public final ReviewDraft getReviewDraftWithId(String reviewDraftId) throws GolocalSdkException {
        if (reviewDraftId == null)
            throw new NullPointerException("id should not be null.");
        if (reviewDraftId.length() <= 0)
            throw new MissingParameterException("id has a lenght of zero.");
        // Linear search over the stored drafts comparing ids exactly; the first match is returned,
        // and no match ends in ReviewDraftNotFoundException rather than null.
        for (ReviewDraft review : persistenceService.getReviews()) {
            if (review.id().equals(reviewDraftId)) {
                return review;
            }
        }
        throw new ReviewDraftNotFoundException("No review draft were found with the given id.");
    }

    /**
     * Requests the golocal SDK to remember the user as a logged in user
     * even after closing and restarting the App, to keep this information use carefully.
     *
     * @throws GolocalSdkException
     */
    public final void enableStayLoggedin() throws GolocalSdkException {
        // Requires a currently valid session, so stay-logged-in can only be turned on after a
        // successful login; the flag is what lets the session gates call loginInternal.
        if (!isLoggedIn())
            throw new NotLoggedInException();
        persistenceService.setStayLoggedIn(true);
    }

    /**
     * Disables "Stay logged in" option.
     */
    public final void disableStayLoggedin() {
        // logout calls this too, so any explicit logout or new login turns the option off again.
        persistenceService.setStayLoggedIn(false);
    }

    /**
     * The golocal SDK saves the session and automatically refresh it after restarting the App,
     * to disable this use {@link #disableStayLoggedin()}
     *
     * @return
     */
    public final boolean isStayLoggedinEnabled() {
        return persistenceService.getStayLoggedIn();
    }

    /**
     * Cache first: a hit skips the request entirely. On a miss the texts are fetched, and only the
     * connection result decides caching: when it is OK the result is stored and returned,
     * otherwise a new empty result is returned uncached, so the next call tries again.
     */
    private SpamInformationTextResult getSpamInformationTexts(final GolocalContentType type) {
        SpamInformationTextResult result = spamInformationTexts.get(type);
        if (result != null) {
            return result;
        }

        GolocalService.Result<SpamInformationTextResult> resultWrapper = golocalService.getSpamInformationText(type);
        // The request result is read before the connection check but is only used, and cached,
        // when the connection succeeded.
        result = resultWrapper.getRequestResult();

        if (resultWrapper.getConnectionResult() == GolocalService.ConnectionResult.OK) {
            spamInformationTexts.put(type, result);

            return result;
        } else {
            return new SpamInformationTextResult();
        }
    }

    /**
     * Reason types for a content type, taken from the cached or freshly fetched texts; when the
     * fetch failed to connect, this reads from the empty fallback result.
     */
    public Map<String, String> getSpamInformationReasonTypes(GolocalContentType type) {
        return getSpamInformationTexts(type).getReasonTypes();
    }

    /**
     * Same cache path as the reason types; both getters share one request per content type.
     */
    public Map<String, String> getSpamInformationUserTypes(GolocalContentType type) {
        return getSpamInformationTexts(type).getUserTypes();
    }

    public String reportSpam(String refId, GolocalContentType type, String spamReviewType, String spamUserType, String spamReason, String email)
            throws NotLoggedInException, MissingParameterException, InvalidParameterException, ReportSpamEmailInvalidException, ReportSpamMissingParameterException, ReportSpamNoEntryException, ServerErrorException, UnknownErrorException, ConnectionException {
        // The user id is read from the stored session without checking its validity, so a report
        // can be tied to a user or, failing that, to an email address.
        final String userId = persistenceService.getSession().userId();

        if (isBlank(userId) && isBlank(email)) {
            throw new NotLoggedInException("need logged in user or email");
        }

        if (isBlank(spamReason)) {
            throw new MissingParameterException("spam reason text missing");
        }

        // The limit counts untrimmed characters: a 512-character reason is accepted, 513 is
        // rejected. refId and the type strings are not checked locally; the server reports them as
        // NO_REFID or NO_TYPE.
        if (spamReason.length() > 512) {
            throw new InvalidParameterException("spam reason text too long");
        }

        GolocalService.Result<ReportSpamResult> result = golocalService.reportSpam(refId, type, spamReviewType, spamUserType, spamReason, userId, email);
        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        switch (result.getRequestResult().getResponseResult()) {
            case OK:
                // On success the server's message text is returned to the caller.
                return result.getRequestResult().getMessage();
            case EMAIL_INVALID:
                throw new ReportSpamEmailInvalidException();
            // Each missing-field code names the missing parameter in the exception, for example
            // NO_EMAIL yields "spamReporterEmail".
            case NO_REFID:
                throw new ReportSpamMissingParameterException("refId");
            case NO_SPAMREASON:
                throw new ReportSpamMissingParameterException("spamReason");
            case NO_TYPE:
                throw new ReportSpamMissingParameterException("spamReviewType");
            case NO_EMAIL:
                throw new ReportSpamMissingParameterException("spamReporterEmail");
            case NO_ENTRY:
                throw new ReportSpamNoEntryException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            case UNKNOWN_ERROR:
                throw new UnknownErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * No session is used; the caller supplies the user id. Because length() is called directly,
     * userId must be non-null, and an empty one throws MissingParameterException.
     */
    public GolocalService.Result<UploadPhotoResult> uploadPhotoNotValidated(String userId, String locationId, String tinyId, String mlocId, boolean mlocMode, String imageMimeType, String imageName, InputStream photoStream, String remark, IProgressUpdateListener listener) throws GolocalSdkException {
        if (userId.length() <= 0)
            throw new MissingParameterException("userId should not be empty.");
        // At least one of locationId, tinyId or mlocId must be non-blank to identify where
        // the photo belongs.
        if (isBlank(locationId) && isBlank(tinyId) && isBlank(mlocId)) {
            // Any one non-blank id is enough, for example only tinyId; all three blank or
            // whitespace-only fails.
            throw new MissingParameterException("No type of Location ID is provided");
        }
        if (photoStream == null) {
            throw new MissingParameterException("No image provided");
        }

        // The stream and progress listener go straight through to the request layer, which reports
        // upload progress through the listener.
        GolocalService.Result<UploadPhotoResult> result = golocalService.uploadPhotoNotValidated(userId, locationId, tinyId, mlocId, mlocMode, imageMimeType, imageName, photoStream, remark, listener);
        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        // On success the whole Result wrapper is returned, not just the inner upload result, so
        // the caller reads the outcome through getRequestResult.
        switch (result.getRequestResult().getResponseResult()) {
            case OK:
                return result;
            case FAILURE:
                throw new ActionFailureException();
            case LOCATION_NOT_ALLOWED:
                throw new LocationNotAllowedException();
            case NO_SESSION:
                throw new NotLoggedInException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    public GolocalService.Result<UploadPhotoResult> uploadPhoto(String locationId, String tinyId, String mlocId, boolean mlocMode, String imageMimeType, String imageName, InputStream photoStream, String remark, IProgressUpdateListener listener) throws GolocalSdkException {
        // The session gate runs before the argument checks, so a logged-out caller gets
        // NotLoggedInException even when ids are missing, and with stay-logged-in a login request
        // can be sent before the ids and stream are checked.
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (isBlank(locationId) && isBlank(tinyId) && isBlank(mlocId)) {
            throw new MissingParameterException("No type of Location ID is provided");
        }
        if (photoStream == null) {
            throw new MissingParameterException("No image provided");
        }

        // The session key is read from whatever session is stored after the refresh step above.
        GolocalService.Result<UploadPhotoResult> result = golocalService.uploadPhoto(persistenceService.getSession().sessionKey(), locationId, tinyId, mlocId, mlocMode, imageMimeType, imageName, photoStream, remark, listener);
        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        switch (result.getRequestResult().getResponseResult()) {
            case OK:
                return result;
            case FAILURE:
                throw new ActionFailureException();
            case LOCATION_NOT_ALLOWED:
                throw new LocationNotAllowedException();
            case NO_SESSION:
                throw new NotLoggedInException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Same gate as uploadPhoto, then both the media id and the remark must be non-blank.
     */
    public void updatePhotoDescription(String mediaId, String remark) throws GolocalSdkException {
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (isBlank(mediaId)) {
            throw new MissingParameterException("Media ID is missing");
        }
        if (isBlank(remark)) {
            throw new MissingParameterException("Remark is missing");
        }

        GolocalService.Result<UpdatePhotoDescriptionResult> result = golocalService.updatePhotoDescription(persistenceService.getSession().sessionKey(), mediaId, remark);
        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        switch (result.getRequestResult().getResponseResult()) {
            // Success is signalled by IMAGE_DESCRIPTION_CHANGED rather than OK, and the method
            // returns nothing.
            case IMAGE_DESCRIPTION_CHANGED:
                return;
            // WRONG_USER is mapped to its own exception, separate from a missing media id and an
            // image that cannot be found.
            case WRONG_USER:
                throw new WrongUserException();
            case NO_MEDIAID:
                throw new NoMediaIDException();
            case IMAGE_NOT_FOUND:
                throw new ImageNotFoundException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Needs the same session gate as uploadPhoto plus a non-blank media id; success is
     * IMAGE_DELETED, and nothing is returned.
     */
    public void removePhoto(String mediaId) throws GolocalSdkException {
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();
        if (isBlank(mediaId)) {
            throw new MissingParameterException("media id is missing");
        }

        GolocalService.Result<RemovePhotoResult> result = golocalService.removePhoto(persistenceService.getSession().sessionKey(), mediaId);
        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        switch (result.getRequestResult().getResponseResult()) {
            case IMAGE_DELETED:
                return;
            case WRONG_USER:
                throw new WrongUserException();
            case NO_MEDIAID:
                throw new NoMediaIDException();
            case IMAGE_NOT_FOUND:
                throw new ImageNotFoundException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Sends a location create, update or closing request in the given mode. Apart from the session
     * gate no argument is checked locally; every field goes to the request layer unchanged, and
     * only OK returns the parsed response data.
     */
    public MissingLocationResponseJson.Response updateMissingLocation(
            MissingLocationRequest.EMode mode,
            boolean hasStreet,
            MissingLocationRequest.EClosingReason closingReason,
            String locationId,
            String tinyId,
            String mlocId,
            String loggedInUserId,
            String name,
            String locality,
            String zipCode,
            String street,
            String housenumber,
            String positionX,
            String positionY,
            String telephoneAreacode,
            String telephone,
            String faxAreacode,
            String fax,
            String mobileAreacode,
            String mobile,
            String email,
            String www,
            String keyword,
            String category,
            String comment) throws GolocalSdkException {

        // Session gate without a third check: the key passed below is taken from whatever session
        // is stored after the refresh attempt.
        if (!persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            throw new NotLoggedInException();
        if (persistenceService.getStayLoggedIn() && !persistenceService.getSession().isValid())
            loginInternal();

        GolocalService.Result<MissingLocationResult> result = golocalService.updateMissingLocation(
                persistenceService.getSession().sessionKey(),
                mode,
                hasStreet,
                closingReason,
                locationId,
                tinyId,
                mlocId,
                loggedInUserId,
                name,
                locality,
                zipCode,
                street,
                housenumber,
                positionX,
                positionY,
                telephoneAreacode,
                telephone,
                faxAreacode,
                fax,
                mobileAreacode,
                mobile,
                email,
                www,
                keyword,
                category,
                comment
        );

        if (result.getConnectionResult() != GolocalService.ConnectionResult.OK) {
            throw new ConnectionException();
        }

        switch (result.getRequestResult().getResponseResult()) {
            case OK:
                return result.getRequestResult().getResponseData();
            // Three server session codes collapse into one NotLoggedInException, so callers cannot
            // tell an expired session from an invalid or missing one.
            case SESSION_EXPIRED:
            case SESSION_INVALID:
            case NO_SESSION:
                throw new NotLoggedInException();
            case SERVER_ERROR:
                throw new ServerErrorException();
            default:
                throw new UnknownErrorException();
        }
    }

    /**
     * Refreshes a session from the credentials login saved earlier. If none are set it throws
     * LoginFailedMissingCredentialsException; otherwise it runs the full login, whose exceptions,
     * such as wrong credentials or connection failure, reach the public method that called this.
     */
    private void loginInternal() throws GolocalSdkException {
        Credentials credentials = persistenceService.getCredentials();
        if (!credentials.isSet()) {
            throw new LoginFailedMissingCredentialsException();
        }
        login(credentials);
    }

    private static boolean isBlank(final String stringToTest) {
        // Treats null and whitespace-only as blank: null, "" and "  " are blank, while " a " is
        // not.
        return stringToTest == null || stringToTest.trim().length() == 0;
    }

    /**
     * Gets the version of the Golocal SDK
     *
     * @return
     */
    public String getVersion() {
        // Returns the fixed SDK version constant, independent of initialization state.
        return GOLOCAL_SDK_VERSION;
    }

}
