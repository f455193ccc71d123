/*
 * Wraps a generated REST client for reviews, images and spam reports behind a process-wide
 * singleton, which init validates and builds once and getInstance hands out. The token endpoint
 * client signs its calls with a Basic header built from the configured client id and secret. The
 * reviews, images and spam clients are built lazily and sign their calls with the shared
 * bearerToken field. Each async operation first checks the stored session; if it is not alive it
 * fetches a client_credentials token, saves it to SharedPreferences and re-enters itself,
 * otherwise it sets the bearer token and sends the request, giving result or error to one
 * callback. Interceptors record the last requested URL in an inheritable thread-local, and a flag
 * lets publishing, updating, uploading and spam reports be answered locally without a server call.
 */
package de.norviza.android.libraries.userplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import de.norviza.android.libraries.userplatform.exceptions.ConfigurationException;
import de.norviza.android.libraries.userplatform.exceptions.NotInitializedException;
import de.norviza.android.libraries.userplatform.internals.http_service.ExceptionWithUrlFromThreadlocal;
import de.norviza.android.libraries.utilities.NetworkFailureObservatory;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.libraries.utilities.SimpleDialogs;
import de.cyrilin.app.androidlog.Log;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.goupclient.ApiClient;
import de.mellalor.goupclient.ApiException;
import de.mellalor.goupclient.ApiResponse;
import de.mellalor.goupclient.ProgressResponseBody;
import de.mellalor.goupclient.api.ImageFunctionsApi;
import de.mellalor.goupclient.api.ReviewFunctionsApi;
import de.mellalor.goupclient.api.SpamFunctionsApi;
import de.mellalor.goupclient.api.TokenEndpointApi;
import de.mellalor.goupclient.model.ImageRequest;
import de.mellalor.goupclient.model.ImageResponse;
import de.mellalor.goupclient.model.OAuth2AccessToken;
import de.mellalor.goupclient.model.PagedImageResponse;
import de.mellalor.goupclient.model.PagedReviewResponse;
import de.mellalor.goupclient.model.ReviewRequest;
import de.mellalor.goupclient.model.ReviewResponse;
import de.mellalor.goupclient.model.SpamRequest;
import de.mellalor.goupclient.model.SpamResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okio.Buffer;

/**
 * Holds one configured set of API clients plus the persisted session; after init, callers obtain
 * it through getInstance.
 */
public class GoUPClient {

    /**
     * Server base path from the configuration; the token client and each lazily built data client
     * point at this same URL.
     */
    public final String baseUrl;
    /**
     * Private preferences file holding the serialized session under the key goup_session; it is
     * read and written only under lock.
     */
    public final SharedPreferences prefs;
    /**
     * Computed once in the constructor and added by the token client's network interceptor to
     * requests that have no Authorization header.
     */
    public final String basicAuthorizationHeader;
    /**
     * Token endpoint client; its OkHttpClient carries the Basic authorization interceptor, unlike
     * the three lazily built data clients.
     */
    public final TokenEndpointApi tokenApi;
    /**
     * Single session object for this client, loaded at construction and changed in place by every
     * token refresh before being persisted again.
     */
    public final GoUPSession goUPSession;
    /**
     * Full header value, for example Bearer abc; it stays null until setBearerToken runs, and the
     * data clients add no header while it has no text. It is read at request time, so each update
     * applies to all three data clients at once.
     */
    public String bearerToken;

    /**
     * Holds the URL of the last request completed on a thread; being inheritable, threads started
     * later from that thread begin with its value. Most async entry points reset it to an empty
     * string on the calling thread.
     */
    public static final InheritableThreadLocal<String> urlThreadlocal =
            new InheritableThreadLocal<>();

    static final String THREAD_LOG_TAG = "GoUPClient";
    /**
     * These three data clients start as null and are created on first use by getImagesApi,
     * getReviewsApi and getSpamApi, which then keep returning the same instance; go through the
     * getters, not the fields.
     */
    public ImageFunctionsApi imagesApi;
    public ReviewFunctionsApi reviewsApi;
    public SpamFunctionsApi spamApi;

    /**
     * Application interceptor: on an SSLHandshakeException it logs a warning and proceeds with the
     * same request exactly once more, so a second handshake failure propagates to the caller.
     */
    public final Interceptor sslExceptionLoggerInterceptor = chain -> {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (SSLHandshakeException e) {
            // log and retry the request once after a failed handshake
            Log.warn(THREAD_LOG_TAG, "trying to recover from handshake exception in data Apis", e);
            return chain.proceed(request);
        }
    };

    /**
     * Logs the URL, headers and body of each request and the status and body of its response at
     * debug level.
     */
    public final Interceptor debugLoggerInterceptor = chain -> {
        final Request request = chain.request();

        // copy request
        String requestString;
        // Reading the body of a copy leaves the original request untouched; a request with no
        // body, or any error while writing it, lands in the catch and is logged with an empty
        // body.
        try {
            final Request requestCopy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            requestCopy.body().writeTo(buffer);
            requestString = buffer.readUtf8();
        } catch (final Exception ignored) {
            requestString = "";
        }

        // Exceptions from the actual call are not caught here, so a failed call propagates without
        // being logged.
        final Response response = chain.proceed(request);

        Response.Builder newResponseBuilder = response.newBuilder();
        ResponseBody responseBody = response.body();
        // bytes() consumes the whole response body, so the original stream cannot be read a second
        // time.
        byte[] responseBytes = responseBody.bytes();
        String responseBodyString = new String(responseBytes, Charsets.UTF_8);

        Log.debug(THREAD_LOG_TAG, "Request URL: {}\nRequest Headers\n{}\n Request Body: \n{}",
                request.url(), request.headers(), requestString);

        Log.debug(THREAD_LOG_TAG, "Response: \nResult Code: {}\nResult Content: {}",
                response.code(), responseBodyString);

        // Rebuilds the body from the buffered bytes with the original content type, so the caller
        // still receives the full payload after it was read for logging.
        newResponseBuilder.body(ResponseBody.create(responseBody.contentType(), responseBytes));

        return newResponseBuilder.build();

    };

    /**
     * Records the request URL in urlThreadlocal on the thread that runs this interceptor, and only
     * after proceed returns; a call that throws leaves the previous value in place.
     */
    public final Interceptor urlThreadLocalInterceptor = chain -> {
        Request request = chain.request();

        Response response = chain.proceed(request);

        urlThreadlocal.set(request.url().toString());

        return response;
    };

    /**
     * Set only by init; it stays null until then, which getInstance and isInitialized check.
     */
    public static GoUPClient instance = null;
    /**
     * Sort order shared by the latest-reviews and latest-photos queries; it receives its single
     * entry in the constructor.
     */
    public final List<String> listSortParams = new ArrayList<>();

    /**
     * Field initializers, including the interceptors and the lock and gson fields declared further
     * down, run before this body, so the interceptors can be registered and loadSessionFromStorage
     * can use lock and gson.
     */
    public GoUPClient(Context applicationContext, final Configuration configuration) {

        // MODE_PRIVATE keeps the preferences file readable only by this app.
        prefs = applicationContext.getSharedPreferences("de.mellalor.goupclient.preferences", Context.MODE_PRIVATE);

        baseUrl = configuration.serverUrl();

        ApiClient api = new ApiClient().setBasePath(baseUrl);

        // Example: client id app and secret pw give app:pw, encoded as YXBwOnB3, so the header is
        // Basic YXBwOnB3; NO_WRAP keeps the Base64 output free of line breaks, which a header
        // value cannot contain.
        basicAuthorizationHeader = "Basic " + Base64.encodeToString(String.format("%s:%s", configuration.appIdentification().clientId(),
                configuration.authSecret()).getBytes(), Base64.NO_WRAP);

        // Example: release 13 on API level 33 gives Android 13; Android API 33; the German locale
        // only governs how the API number is formatted.
        api.setUserAgent(String.format(Locale.GERMAN, "goUP SDK 1 (Android %s; Android API %d; de_DE)",
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT));

        // The SSL retry interceptor is added first, so it wraps the URL recorder, and a retried
        // request passes through the recorder again.
        OkHttpClient httpClient = api.getHttpClient();
        httpClient.interceptors().add(sslExceptionLoggerInterceptor);

        httpClient.interceptors().add(urlThreadLocalInterceptor);

        // Adds the Basic header only when the request has no Authorization header yet, so a
        // request that already carries one keeps it.
        Interceptor authorizationInterceptor = chain -> {
            final Request request = chain.request();

            if (StringFormatTool.isEmpty(chain.request().header("Authorization"))) {
                final Request authenticatedRequest = chain.request()
                        .newBuilder().addHeader("Authorization", basicAuthorizationHeader)
                        .build();

                return chain.proceed(authenticatedRequest);
            }

            return chain.proceed(request);
        };

        // Registered as a network interceptor, so it runs for each request actually sent over the
        // network, including follow-ups such as redirects, and sees the final headers.
        httpClient.networkInterceptors().add(authorizationInterceptor);

        // Shares the ApiClient configured above, so token calls get the Basic header and the user
        // agent.
        tokenApi = new TokenEndpointApi(api);

        // A missing or empty stored value yields a fresh session object instead of a parsed one.
        goUPSession = loadSessionFromStorage();

        // Descending by publishts; this same list instance is handed to the query calls.
        listSortParams.add("publishts,desc");

    }

    /**
     * Guards the SharedPreferences read and write of the session; it does not guard changes to the
     * fields of goUPSession itself.
     */
    public final Object lock = new Object();
    public final Gson gson = new Gson();

    /**
     * Serializes the whole session to JSON and writes it with commit, which blocks until the write
     * finishes, hence the suppressed lint warning; the success flag that commit returns is
     * ignored.
     */
    @SuppressLint("ApplySharedPref")
    public final void storeSession(GoUPSession session) {
        synchronized (lock) {
            String userSession = gson.toJson(session);
            prefs.edit().putString("goup_session", userSession).commit();
        }
    }

    /**
     * Returns a new object on every call; the constructor uses it once to fill goUPSession.
     * Malformed stored JSON makes Gson throw, and that exception would leave the constructor.
     */
    public final GoUPSession loadSessionFromStorage() {
        synchronized (lock) {
            String userSession = prefs.getString("goup_session", "");
            GoUPSession result;
            if (StringFormatTool.isEmpty(userSession)) {
                result = new GoUPSession();
            } else {
                result = gson.fromJson(userSession, GoUPSession.class);
            }
            return result;
        }
    }

    /**
     * Publishes a review draft for the signed-in user, refreshing the token first when needed.
     * Here the publishing flag is checked only inside the live-session branch, so with publishing
     * off a dead session still triggers a token request before the local answer.
     */
    public void publishReviewAsync(final ReviewDraft reviewDraft, MOeTBUserSession eduSession,
                                   final GoUPApiCallback<ReviewResponse> resultConsumer) {

        // Clears the recorded URL on the calling thread, so a later getEDUrl does not report an
        // earlier call.
        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                // The token client's interceptor supplies the Basic header. On success the session
                // receives the new expiry and token, with 0 and an empty string as fallbacks, is
                // persisted, and the method re-enters itself, which re-checks isAlive before
                // sending.
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));

                            storeSession(goUPSession);

                            publishReviewAsync(reviewDraft, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                // A failure to even start the token call goes to the same callback, with a null
                // result.
                resultConsumer.onEither(null, e);
            }
        } else {
            // The bearer token must be set before the request is sent, because the reviews
            // client's interceptor reads it when the request goes out.
            setBearerToken(goUPSession.getAccessToken());

            // Answers with a locally built response that echoes text and rating; the server is
            // never contacted.
            if (doNotPublishOrUpload) {
                resultConsumer.onEither(new ReviewResponse.Modifiable()
                        .reviewtext(reviewDraft.getText())
                        .rating((float)reviewDraft.getStarsCount()), null);
                return;
            }

            // Status follows the user's email approval: a value of 1 gives ACTIVE, and any other
            // value, for example 0, gives NOTVALIDATED. The star count is widened to float for the
            // rating.
            ReviewRequest request = new ReviewRequest.Modifiable()
                    .channel(ReviewRequest.ChannelEnum.ANDROID)
                    .source(ReviewRequest.SourceEnum.NORVIZA)
                    .fLocalverified(false)
                    .fDraft(false)
                    .refreshtoken(eduSession.getRefreshToken())
                    .status((eduSession.getEmailApprovalStatus() == 1) ? ReviewRequest.StatusEnum.ACTIVE : ReviewRequest.StatusEnum.NOTVALIDATED)
                    .userid(eduSession.getUserId())
                    .rating((float)reviewDraft.getStarsCount())
                    .reviewtext(reviewDraft.getText());

            // External location ids are set on the built request, outside the fluent chain.
            request.externallocationids(reviewDraft.getExternalLocationIds());
            try {
                getReviewsApi().createReviewAsync(request, resultConsumer);
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        }
    }

    /**
     * Fetches reviews by the session's user for one location, refreshing the token first when
     * needed.
     */
    public void getReviewForLocation(String locationId, MOeTBUserSession eduSession,
                                     final GoUPApiCallback<PagedReviewResponse> resultConsumer) {

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));

                            storeSession(goUPSession);

                            getReviewForLocation(locationId, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            // Filter string in the form recuid|id; for example locationId 123 gives recuid|123,
            // and a null id is first passed through Nullsafe.string.
            String location_ids = "recuid|" + Nullsafe.string(locationId);

            try {
                // Passes 0 and 25 where getLatestReviewsAsync passes 0 and numRows, and no sort
                // list.
                getReviewsApi().getReviewsByAsync(null, location_ids, eduSession.getUserId(),
                        null, 0, 25, null, resultConsumer);

            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }

        }
    }

    /**
     * Sends a changed draft for an existing review, identified by reviewDraft.id() and the user
     * id. The publishing flag is checked first here, so with publishing off no token is fetched
     * and the recorded URL is not reset.
     */
    public void updateReviewAsync(final ReviewDraft reviewDraft, MOeTBUserSession eduSession,
                                  final GoUPApiCallback<ReviewResponse> resultConsumer) {

        if (doNotPublishOrUpload) {
            resultConsumer.onEither(new ReviewResponse.Modifiable()
                    .reviewtext(reviewDraft.getText())
                    .rating((float)reviewDraft.getStarsCount()), null);
            return;
        }

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));

                            storeSession(goUPSession);

                            updateReviewAsync(reviewDraft, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            // Built exactly as in publishReviewAsync, so both follow the same status and rating
            // rules.
            ReviewRequest request = new ReviewRequest.Modifiable()
                    .channel(ReviewRequest.ChannelEnum.ANDROID)
                    .source(ReviewRequest.SourceEnum.NORVIZA)
                    .fLocalverified(false)
                    .fDraft(false)
                    .refreshtoken(eduSession.getRefreshToken())
                    .status((eduSession.getEmailApprovalStatus() == 1) ? ReviewRequest.StatusEnum.ACTIVE : ReviewRequest.StatusEnum.NOTVALIDATED)
                    .userid(eduSession.getUserId())
                    .rating((float)reviewDraft.getStarsCount())
                    .reviewtext(reviewDraft.getText());

            request.externallocationids(reviewDraft.getExternalLocationIds());
            try {
                getReviewsApi().updateReviewAsync(request, eduSession.getUserId(), reviewDraft.id(), resultConsumer);
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        }
    }

    /**
     * Synchronous counterpart of the refresh used by the async methods; it performs network I/O on
     * the calling thread, so on Android it must not run on the main thread. Unlike the async path,
     * it also sets the bearer token right after refreshing. If the response carries no data, the
     * session and bearer token stay as they were and nothing is thrown.
     */
    public void  renewGoUPSessionIfNecessaryBlocking() throws ApiException {
        if (!goUPSession.isAlive()) {
            Call authCall = tokenApi.postAccessTokenCall("client_credentials", null, null);
            // Runs the call on this thread and deserializes the body into an OAuth2AccessToken
            // through the TypeToken.
            OAuth2AccessToken data = tokenApi.getApiClient().<OAuth2AccessToken>execute(authCall, new TypeToken<OAuth2AccessToken>() {
            }.getType()).getData();

            if (data != null) {

                goUPSession.setExpiresIn(Nullsafe.unbox(data.getExpiresIn(), 0));
                goUPSession.setAccessToken(Nullsafe.string(data.getAccessToken()));
                setBearerToken(goUPSession.getAccessToken());

                storeSession(goUPSession);

            }
        } else {
            setBearerToken(goUPSession.getAccessToken());
        }
    }

    /**
     * When true, publish, update, upload and spam report calls return locally built responses
     * instead of calling the server; reads and deletions are not affected.
     */
    public boolean doNotPublishOrUpload = false;

    public void setPublishOrUploadDisabled(boolean state) {
        doNotPublishOrUpload = state;
    }

    /**
     * Creates the reviews client on the first call, with its own OkHttpClient and the same base
     * URL; later calls return the cached instance. Only this client is registered with
     * NetworkFailureObservatory.
     */
    public final ReviewFunctionsApi getReviewsApi() {

        if (reviewsApi == null) {

            ApiClient api = new ApiClient().setBasePath(baseUrl);
            OkHttpClient httpClient = api.getHttpClient();
            httpClient.interceptors().add(sslExceptionLoggerInterceptor);
            httpClient.interceptors().add(urlThreadLocalInterceptor);

            Interceptor authorizationInterceptor =
                    chain -> {
                        final Request request = chain.request();

                        // Adds the bearer header only when none is present and bearerToken has
                        // text; otherwise the request goes out unchanged, with no Authorization
                        // header if none was set.
                        if (StringFormatTool.isEmpty(chain.request().header("Authorization"))
                                && StringFormatTool.hasText(bearerToken)) {
                            final Request authenticatedRequest =
                                    chain.request()
                                            .newBuilder()
                                            .addHeader("Authorization", bearerToken)
                                            .build();

                            return chain.proceed(authenticatedRequest);
                        }

                        return chain.proceed(request);
                    };

            httpClient.networkInterceptors().add(authorizationInterceptor);
            NetworkFailureObservatory.addToBuilder(httpClient);

            reviewsApi = new ReviewFunctionsApi(api);
        }

        return reviewsApi;
    }

    /**
     * Built the same way as getReviewsApi, but without NetworkFailureObservatory.
     */
    public final ImageFunctionsApi getImagesApi() {

        if (imagesApi == null) {

            ApiClient api = new ApiClient().setBasePath(baseUrl);

            OkHttpClient httpClient = api.getHttpClient();
            httpClient.interceptors().add(sslExceptionLoggerInterceptor);

            httpClient.interceptors().add(urlThreadLocalInterceptor);

            Interceptor authorizationInterceptor = chain -> {
                final Request request = chain.request();

                if (StringFormatTool.isEmpty(chain.request().header("Authorization"))
                        && StringFormatTool.hasText(bearerToken)) {
                    final Request authenticatedRequest = chain.request()
                            .newBuilder().addHeader("Authorization", bearerToken)
                            .build();

                    return chain.proceed(authenticatedRequest);
                }

                return chain.proceed(request);
            };

            httpClient.networkInterceptors().add(authorizationInterceptor);

            imagesApi = new ImageFunctionsApi(api);
        }

        return imagesApi;
    }

    /**
     * Built the same way as getImagesApi, for the spam client.
     */
    public final SpamFunctionsApi getSpamApi() {

        if (spamApi == null) {

            ApiClient api = new ApiClient().setBasePath(baseUrl);

            OkHttpClient httpClient = api.getHttpClient();
            httpClient.interceptors().add(sslExceptionLoggerInterceptor);

            httpClient.interceptors().add(urlThreadLocalInterceptor);

            Interceptor authorizationInterceptor = chain -> {
                final Request request = chain.request();

                if (StringFormatTool.isEmpty(chain.request().header("Authorization"))
                        && StringFormatTool.hasText(bearerToken)) {
                    final Request authenticatedRequest =
                            chain.request()
                                    .newBuilder()
                                    .addHeader("Authorization", bearerToken)
                                    .build();

                    return chain.proceed(authenticatedRequest);
                }

                return chain.proceed(request);
            };

            httpClient.networkInterceptors().add(authorizationInterceptor);

            spamApi = new SpamFunctionsApi(api);
        }

        return spamApi;
    }

    /**
     * Prefixes the raw access token, so abc becomes Bearer abc; the prefix is added even when the
     * token is empty.
     */
    public void setBearerToken(String accessToken) {
        bearerToken = "Bearer " + accessToken;
    }

    /**
     * Throws NotInitializedException until init has created the instance.
     */
    public static GoUPClient getInstance() throws NotInitializedException {

        if (instance == null) {
            throw new NotInitializedException("You must first initialize the golocal SDK.");
        } else {
            return instance;
        }

    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Creates the singleton once; later calls return without reading the new configuration. The
     * URL thread-local is cleared first, even on those later calls. Validation stops at the first
     * failing check: application context, app identification, server URL null, server URL empty,
     * then credentials, which may be null but must report isSet when present.
     */
    public static final void init(Context applicationContext, Configuration configuration) throws ConfigurationException {
        ExceptionWithUrlFromThreadlocal.clearUrlThreadlocal();
        if (instance != null) {
            return;
        }

        if (configuration.applicationContext() == null) {
            throw new ConfigurationException("Android Application Context is not set.");
        }

        if (configuration.appIdentification() == null) {
            throw new ConfigurationException("AppIdentification is not set.");
        }

        if (configuration.serverUrl() == null) {
            throw new ConfigurationException("Server URL is not set.");
        }
        if (configuration.serverUrl().length() <= 0) {
            throw new ConfigurationException("Server URL has a length of zero.");
        }

        if (configuration.serverCredentials() != null && !configuration.serverCredentials().isSet()) {
            throw new ConfigurationException("Server Credentials are not set. Use an empty Credentials or don't change the default value if no credentials are needed.");
        }

        instance = new GoUPClient(applicationContext, configuration);

    }

    /**
     * Maps an error to a localized message and shows it in a one-button dialog; context must be an
     * Activity, because it is cast for the dialog. Null and NO_ERROR show nothing. Most cases
     * force maybeMoreAttempts to false; the rest keep the caller's flag, and a true flag wraps the
     * message in the keep-trying text. Example: HTTP_CONNECTION_ERROR with true shows
     * connection_error inside msg_upload_error_will_keep_trying, while FORBIDDEN always shows its
     * own text alone.
     */
    public static void displayErrorDialog(Context context, GoUPError error, int fallbackMessageID, boolean maybeMoreAttempts) {
        if (error == null || error== GoUPError.NO_ERROR){
            return;
        }
        String message;

        switch (error) {

            case USER_NOT_VALIDATED:
                message =  context.getString(R.string.user_not_validated_error);
                break;

            case USER_VALIDATED:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.user_validated_error);
                break;

            case USER_INACTIVE:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.user_inactive_error);
                break;

            case USER_NOT_OWNER:
            case USER_RIGHTS:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.goup_edit_rights_unsufficient_error);
                break;

            case HTTP_CONNECTION_ERROR:
                message =  context.getString(R.string.connection_error);
                break;

            case MISSING_PROPERTY:
            case ERRONEOUS_PROPERTY:
            case UNSUPPORTED_MIMETYPE:
            case MISSING_PARAM:
            case ERRONEOUS_PARAM:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.developer_error2);
                break;

            case FORBIDDEN:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.goup_forbidden_error);
                break;
            case CONFLICT_ERROR:
                maybeMoreAttempts = false;
                message =  context.getString(R.string.goup_conflict_error);
                break;

            case HTTP_401_UNAUTHORIZED:
            case HTTP_403_FORBIDDEN:
            case HTTP_404_NOT_FOUND:
                message =  context.getString(R.string.server_error);
                break;

            case OBJECT_EXISTS:
                // Chooses the message by the action the error arose in; a null action context
                // falls back to the generic item-exists text.
                if (error.getActionContext()!=null) {
                    switch (error.getActionContext()) {
                        case REVIEW:
                            message =  context.getString(R.string.review_already_exists_error);
                            break;
                        case PHOTO_UPLOAD:
                            // This message takes a format argument, which is filled with an empty
                            // string here.
                            message = context.getString(R.string.image_already_exists_error, "");
                            break;
                        default:
                            message = context.getString(R.string.goup_item_exists_error);
                    }
                } else {
                    message = context.getString(R.string.goup_item_exists_error);
                }
                maybeMoreAttempts = false;
                break;

            case MISSING_OBJECT:
                if (error.getActionContext()!=null) {
                    switch (error.getActionContext()) {
                        case REVIEW:
                            message = context.getString(R.string.goup_missing_review_error);
                            break;
                        case PHOTO_UPLOAD:
                            message = context.getString(R.string.goup_missing_pic_error);
                            break;
                        case USER_ACTION:
                            message = context.getString(R.string.goup_missing_user_error);
                            break;
                        default:
                            message = context.getString(R.string.goup_missing_content_error);
                    }
                } else {
                    message = context.getString(R.string.goup_missing_content_error);
                }
                maybeMoreAttempts = false;
                break;

            case IMAGE_EXISTS:
                message = context.getString(R.string.image_already_exists_error, "");
                maybeMoreAttempts = false;
                break;

            default:
                // A fallbackMessageID of -1 means the caller has no specific message, so
                // unknown_error is used.
                if (fallbackMessageID != -1) {
                    message =  context.getString(fallbackMessageID);
                } else {
                    message = context.getString(R.string.unknown_error);
                }
        }

        if (maybeMoreAttempts) {
            message = context.getString(R.string.msg_upload_error_will_keep_trying, message);
        }

        SimpleDialogs.showOneChoiceDialog((Activity)context, context.getString(R.string.error),
                message, "OK", null);

    }

    /**
     * Returns the URL recorded on the calling thread: an empty string if it was reset and no call
     * has completed on this thread since, or null if nothing was ever set or inherited there.
     */
    public String getEDUrl() {
        return urlThreadlocal.get();
    }

    /**
     * Fetches the user's newest reviews, passing numRows and the shared sort list to the query,
     * refreshing the token first when needed.
     */
    public void getLatestReviewsAsync(int numRows, MOeTBUserSession eduSession,
                                      final GoUPApiCallback<PagedReviewResponse> resultConsumer) {

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            getLatestReviewsAsync(numRows, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            try {
                getReviewsApi().getReviewsByAsync(null, null, eduSession.getUserId(),null, 0, numRows, listSortParams, resultConsumer);
            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }
        }
    }

    /**
     * Deletes a review by id for the session's user, refreshing the token first when needed; the
     * publishing flag does not apply.
     */
    public void deleteReviewAsync(String reviewId, MOeTBUserSession eduSession,
                                  final GoUPApiCallback<ReviewResponse> resultConsumer) {

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            deleteReviewAsync(reviewId, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());
            try {
                // The source is sent in its string form through getValue.
                getReviewsApi().deleteReviewAsync(eduSession.getUserId(), reviewId,
                        ReviewRequest.SourceEnum.NORVIZA.getValue(), resultConsumer);
            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }
        }
    }


    /**
     * Fetches the user's images, passing numRows and the shared sort list to the query, refreshing
     * the token first when needed.
     */
    public void getLatestPhotosAsync(final int numRows, final boolean loadThumbnail, MOeTBUserSession eduSession,
                                     final GoUPApiCallback<PagedImageResponse> resultConsumer) {

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            getLatestPhotosAsync(numRows, loadThumbnail, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            List<String> sizeParams = null;
            // With loadThumbnail, one size entry of 200x200/smart/ is sent; otherwise the size
            // list stays null.
            if (loadThumbnail) {
                sizeParams = new ArrayList<>();
                sizeParams.add("200x200/smart/");
            }

            Log.debug(THREAD_LOG_TAG, "Sending request");
            try {
                getImagesApi().getImagesAsync(eduSession.getUserId(), 0, numRows, listSortParams, sizeParams, null, null, resultConsumer);
            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }
        }
    }


    /**
     * Deletes an image by id for the session's user, refreshing the token first when needed; the
     * publishing flag does not apply.
     */
    public void deletePhotoAsync(String imageId, MOeTBUserSession eduSession,
                                 final GoUPApiCallback<ImageResponse> resultConsumer) {

        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            deletePhotoAsync(imageId, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());
            try {
                getImagesApi().deleteImageAsync(imageId, eduSession.getUserId(),
                        ReviewRequest.SourceEnum.NORVIZA.getValue(), resultConsumer);
            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }
        }

    }

    /**
     * Builds the metadata for a JPEG location image; its status follows the email-approval rule
     * used for reviews, with 1 giving ACTIVE and any other value NOTVALIDATED. It is static and
     * uses no client state; eduSession must not be null.
     */
    public static ImageRequest createImageRequestBody(String comment,
                                                      Map<String, String> externalLocationIDs, MOeTBUserSession eduSession) {
        final String CONTENT_TYPE_JPG = "image/jpeg";
        ImageRequest request = new ImageRequest.Modifiable().channel(ImageRequest.ChannelEnum.ANDROID).contenttype(CONTENT_TYPE_JPG).
                source(ImageRequest.SourceEnum.NORVIZA).
                imagetype(ImageRequest.ImagetypeEnum.LOCATION).refreshtoken(eduSession.getRefreshToken()).
                remark(comment).
                status((eduSession.getEmailApprovalStatus() == 1) ? ImageRequest.StatusEnum.ACTIVE : ImageRequest.StatusEnum.NOTVALIDATED).
                userid(eduSession.getUserId());

        request.externallocationids(externalLocationIDs);
        return request;
    }

    /**
     * Replaces an image's comment and location ids with a body from createImageRequestBody,
     * refreshing the token first when needed; the publishing flag does not apply.
     */
    public void updatePhotoAsync(String imageId, String comment, Map<String, String> externalLocationIDs,
                                 MOeTBUserSession eduSession,
                                 final GoUPApiCallback<ImageResponse> resultConsumer) {
        urlThreadlocal.set("");
        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            updatePhotoAsync(imageId, comment, externalLocationIDs, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            ImageRequest request = createImageRequestBody(comment, externalLocationIDs,
                    eduSession);

            try {
                getImagesApi().updateImageAsync(request, eduSession.getUserId(), imageId, resultConsumer);
            } catch (ApiException e1) {
                resultConsumer.onEither(null, e1);
            }
        }
    }


    /**
     * Uploads synchronously and does no token refresh of its own, so it relies on bearerToken
     * already being set, for example by renewGoUPSessionIfNecessaryBlocking. With uploads disabled
     * it returns a status 200 response with no headers and an empty ImageResponse.
     */
    public ApiResponse<ImageResponse> uploadImageBlocking(File file, String comment, final ProgressResponseBody.ProgressListener progressListener) throws ApiException {

        urlThreadlocal.set("");
        if (doNotPublishOrUpload) {
            return new ApiResponse<ImageResponse>(200, new HashMap<String,List<String>>(), new ImageResponse.Modifiable());
        }

        // Both calls go through getImagesApi, which returns the same cached client, so the call is
        // executed by the client that built it.
        Call call = getImagesApi().uploadImageCall(file, comment, "application/json", progressListener, null);

        return getImagesApi().getApiClient().<ImageResponse>execute(call, new TypeToken<ImageResponse>(){}.getType());
    }


    /**
     * Reads the recuid entry from the external ids of the location of a review or image response.
     * Matching uses the exact runtime class, so any other type, including a subtype, gives null. A
     * null argument, a missing location or a missing entry also give null.
     */
    public static <T> String extractRecuid(T objectWithExternalids) {

        String result = null;
        if (objectWithExternalids==null) {
            return null;
        }
        if (objectWithExternalids.getClass().equals(ReviewResponse.class)) {
            ReviewResponse localReview = (ReviewResponse)objectWithExternalids;
            if (localReview.getLocation()!=null) {
                result = localReview.getLocation().getExternalids().get("recuid");
            }
        } else if (objectWithExternalids.getClass().equals(ImageResponse.class)) {
            ImageResponse localImage = (ImageResponse) objectWithExternalids;
            if (localImage.getLocation()!=null) {
                result = localImage.getLocation().getExternalids().get("recuid");
            }
        }
        return result;
    }


    /**
     * Sends a review or image response to the matching delete call, using the session from
     * MOeTBClient.getInstance(). The listener gets null on success and the exception otherwise.
     * Items of any other exact class are ignored, and the listener is never called for them. item
     * must not be null.
     */
    public <T> void deleteItem(T item, Context context, SimpleListener<ApiException> resultListener) {

        if (item.getClass().equals(ReviewResponse.class)) {
            deleteReviewAsync(((ReviewResponse) item).getId(),
                    MOeTBClient.getInstance().getSession(), new GoUPApiCallback<ReviewResponse>() {
                        @Override
                        public void onEither(ReviewResponse localReview, ApiException e) {
                            if (localReview != null) {
                                resultListener.onReturnData(null);
                            } else {
                                resultListener.onReturnData(e);
                            }
                        }
                    });
        } else if (item.getClass().equals(ImageResponse.class)) {
            deletePhotoAsync(((ImageResponse)item).getId(), MOeTBClient.getInstance().getSession(), new GoUPApiCallback<ImageResponse>() {
                @Override
                public void onEither(ImageResponse imageResult, ApiException e) {
                    if (imageResult!=null) {
                        resultListener.onReturnData(null);
                    } else {
                        resultListener.onReturnData(e);
                    }
                }
            });
        }
    }


    /**
     * Reports content as spam, refreshing the token first when needed. Unlike most async methods
     * here, it does not reset the recorded URL, and it accepts a null eduSession.
     */
    public void reportSpamAsync(Map<String, String> params, SpamRequest.ReporterroleEnum reporterrole, MOeTBUserSession eduSession, final GoUPApiCallback<SpamResponse> resultConsumer) {
        if (doNotPublishOrUpload) {
            resultConsumer.onEither(new SpamResponse.Modifiable(), null);
            return;
        }

        if (!goUPSession.isAlive()) {
            try {
                tokenApi.postAccessTokenAsync("client_credentials", new GoUPApiCallback<OAuth2AccessToken>() {
                    @Override
                    public void onEither(OAuth2AccessToken oAuth2AccessToken, ApiException e) {
                        if (oAuth2AccessToken != null) {

                            goUPSession.setExpiresIn(Nullsafe.unbox(oAuth2AccessToken.getExpiresIn(), 0));
                            goUPSession.setAccessToken(Nullsafe.string(oAuth2AccessToken.getAccessToken()));
                            storeSession(goUPSession);
                            reportSpamAsync(params, reporterrole, eduSession, resultConsumer);

                        } else {
                            resultConsumer.onEither(null, e);
                        }
                    }
                });
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }

        } else {
            setBearerToken(goUPSession.getAccessToken());

            // Only the comment, reviewid, imageid and email keys are read from params, and values
            // without text are left out of the request.
            String comment = params.get("comment");
            String reviewId = params.get("reviewid");
            String imageId = params.get("imageid");
            String email = params.get("email");

            SpamRequest.Modifiable request = new SpamRequest.Modifiable().channel(SpamRequest.ChannelEnum.ANDROID).
                    source(SpamRequest.SourceEnum.NORVIZA).
                    status(SpamRequest.StatusEnum.ACTIVE).
                    reporterrole(reporterrole);
            if (StringFormatTool.hasText(comment)) {
                request.setComment(comment);
            }
            if (StringFormatTool.hasText(reviewId)) {
                request.setReviewid(reviewId);
            }
            if (StringFormatTool.hasText(imageId)) {
                request.setImageid(imageId);
            }
            if (StringFormatTool.hasText(email)) {
                request.setEmail(email);
            }
            // User id and refresh token are attached only for a session that has a refresh token,
            // so reports without one are sent without user data.
            if (eduSession !=null && StringFormatTool.hasText(eduSession.getRefreshToken())) {
                request.userid(eduSession.getUserId()).
                        refreshtoken(eduSession.getRefreshToken());
            }

            try {
                getSpamApi().createSpamAsync(request, resultConsumer);
            } catch (ApiException e) {
                resultConsumer.onEither(null, e);
            }
        }
    }
}
