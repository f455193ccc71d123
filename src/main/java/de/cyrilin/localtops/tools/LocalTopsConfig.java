/*
 * Configures the shared HTTP client for backend calls and manages the token that marked requests
 * carry. setup stores the server configuration, builds a DeferredUntilTokenApi through
 * configureNetwork and returns a TokenRegistrator. Calling the registrator picks a token from
 * storage, an old storage, the caller or a generated dummy, then registers it and, if needed,
 * swaps it for the asked token through a second call. Every outcome passes through
 * onConfirmedToken, which stores the token in a lock-guarded static field and notifies the shared
 * client. configureNetwork must have run before onConfirmedToken, which dereferences the client
 * field it sets.
 */
package de.cyrilin.localtops.tools;

import static de.cyrilin.localtops.tools.LtCall.inAnyCaseNullable;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.androidlog.LogSupport;
import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.client.Configuration;
import de.cyrilin.localtops.client.api.ClientApi;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.ClientRequestBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

public class LocalTopsConfig {
    private static final String TAG = LocalTopsConfig.class.getSimpleName();
    public static final int DEFAULT_RADIUS_FUELSTATION_METER = 5000;
    public static final int DEFAULT_RADIUS_CINEMA_METER = 15000;
    /**
     * Main-looper handler passed to each DeferredUntilTokenApi created in configureNetwork.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Backend endpoints for testing, selectable by an activating code:
     * <p>
     * {@link ETestServer#SERVER_TEST} connects to the TEST Server.
     * {@link ETestServer#SERVER_STAGING} connects to the STAGING Server.
     *
     */


    public enum ETestServer {

        SERVER_TEST("https://test.api.example/mobileapi/", "TEST_ACTIVATING_CODE"),
        SERVER_STAGING("https://staging.api.example/mobileapi/", "STAGING_ACTIVATING_CODE"),
        /**
         * Empty URL and code; returned when no activating code matches.
         */
        NONE("", "");


        private String url;
        private String activatingCode;

        ETestServer(String url, String code) {
            this.url = url;
            this.activatingCode = code;
        }

        public String getUrl() {
            return this.url;
        }

        public String getCode() { return this.activatingCode; }

        /**
         * Compares case-insensitively against the two codes. Any other input, null included,
         * returns NONE.
         */
        public static ETestServer getFromActivatingCode(String activatingCodeCompare) {

            if (ETestServer.SERVER_TEST.getCode().equalsIgnoreCase(activatingCodeCompare )) return ETestServer.SERVER_TEST;
            if (ETestServer.SERVER_STAGING.getCode().equalsIgnoreCase(activatingCodeCompare )) return ETestServer.SERVER_STAGING;

            return ETestServer.NONE;

        }

        /**
         * Printing a constant yields its URL rather than its enum name.
         */
        @Override
        public String toString() {
            return getUrl();
        }
    }

    /**
     * Starts as the Unconfigured placeholder, so getServer and getCurrentConfig return values
     * instead of null before setup.
     */
    private static LocaltopsServerConfiguration currentConfig = LocaltopsServerConfiguration.Unconfigured.instance;

    public static final ClientRequestBody.AppEnum APPID_OETB = ClientRequestBody.AppEnum.NUMBER_1;
    public static final ClientRequestBody.AppEnum APPID_TB = ClientRequestBody.AppEnum.NUMBER_2;

    public interface LocaltopsServerConfiguration extends LocaltopsNetworkConfiguration, LocaltopsBackendConfiguration {

        /**
         * Lenient JSON parsing stays off unless a configuration overrides this; configureNetwork
         * passes the value on to the API client.
         */
        default boolean getJsonLeniency() {
            return false;
        }

        /**
         * Placeholder for use before the real configuration is known. It returns null for the app
         * and system ids and empty strings for the base URL and bearer.
         */
        final class Unconfigured implements LocaltopsServerConfiguration {
            public static final Unconfigured instance = new Unconfigured();

            private Unconfigured(){}

            @Override
            public ClientRequestBody.AppEnum getLocaltopsAppId() {
                return null;
            }

            @Override
            public String getLocaltopsBaseUrl() {
                return "";
            }

            @Override
            public String getLocaltopsBearer() {
                return "";
            }

            @Override
            public ClientRequestBody.SystemEnum getSystemID() {
                return null;
            }
        }
    };

    public interface LocaltopsNetworkConfiguration {

        /**
         * No customizations by default. configureNetwork applies each returned configurator in
         * list order after the URL interceptor and before the logging interceptor.
         */
        default ImmutableList<OkConfigurator> okClientCustomizations() {
            return ImmutableList.of();
        }

    }

    public interface LocaltopsBackendConfiguration extends LocaltopsNetworkConfiguration {

        /**
         * Android log threshold. INFO or lower enables the traffic logger, DEBUG or lower adds
         * bodies, and VERBOSE or lower adds request headers. A value of 1 or lower also sets the
         * flag given to DeferredUntilTokenApi.
         */
        default int logLevelForTraffic() {
            return Log.getLogLevel();
        }

        ClientRequestBody.AppEnum getLocaltopsAppId();
        ClientRequestBody.SystemEnum getSystemID();
        String getLocaltopsBaseUrl();
        String getLocaltopsBearer();

    }

    /**
     * Connect timeout in milliseconds. It is read only when configureNetwork builds a client, so a
     * change applies to clients built later.
     */
    private static int TIMEOUT = 6000;

    /**
     * Token appended to marked requests. It is written only in onConfirmedToken under
     * staticTokenLock and stays empty until a token is confirmed.
     */
    private static String staticToken = "";
    private static final Object staticTokenLock = new Object();

    public interface TokenRegistrator {

        /**
         * setup returns a lambda that implements this. On success the callback receives the shared
         * API client that onConfirmedToken returns.
         */
        void registerOrUpdateOrConfirmToken(String token, ApiCallback<DeferredUntilTokenApi> cb);

        default LtApiAsync getLtApi() {
            return new LtApiAsync();
        }
    }

    public interface OldTokenStorage {

        /** with default implementation, token is never cleared */
        default void clearOldToken() {}

        /**
         * Supplies the token to migrate when LocalTopsStorage holds none; an empty result means
         * there is nothing to migrate.
         */
        String retrieveOldToken();
    }

    /**
     * setup the network libs for the backend called by all ApiTools and inits the TokenRegistrator
     *
     * @param currentConfig              use e.g. {@link LocaltopsServerConfiguration.Unconfigured}
     *                                  instance instead of null when not yet known. if you do
     *                                  not call setup with a configuration, will throw exceptions when
     *                                  trying to send requests
     * @param oldTokenStorage           used to initialize our token-storage if it does not already exist
     */
    public static TokenRegistrator setup(LocaltopsServerConfiguration currentConfig, Context context, OldTokenStorage oldTokenStorage) {
        // If the package lookup fails, the version stays empty and setup continues.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return setup(currentConfig, context, version, oldTokenStorage);
    }

    /**
     * like {@link LocalTopsConfig#setup(LocaltopsServerConfiguration, Context, OldTokenStorage)}
     * but lets you explicitly state the app version
     */
    public static TokenRegistrator setup(LocaltopsServerConfiguration currentConfig,
                                         Context context,
                                         String version,
                                         OldTokenStorage oldTokenStorage) {
        // The field is set first because the returned registrator reads the app and system ids
        // from it on each call. configureNetwork then replaces the shared client used by
        // onConfirmedToken.
        LocalTopsConfig.currentConfig = currentConfig;
        DeferredUntilTokenApi deferredUntilTokenApi = LocalTopsConfig.configureNetwork(currentConfig);
        ClientApi clientApi = new ClientApi(deferredUntilTokenApi);
        // Each call resolves a token and registers it with clientsPostAsync. It then either
        // confirms that token or moves the registration to the asked token with
        // clientsTokenPostAsync.
        return (askedToken, tokenCallback) -> {
            String current = LocalTopsStorage.getLocalTopsToken(context);
            OldTokenStorage oldStorage = oldTokenStorage;
            String currentOrOldOrDummy;

            // migrate oldToken to LocalTopsStorage-module, if
            // a) such an oldTokenStorage is provided
            // b) no current token exists
            // c) an old token exists
            if (oldTokenStorage != null && StringTool.isEmpty(current)) {
                String oldToken = oldTokenStorage.retrieveOldToken();
                if (!StringTool.isEmpty(oldToken)) {
                    currentOrOldOrDummy = oldToken;
                } else {
                    // Nothing to migrate, so the old storage is left alone later.
                    oldStorage = null;
                    currentOrOldOrDummy = current;
                    //but still no current or old token, we will soon register/update/confirm the generated one
                }
            } else {
                oldStorage = null;
                currentOrOldOrDummy = current;
            }

            // Precedence is the stored token, then the old token, then the asked token, then a new
            // dummy. For example, with nothing stored and askedToken "abc", the payload carries
            // "abc" and the asked-equals-used branch below saves it.
            if (StringTool.isEmpty(currentOrOldOrDummy)) {
                // no current or old token -> use the asked token or generate a dummy token
                currentOrOldOrDummy = !StringTool.isEmpty(askedToken) ? askedToken : LocalTopsStorage.generateAndSavedDummyToken(context);
            }

            ClientRequestBody.Modifiable payload = new ClientRequestBody.Modifiable();
            payload.setToken(currentOrOldOrDummy);
            payload.setApp(LocalTopsConfig.currentConfig.getLocaltopsAppId());
            payload.setSystem(LocalTopsConfig.currentConfig.getSystemID());
            payload.setAppVersion(version);
            // Sends the numeric SDK level, not the release name.
            payload.setOsVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
            payload.setDevice(android.os.Build.MODEL);

            final String usedToken = currentOrOldOrDummy;
            OldTokenStorage finalOldStorage = oldStorage;
            deferrerdUntilTokenApiClient.immediately(() ->
                    clientApi.clientsPostAsync(payload, inAnyCaseNullable(tr -> {
                        // On failure the used token still goes to onConfirmedToken, together with
                        // the error. staticToken therefore stays unchanged while the shared client
                        // is notified of the error.
                        if (tr.isFailure()) {
                            tokenCallback.onFailure(tr.getException(), tr.httpStatus, tr.headers);
                            onConfirmedToken(usedToken, tr.getException());
                            return;
                        }

                        // Without an asked token, the used token is accepted as it is and is not
                        // written to storage here.
                        if (StringTool.isEmpty(askedToken)) {
                            final DeferredUntilTokenApi tokenApi = onConfirmedToken(usedToken, null);
                            tokenCallback.onSuccess(tokenApi, tr.httpStatus, tr.headers);
                            return;
                        }

                        // The asked token was used directly. It is saved, and old storage cleared,
                        // only when it differs from the stored token; for example, an asked token
                        // equal to a migrated old token is saved and the old one then cleared.
                        if (askedToken.equals(usedToken)) {
                            if (!usedToken.equals(current)) {
                                LocalTopsStorage.saveLocalTopsToken(context, askedToken);
                                if (finalOldStorage != null) {
                                    finalOldStorage.clearOldToken();
                                }
                            }
                            tokenCallback.onSuccess(onConfirmedToken(usedToken, null), tr.httpStatus, tr.headers);
                            return;
                        }

                        // The asked token differs from the used one, so a second call asks the
                        // backend to replace usedToken with askedToken. It sends a copy of the
                        // payload that carries the new token.
                        deferrerdUntilTokenApiClient.immediately(() ->
                                clientApi.clientsTokenPostAsync(usedToken, new ClientRequestBody.Modifiable(payload).token(askedToken), inAnyCaseNullable(trTk -> {
                                    // If the swap fails, usedToken is reported with the error, so
                                    // staticToken keeps its previous value.
                                    if (trTk.isFailure()) {
                                        onConfirmedToken(usedToken, trTk.getException());
                                        tokenCallback.onFailure(trTk.getException(), trTk.httpStatus, trTk.headers);
                                        return;
                                    }
                                    // After a successful swap, the asked token is persisted, the
                                    // old storage is cleared, and askedToken becomes the confirmed
                                    // token.
                                    LocalTopsStorage.saveLocalTopsToken(context, askedToken);
                                    if (finalOldStorage != null) {
                                        finalOldStorage.clearOldToken();
                                    }
                                    tokenCallback.onSuccess(onConfirmedToken(askedToken, null), trTk.httpStatus, trTk.headers);
                                }))
                        );
                    }))
            );

        };
    }

    @FunctionalInterface
    public interface OkConfigurator {
        OkConfigurator none = client -> {};

        void applyConfiguration(OkHttpClient client);
    }

    /**
     * Each call builds a fresh OkHttpClient with its interceptors and wraps it in a new
     * DeferredUntilTokenApi. That client becomes both the library default and the static client
     * used by setup and onConfirmedToken, replacing the previous one.
     */
    public static DeferredUntilTokenApi configureNetwork(LocaltopsServerConfiguration serverConfig) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(getTimeoutMS(), TimeUnit.MILLISECONDS);

        final Pattern urlPattern = Pattern.compile("^([^/]+//[^?]+)((?:\\?.*)?)");

        okHttpClient.interceptors().add(chain -> {
            final Request originalRequest = chain.request();
            // Requests opt in to URL rewriting through this marker header, which is removed before
            // sending when its value matches.
            final String mustReplaceInUrl = originalRequest.header("client_hardcoded_remove");
            String encoded = originalRequest.urlString();
            Request upgraded = originalRequest;
            if ("replace_with_app_and_token".equals(mustReplaceInUrl)) {
                upgraded = originalRequest.newBuilder()
                        .removeHeader("client_hardcoded_remove")
                        .build();
                final Matcher matcher = urlPattern.matcher(encoded);
                if (matcher.matches()) {
                    // The token is read once outside and once inside the lock. A difference
                    // between the two reads is only logged, and the locked value is used.
                    final String token0 = staticToken;
                    final String tokenToUse;
                    synchronized (staticTokenLock) {
                        tokenToUse = staticToken;
                    }
                    // A blank token aborts the request with an IOException instead of sending it
                    // without a token.
                    if (tokenToUse == null || tokenToUse.trim().isEmpty()) {
                        throw new IOException("trying to sent a localtops request configured to require token with blank or null token " + encoded);
                    }
                    if (!tokenToUse.equals(token0)) {
                        Log.error(TAG, "would have used the empty (or wrong?) token (OEMOBAND-1772)\n  unused token:{}\n  actual token:{}", token0, tokenToUse);
                    }
                    String urlBase = matcher.group(1);
                    String rest0 = matcher.group(2);
                    // Drops the leading '?' so the original query can follow the app parameter.
                    String rest1 = rest0 == null || rest0.isEmpty() ? "" : rest0.substring(1);

                    upgraded = upgraded.newBuilder()
                            .url(urlBase
                                    + "?app=" + urlencode(""+serverConfig.getLocaltopsAppId().getValue())
                                    + (StringTool.isEmpty(rest1) ? "" : "&" + rest1)
                                    + "&token=" + urlencode(tokenToUse))
                            .build();
                }
            }
            // The final URL and method are added to the response as headers, not to the request.
            return chain.proceed(upgraded).newBuilder()
                    .addHeader(LtCall.CALL_URL_HEADER, upgraded.urlString())
                    .addHeader(LtCall.CALL_URL_METHOD, upgraded.method())
                    .build();
        });
        // These run after the URL interceptor has been added, so interceptors they register see
        // rewritten URLs.
        for (OkConfigurator okConfigurator : serverConfig.okClientCustomizations()) {
            okConfigurator.applyConfiguration(okHttpClient);
        }
        final int logLevelForTraffic = serverConfig.logLevelForTraffic();
        // The logger is added last, so it sees the rewritten URL.
        if (logLevelForTraffic <= android.util.Log.INFO) {
            final String tag = LocalTopsConfig.class.getSimpleName();
            Interceptor loggingInterceptor = chain -> {
                Request request = chain.request();
                // The caller stack arrives as a request header and is removed here before sending.
                String callstack = request.header(LtCall.CALL_CALLER_STACK);
                if (callstack != null) {
                    request = request.newBuilder().removeHeader(LtCall.CALL_CALLER_STACK).build();
                }
                // Snapshot used for the log line, taken before the body is replaced below.
                Request finalRequest = request;
                final boolean logRequests = logLevelForTraffic <= android.util.Log.DEBUG;
                final boolean logHeaders = logLevelForTraffic <= android.util.Log.VERBOSE;
                String headerLine = logHeaders ? ("\n  ⬆ header " + Joiner.on("\n  ⬆ header ").join(request.headers().toMultimap().entrySet())) : "";
                final String bodyLine;
                RequestBody body = request.body();
                if (body != null) {
                    // read the body for logging and replace it with a fresh copy for sending
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    byte[] all = buffer.readByteArray();
                    String allContent = new String(all, Charsets.UTF_8);
                    RequestBody body2 = RequestBody.create(body.contentType(), all);
                    request = request.newBuilder().method(request.method(), body2).build();
                    bodyLine = allContent;
                } else {
                    bodyLine = null;
                }
                Response response = chain.proceed(request);
                String responseBodyLine = null;
                // Response bodies are read only at DEBUG or lower. Reading consumes the stream, so
                // the bytes are wrapped into a new body for the caller.
                if (logRequests) {
                    ResponseBody responseBody1 = response.body();
                    if (responseBody1 == null) {
                        responseBodyLine = "[no response body]";
                    } else {
                        Response.Builder respBuilder = response.newBuilder();
                        byte[] content = responseBody1.bytes();
                        String bodyContent = new String(content, Charsets.UTF_8);
                        responseBodyLine = bodyContent;
                        respBuilder.body(ResponseBody.create(responseBody1.contentType(), content));
                        response = respBuilder.build();
                    }
                }
                // Successful responses log at INFO and others at WARN, and "%a0" markers in the
                // stack header become line breaks.
                android.util.Log.println(response.isSuccessful() ? android.util.Log.INFO : android.util.Log.WARN, tag,
                        LogSupport.formatMessage("request {} from {} {}{}{}{}{}", response.code(), finalRequest.method(), finalRequest.url(), headerLine,
                                bodyLine == null ? "" : "\n ⬆ body:" + bodyLine,
                                callstack == null ? "" : ("\n ⬆ called " + callstack.replace("%a0", "\n")),
                                responseBodyLine != null ? ("\n ⬇ body:" + responseBodyLine) : ""));
                return response;
            };
            okHttpClient.interceptors().add(loggingInterceptor);
        }
        // The second argument is true only for a traffic log level of 1 or lower.
        DeferredUntilTokenApi api = new DeferredUntilTokenApi(handler, logLevelForTraffic <= 1);
        api.setHttpClient(okHttpClient);
        api.setBasePath(serverConfig.getLocaltopsBaseUrl());
        api.setAccessToken(serverConfig.getLocaltopsBearer());
        api.setLenientOnJson(serverConfig.getJsonLeniency());

        // Replaces the static client that the registrator and onConfirmedToken use.
        deferrerdUntilTokenApiClient = api;
        Configuration.setDefaultApiClient(api);
        return api;
    }

    /**
     * On the unlikely encoding error, the unencoded value is returned. UTF-8 is a standard charset
     * on every JVM, so the catch is not reached in practice.
     */
    private static String urlencode(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static DeferredUntilTokenApi deferrerdUntilTokenApiClient;

    /**
     * A null or blank token with no error is turned into an error. Only an error-free call stores
     * the token. In every case the shared client is notified with the error, or with null, and is
     * returned.
     */
    public static DeferredUntilTokenApi onConfirmedToken(String confirmedToken, ApiException hadErrorMessageButStillTokenConfirmed) {
        ApiException e = hadErrorMessageButStillTokenConfirmed;
        if (e == null && (confirmedToken == null || confirmedToken.trim().isEmpty())) {
            e = new ApiException("token must be nonempty, but is '" + confirmedToken + "'");
        }
        final ApiException e1 = e;
        Log.debug(TAG, "onConfirmedToken: {} ", Log.string(() -> e1 == null ? "sucess" : "failure (" + e1 + ")"));
        if (e == null) {
            synchronized (staticTokenLock) {
                LocalTopsConfig.staticToken = confirmedToken;
            }
        }
        deferrerdUntilTokenApiClient.notifyTokenAvailable(e);
        return deferrerdUntilTokenApiClient;
    }

    /**
     * Returns the last confirmed token, or an empty string before any confirmation.
     */
    public static String getLocalTopsToken() {
        synchronized (staticTokenLock) {
            return staticToken;
        }
    }

    public static String getServer() {
        return currentConfig.getLocaltopsBaseUrl();
    }

    /**
     * Affects only clients built by later configureNetwork calls.
     */
    public static void setTimeoutMS(int milliseconds) {
        LocalTopsConfig.TIMEOUT = milliseconds;
    }

    public static int getTimeoutMS() {
        return LocalTopsConfig.TIMEOUT;
    }

    /**
     * Returns the Unconfigured placeholder until setup has been called.
     */
    public static LocaltopsBackendConfiguration getCurrentConfig() {
        return currentConfig;
    }

    public enum PushService {

        HMS, FIREBASE

    }
}
