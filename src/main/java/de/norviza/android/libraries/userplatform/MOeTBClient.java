/*
 * Wraps the generated user-platform API client as a process-wide singleton that handles login,
 * registration, password reset, profile updates and account deletion, and keeps the signed-in
 * user's session. The session is kept in memory in moetbSession, written as JSON to private
 * SharedPreferences, and every change is published through the status LiveData. init must run
 * before getInstance. The constructor restores the stored session, posts its status and then
 * refreshes the user details in the background. Login and registration calls first obtain tokens
 * and then load the user info, and only when both steps succeed is the session updated and stored.
 */
package de.norviza.android.libraries.userplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.wrappers.InstantApps;
import com.google.common.base.Charsets;
import com.google.gson.Gson;

import de.norviza.android.libraries.userplatform.exceptions.ConfigurationException;
import de.norviza.android.libraries.userplatform.exceptions.NotInitializedException;
import de.norviza.android.libraries.userplatform.internals.http_service.ExceptionWithUrlFromThreadlocal;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.libraries.utilities.SimpleDialogs;
import de.cyrilin.app.androidlog.Log;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.moetbclient.ApiClient;
import de.mellalor.moetbclient.ApiException;
import de.mellalor.moetbclient.api.PasswordFunctionsApi;
import de.mellalor.moetbclient.api.UserAccessFunctionsApi;
import de.mellalor.moetbclient.model.AllowedCharactersResult;
import de.mellalor.moetbclient.model.DeleteUserResult;
import de.mellalor.moetbclient.model.LoginResult;
import de.mellalor.moetbclient.model.PasswordHelperResult;
import de.mellalor.moetbclient.model.ResetPasswordResult;
import de.mellalor.moetbclient.model.SendConfirmationEmailResult;
import de.mellalor.moetbclient.model.UpdateDetailsResult;
import de.mellalor.moetbclient.model.UserInfo;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All login / registration / activation functions are embedded into an asynchronous call. A
 * {@link MOeTBApiCallBack}, to get notified, when the work is
 * finished (either success or error), needs to be provided.
 * <br>
 * The {@link LiveData} interface that is returned by {@link #loggedInStatusLiveData()}
 * returns at least once the state of the user, if it is registered or not.
 */
public class MOeTBClient {

    /**
     * Set by init right after the instance is created, so it keeps its default false until the
     * first successful init.
     */
    public static boolean isRunningInInstantApp;

    /**
     * True once init has created the instance; a failed init leaves it false.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Callers must run init first; until then this throws instead of returning null.
     */
    public static MOeTBClient getInstance() throws NotInitializedException {
        if (instance == null) throw new NotInitializedException("You must first initialize the golocal SDK.");
        return instance;
    }

    /**
     * Initialize the MOeTB Client Library.
     */
    public static final void init(Context context, Configuration configuration) throws ConfigurationException {
        // The thread-local URL is cleared on every call, even a repeated one that returns early. A
        // second init keeps the first instance and ignores its configuration, and the checks run
        // in order, so only the first missing setting is reported.
        ExceptionWithUrlFromThreadlocal.clearUrlThreadlocal();
        if (instance != null) return;
        if (configuration.applicationContext() == null) throw new ConfigurationException("Android Application Context is not set.");
        if (configuration.appIdentification() == null) throw new ConfigurationException("AppIdentification is not set.");
        if (configuration.serverUrl() == null) throw new ConfigurationException("Server URL is not set.");
        if (configuration.serverUrl().length() <= 0) throw new ConfigurationException("Server URL has a length of zero.");
        if (configuration.serverCredentials() != null && !configuration.serverCredentials().isSet()) throw new ConfigurationException("Server Credentials are not set. Use an empty Credentials or don't change the default value if no credentials are needed.");
        instance = new MOeTBClient(context, configuration);
        isRunningInInstantApp = InstantApps.isInstantApp(context);
    }

    /**
     * Holds the single client once init has built it.
     */
    public static MOeTBClient instance;
    /**
     * Receives a new KnownUserStatus on construction and on every storeSession, including logout.
     * Values are sent with postValue, which may be called from any thread.
     */
    public final MutableLiveData<KnownUserStatus> moetbLoggedInStatus = new MutableLiveData<>();
    /**
     * Stays null until retrieveAllowedInputCharacters gets a server answer or falls back to the
     * built-in list; validateUserName relies on this value.
     */
    public final MutableLiveData<String> moetbAllowedInputCharacters = new MutableLiveData<>();
    public final SharedPreferences prefs;
    /**
     * Client credentials from the configuration, sent as the first two arguments of almost every
     * API call. They are separate from the end user's credentials.
     */
    public final Credentials moetbCredentials;
    /**
     * Guards reading and writing the stored session JSON, so storeSession and
     * loadSessionFromStorage never overlap.
     */
    public final Object lock = new Object();
    /**
     * The in-memory session. It is replaced by logout and changed in place by the login and
     * user-info callbacks.
     */
    public MOeTBUserSession moetbSession;
    public final Gson gson = new Gson();
    public final UserAccessFunctionsApi uaApi;
    public final PasswordFunctionsApi passwordApi;

    /**
     * Needs the configuration's server URL as base path; init has already checked it is set and
     * not empty.
     */
    public MOeTBClient(Context context, Configuration configuration) {
        this.prefs = context.getSharedPreferences("de.mellalor.moetbclient.preferences", Context.MODE_PRIVATE);
        this.moetbCredentials = configuration.oauthCredentials();
        ApiClient apiClient = new ApiClient().setBasePath(configuration.serverUrl());

        // logs the user out when the server answers 400 with an invalid token
        apiClient.getHttpClient().networkInterceptors().add(chain -> {
            // Network interceptor that sees every response of the shared ApiClient, so both API
            // objects built below use it.
            com.squareup.okhttp.Request request = chain.request();
            com.squareup.okhttp.Response originalResponse = chain.proceed(request);
            if (originalResponse.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                com.squareup.okhttp.Response.Builder responseBuilder = originalResponse.newBuilder();
                com.squareup.okhttp.ResponseBody body = originalResponse.body();
                // A response body can only be read once, so its bytes are read here and a new body
                // is built from them, leaving the response readable for the API client.
                byte[] bodyBytes = body.bytes();
                String returnCode = new String(bodyBytes, Charsets.UTF_8);
                body = com.squareup.okhttp.ResponseBody.create(body.contentType(), bodyBytes);
                responseBuilder.body(body);
                originalResponse = responseBuilder.build();
                // Any 400 response whose text contains invalid_token clears the session through
                // logout, whichever call caused it, and the response is still returned unchanged
                // to the caller.
                if (returnCode.contains("invalid_token")) {
                    Log.debug("MOeTBClient", "calling logout");
                    logout(null);
                }
            }
            return originalResponse;
        });
        this.uaApi = new UserAccessFunctionsApi(apiClient);
        this.passwordApi = new PasswordFunctionsApi(apiClient);

        // Restores the stored session, or gets a fresh one when nothing is stored, before the
        // first status is posted, so observers get a state even without network.
        moetbSession = loadSessionFromStorage();
        moetbLoggedInStatus.postValue(new KnownUserStatus(moetbSession.getUserId(), moetbSession.isAlive(), isUserActivated()));
        // Runs only when the restored session is alive; it refreshes the stored user details
        // without blocking construction.
        readLoggedInUserDetailsAsync();
    }

    public LiveData<KnownUserStatus> loggedInStatusLiveData() {
        return this.moetbLoggedInStatus;
    }

    public LiveData<String> allowedInputCharactersLiveData() {
        return this.moetbAllowedInputCharacters;
    }

    /**
     * Registration passes null as credentials to InternalCallback, so the resulting session keeps
     * no user credentials, unlike loginAsync.
     */
    public final void registerAsync(final String newPassword, MOeTBApiCallBack<MOeTBUserSession> consumer) throws ApiException {
        uaApi.registerMoetbUserLazyAsync(moetbCredentials.userName(), moetbCredentials.password(), GRANT_TYPE_PASSWORD, newPassword, new InternalCallback(null, consumer));
    }

    public final void loginAsync(Credentials credentials, MOeTBApiCallBack<MOeTBUserSession> consumer) throws ApiException {
        // The user's credentials go to InternalCallback, which stores them in the session after a
        // successful login. The four nulls are the unused social-login arguments.
        uaApi.loginMoetbOrSocialUserAsync(moetbCredentials.userName(), moetbCredentials.password(), GRANT_TYPE_PASSWORD, credentials.userName(), credentials.password(), null, null, null, null, new InternalCallback(credentials, consumer));
    }

    public final void resetPasswordAsync(final String email, MOeTBApiCallBack<ResetPasswordResult> consumer) throws ApiException {
        // Result goes straight to the caller; the session is not touched.
        passwordApi.resetPasswordForUserAsync(moetbCredentials.userName(), moetbCredentials.password(), email, consumer);
    }

    public final void setNewPasswordAsync(final String email, final String moetbPasswordResetCode, final String newPassword, MOeTBApiCallBack<PasswordHelperResult> consumer) throws ApiException {
        // Sends the command "set" along with the reset code and new password; the session is not
        // touched.
        passwordApi.passwordHelperAsync(moetbCredentials.userName(), moetbCredentials.password(), "set", newPassword, null, moetbPasswordResetCode, email, consumer);
    }

    public final void loginSocialAsync(final String socialUserId, final String socialAccessToken, final String type, MOeTBApiCallBack<MOeTBUserSession> consumer) throws ApiException {
        // Same endpoint as loginAsync but with the social grant type and the action "login", while
        // registerSocialAsync passes "registration".
        uaApi.loginMoetbOrSocialUserAsync(moetbCredentials.userName(), moetbCredentials.password(), GRANT_TYPE_SOCIAL, null, null, socialUserId, socialAccessToken, type, "login", new InternalCallback(null, consumer));
    }

    public final void registerSocialAsync(final String socialUserId, final String socialAccessToken, final String type, MOeTBApiCallBack<MOeTBUserSession> consumer) throws ApiException {
        uaApi.loginMoetbOrSocialUserAsync(moetbCredentials.userName(), moetbCredentials.password(), GRANT_TYPE_SOCIAL, null, null, socialUserId, socialAccessToken, type, "registration", new InternalCallback(null, consumer));
    }

    public final void getUserDetailsAsync(final String accessToken, MOeTBApiCallBack<UserInfo> responseUserInfoCallback) throws ApiException {
        // Plain lookup for any token; unlike readLoggedInUserDetailsAsync it neither updates nor
        // stores the session.
        uaApi.getUserInfoAsync(accessToken, responseUserInfoCallback);
    }

    public final void readLoggedInUserDetailsAsync() {
        // Does nothing without a live session. A synchronous ApiException and a failed response
        // are both dropped, leaving the stored session as it was.
        if (moetbSession.isAlive()) {
            try {
                uaApi.getUserInfoAsync(moetbSession.getAccessToken(), new MOeTBApiCallBack<UserInfo>() {
                    @Override
                    public void onEither(UserInfo data, ApiException exception) {
                        // A null approval status becomes 0, so the user then counts as not
                        // activated. Storing posts a fresh status to observers.
                        if (data != null) {
                            moetbSession.setUserId(String.valueOf(data.getUserId()));
                            moetbSession.setEmailApprovalStatus(Nullsafe.unbox(data.getEmailApprovalStatus(), 0));
                            moetbSession.setEmail(data.getEmail());
                            moetbSession.setDisplayName(data.getDisplayName());
                            moetbSession.setFirstName(data.getFirstname());
                            moetbSession.setLastName(data.getLastname());
                            storeSession(moetbSession.getUserId(), moetbSession);
                        }
                    }
                });
            } catch (ApiException ignored) {

            }
        }
    }

    public final void acceptUserToUAsync(final String accessToken, MOeTBApiCallBack<UpdateDetailsResult> consumer) throws ApiException {
        // The true argument marks acceptance; first and last name are null here, while
        // updateUserDisplayName passes them with null in that place.
        uaApi.updateUserDetailsAsync(moetbCredentials.userName(), moetbCredentials.password(), accessToken, true, null, null, consumer);
    }

    public final void updateUserDisplayName(final String accessToken, final String firstName, final String lastName, MOeTBApiCallBack<UpdateDetailsResult> consumer) throws ApiException {
        uaApi.updateUserDetailsAsync(moetbCredentials.userName(), moetbCredentials.password(), accessToken, null, firstName, lastName, consumer);
    }

    public final void retrieveAllowedInputCharacters(boolean force) {
        Log.debug("MOeTBClient", "retrieveAllowedInputCharacters({}) {}", force, moetbAllowedInputCharacters.getValue());
        // A loaded value is reused unless force is set, so repeated calls make at most one
        // request.
        if (moetbAllowedInputCharacters.getValue() != null && !force) return;
        try {
            uaApi.retrieveAllowedCharsAsync(moetbCredentials.userName(), moetbCredentials.password(), allowedCharsCallback);
        } catch (ApiException e) {
            // A request that cannot start goes to the same callback's failure handler with code
            // -1, the path a failed response takes.
            allowedCharsCallback.onFailure(e, -1, null);
        }
    }

    /**
     * Returns true only when both strings have text and every character of textToCheck is in the
     * allowed list, so null or empty input always gives false. The list becomes a negated
     * character class, and any match means a character that is not allowed.
     */
    public static boolean validateAllowedCharacters(@Nullable String textToCheck, @Nullable String allowedCharactersList) {
        if (StringFormatTool.hasText(textToCheck) && StringFormatTool.hasText(allowedCharactersList)) {
            // Example: allowed "ab -" becomes "ab-\s" here and "ab\s-" at the next step, giving
            // the regex [^ab\s-]. Then "a b" has no match and passes, while "abc" matches c and
            // fails.
            if (allowedCharactersList.contains(" "))
                allowedCharactersList = allowedCharactersList.replace(" ", "").concat("\\s");
            // The hyphen is moved to the end of the class so the regex treats it as a literal
            // hyphen and not as a range.
            if (allowedCharactersList.contains("-"))
                allowedCharactersList = allowedCharactersList.replace("-", "").concat("-");
            // Brackets are escaped with a backslash so they do not close or nest the character
            // class; "]" is handled before "[", so the second replace adds no extra backslashes.
            if (allowedCharactersList.contains("]"))
                allowedCharactersList = allowedCharactersList.replace("]", "\\]");
            if (allowedCharactersList.contains("["))
                allowedCharactersList = allowedCharactersList.replace("[", "\\[");

            String regEx = String.format("[^%s]", allowedCharactersList);
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(textToCheck);
            return !matcher.find();
        }
        return false;
    }

    public void sendConfirmationEmail(MOeTBApiCallBack<SendConfirmationEmailResult> consumer) throws ApiException {
        // The address comes from the current session, so the user details must have been loaded
        // first.
        uaApi.sendConfirmationEmailAsync(moetbCredentials.userName(), moetbCredentials.password(), moetbSession.getEmail(), MOeTB_WELCOME_EMAIL, consumer);
    }

    public void deleteUser(final String accessToken, MOeTBApiCallBack<DeleteUserResult> consumer) throws ApiException {
        uaApi.deleteAccountAsync(moetbCredentials.userName(), moetbCredentials.password(), accessToken, consumer);
    }

    /**
     * commit writes synchronously, so the JSON is on disk before the status is posted; the
     * annotation silences the lint hint to use apply.
     */
    @SuppressLint("ApplySharedPref")
    public final void storeSession(final String newUserId, MOeTBUserSession session) {
        synchronized (lock) {
            String stringValue = gson.toJson(session);
            prefs.edit().putString(MOETB_SESSION_KEY, stringValue).commit();
        }
        // The posted id is the newUserId argument, not the session's own id, which lets logout
        // report the user who left; activated means approval status 1.
        moetbLoggedInStatus.postValue(new KnownUserStatus(newUserId, session.isAlive(), session.getEmailApprovalStatus() == 1));
    }

    public final MOeTBUserSession getSession() {
        return moetbSession;
    }

    public final MOeTBUserSession loadSessionFromStorage() {
        synchronized (lock) {
            // An empty string is the default for a missing key, and it means no session was
            // stored, so a fresh session is returned.
            String stringValue = prefs.getString(MOETB_SESSION_KEY, "");
            if (StringFormatTool.isEmpty(stringValue)) {
                return new MOeTBUserSession();
            } else {
                return gson.fromJson(stringValue, MOeTBUserSession.class);
            }
        }
    }

    public boolean isLoggedIn() {
        return moetbSession.isAlive();
    }

    /**
     * check if current logged-in user is activated
     *
     * @return true when user is activated
     */
    public boolean isUserActivated() {
        // Only status 1 counts as activated; the 0 used when the server gave none does not.
        return moetbSession.getEmailApprovalStatus() == 1;
    }

    /**
     * Also called with a null listener by the network interceptor when the token is rejected. When
     * a listener is given it always receives true.
     */
    public void logout(@Nullable SimpleListener<Boolean> listener) {
        // the status is still posted with the id of the user who logged out
        String previousUserId = moetbSession.getUserId();
        moetbSession = new MOeTBUserSession();
        // Overwrites the stored JSON with the fresh session, so a restart does not restore the old
        // login.
        storeSession(previousUserId, moetbSession);
        if (listener != null)
            listener.onReturnData(true);
    }

    /**
     * validates given user name, if it fits the requirements like having valid characters or not empty
     * @return ERROR or NO_ERROR
     */
    public static MOeTBError validateUserName(String newUserName) {
        // Checks run in order and the first failure wins; for example, a 65-character name gives
        // USER_NAME_LONGER_THAN_64 before its characters are checked.
        MOeTBError error;
        if (StringFormatTool.isEmpty(newUserName)) {
            error = MOeTBError.USER_NAME_EMPTY;
        } else if (newUserName.length() > 64) {
            error = MOeTBError.USER_NAME_LONGER_THAN_64;
        } else if (!validateAllowedCharacters(newUserName, MOeTBClient.getInstance().allowedInputCharactersLiveData().getValue())) {
            error = MOeTBError.USER_NAME_HAS_INVALID_CHARS;
        } else {
            error = MOeTBError.NO_ERROR;
        }
        return error;
    }

    /**
     * Shared second step after password, social and registration logins. It turns a token result
     * into a filled, stored session for the caller.
     */
    public class InternalCallback extends MOeTBApiCallBack<LoginResult> {

        public MOeTBApiCallBack<MOeTBUserSession> consumer;
        public Credentials credentials;

        public InternalCallback(Credentials credentials, MOeTBApiCallBack<MOeTBUserSession> consumer) {
            this.consumer = consumer;
            this.credentials = credentials;
        }

        @Override
        public void onEither(LoginResult data, ApiException exception) {
            // A failed token step passes the original exception through. On success the user info
            // is fetched with the new access token before the session is changed.
            if (data != null) {
                try {
                    uaApi.getUserInfoAsync(data.getAccessToken(), new MOeTBApiCallBack<UserInfo>() {
                        @Override
                        public void onEither(UserInfo info, ApiException exception) {
                            if (info != null) {
                                // Updates the current session in place and only after both calls
                                // succeed; a missing expiry becomes 0 and a missing approval
                                // status becomes 0.
                                moetbSession.setAccessToken(data.getAccessToken());
                                moetbSession.setRefreshToken(data.getRefreshToken());
                                moetbSession.setUserId(String.valueOf(info.getUserId()));
                                moetbSession.setExpiresAfter(Nullsafe.unbox(data.getExpires(), 0L));
                                moetbSession.setEmailApprovalStatus(Nullsafe.unbox(info.getEmailApprovalStatus(), 0));
                                moetbSession.setEmail(info.getEmail());
                                moetbSession.setDisplayName(info.getDisplayName());
                                moetbSession.setFirstName(info.getFirstname());
                                moetbSession.setLastName(info.getLastname());
                                moetbSession.setCredentials(credentials);
                                // Stored before the consumer is told, so the consumer sees a
                                // session that is already on disk and already posted as the
                                // status.
                                storeSession(moetbSession.getUserId(), moetbSession);
                                consumer.onEither(moetbSession, null);
                            } else {
                                // When the info call fails, the token result is dropped and the
                                // session stays as it was.
                                consumer.onEither(null, exception);
                            }
                        }
                    });
                } catch (ApiException e) {
                    // Covers a user-info request that could not be started.
                    consumer.onEither(null, e);
                }
            } else {
                consumer.onEither(null, exception);
            }
        }
    }

    /**
     * Used by retrieveAllowedInputCharacters for both the response and a request that cannot
     * start.
     */
    public final MOeTBApiCallBack<AllowedCharactersResult> allowedCharsCallback = new MOeTBApiCallBack<AllowedCharactersResult>() {
        @Override
        public void onEither(AllowedCharactersResult data, ApiException exception) {
            // Any failure posts the built-in character list, so the LiveData gets a value either
            // way.
            if (data != null) {
                moetbAllowedInputCharacters.postValue(data.getAllowedCharacters());
            } else {
                /* when retrieve allowed characters does not work, use all symbols as
                 * fallback :)
                 */
                moetbAllowedInputCharacters.postValue("0123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ!§$%&/()=?*;:_~#- .,|{[]}+@^öäüÖÄÜß");
            }
        }
    };


    /**
     * The context must be an Activity, since every branch casts it. Internal and configuration
     * errors share one generic developer message, invalid requests share a second one, and
     * constants not listed here show no dialog.
     */
    public static void displayErrorDialog(Context context, MOeTBError error) {
        switch (error) {
            case INVALID_CLIENT_ERROR:
            case INVALID_AUTH_ERROR:
            case INVALID_SCOPE_ERROR:
            case UNAUTHORIZED_CLIENT_ERROR:
            case UNSUPPORTED_GRANT_ERROR:
            case INVALID_ACCESS_TOKEN_ERROR:
            case INVALID_CREDENTIALS_ERROR:
            case INTERNAL_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.developer_error);
                break;
            case INVALID_REQUEST_ERROR:
            case INVALID_COMMAND_ERROR:
            case NUMERICAL_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.developer_error2);
                break;
            case WRONG_USER_OR_PASSWORD_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.invalid_credentials_error);
                break;
            case EMPTY_CREDENTIALS_ERROR:
            case MISSING_EMAIL_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.login, R.string.credentials_empty_error);
                break;
            case EMAIL_ALREADY_EXISTS_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.register, R.string.register_failed_email_already_exists_error);
                break;
            case INVALID_EMAIL_ADDRESS_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.email_invalid_error);
                break;
            case HTTP_CONNECTION_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.connection_error);
                break;
            case UNKNOWN_ERROR:
                SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.unknown_error);
                break;
            case OTHER_ERROR:
                // Only this case shows the error's own description, put into the following_error
                // text under a single OK button.
                SimpleDialogs.showOneChoiceDialog((Activity) context, context.getString(R.string.error), context.getString(R.string.following_error, error.getErrorDescription()), "OK", null);
                break;
        }
    }




    /**
     * SharedPreferences key of the session JSON, used by both storeSession and
     * loadSessionFromStorage.
     */
    private static final String MOETB_SESSION_KEY = "moetb_session";
    /**
     * Grant type for email and password login and for registration.
     */
    private static final String GRANT_TYPE_PASSWORD = "password";
    /**
     * Grant type for social login and social registration.
     */
    private static final String GRANT_TYPE_SOCIAL = "oauth_external";
    /**
     * Email type sent by sendConfirmationEmail.
     */
    private static final String MOeTB_WELCOME_EMAIL = "welcome_email";

}
