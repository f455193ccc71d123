package de.cyrilin.app.localtops.facade;

import android.content.Context;

import de.cyrilin.app.localtops.parser.Status;
import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;
import de.cyrilin.app.localtops.tools.Logging;
import de.cyrilin.app.localtops.tools.StringTool;

/**
 * Via LocalTopsConfig all required credential information are set for establishing the connection to a server.
 * Depending on the app ID there will be a set of different credential information.
 */
public class LocalTopsConfig {
    /**
     * Mutable static state shared by every caller; init overwrites it, so the last call wins.
     */
    private static String APP_ID = "1";

    private static String Server = "https://api-tb.example/mobileapi/";
    private static int TIMEOUT = 6000;

    private static String TOKEN = "";
    /**
     * Has effect only while Server equals the SERVER_TEST url; see getUseDevUserOnTestServer.
     */
    private static boolean useDevUserOnTestServer = false;

    private static boolean callListenerIfCanceled;

    public static final String APPID_OETB = "1";
    public static final String APPID_TB = "2";
    public static final String APPID_XMAS = "3";
    public static final String APPID_VERZ = "4";

    public static final String SERVER_LIVE_TB = "https://api-tb.example/mobileapi/";
    public static final String SERVER_LIVE_OETB = "https://api-oetb.example/mobileapi/";

    public static final String SERVER_TEST_BEACONS_URL = "http://beacons.example/service/mobileapi/";
    public static final String SERVER_TEST_BEACONS_PASSWORD = "BEACONS_PASSWORD_PLACEHOLDER";

    public static final String HERTA_ID = "5";

    public static final int DEFAULT_RADIUS_FUELSTATION = 5;
    public static final int DEFAULT_RADIUS_CINEMA = 15;

    public static final String USER_NAME = "mobileApp";
    public static final String DEV_USER_NAME = "vz";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final String DEV_PASSWORD = "DEV_PASSWORD_PLACEHOLDER";

    /**
     * Intitialize the LocalTops connection config with text tokens.
     * All future requests using the LocalTops API will use these credentials for authentication.
     *
     * @param localTopsToken token of the device
     * @param appId          Id of the app
     * @param logLevel
     * @param context
     */
    public static void init(String localTopsToken, ETestServer testServer, String appId, int logLevel, Context context, LocalTops.LocalTopsResultListener listener) {
        // Passes an empty actual token, so only a stored token or the library token can take part.
        init(localTopsToken, "", "", testServer, appId, logLevel, context, listener);
    }

    /**
     * Initialize the LocalTops connection config with text tokens.
     * All future requests using the LocalTops API will use these credentials for authentication.
     * This method allows to provide an own token and a library chosen token.
     * If both are not equal, the LocalTops library token wins.
     *
     * @param localTopsLibToken   token chosen by the library
     * @param localTopsActualToken
     * @param appId               Id of the app
     * @param logLevel
     * @param context
     */
    public static void init(String localTopsLibToken, String localTopsActualToken, ETestServer testServer, String appId, final int logLevel, final Context context, final LocalTops.LocalTopsResultListener listener) {
        init(localTopsLibToken, localTopsActualToken, "", testServer, appId, logLevel, context, listener);
    }

    /**
     * Initialize the LocalTops connection config with text tokens.
     * All future requests using the LocalTops API will use these credentials for authentication.
     * This method allows to provide an own token and a library chosen token.
     * If both are not equal, the LocalTops library token wins.
     *
     * @param localTopsLibToken   token chosen by the library
     * @param localTopsActualToken
     * @param appId               Id of the app
     * @param logLevel
     * @param context
     */
    public static void init(String localTopsLibToken, String localTopsActualToken, String localTopsInfo, ETestServer testServer, String appId, final int logLevel, final Context context, final LocalTops.LocalTopsResultListener listener) {

        // Every init resets this to true, undoing an earlier setCallListenerIfCanceled(false).
        callListenerIfCanceled = true;

        APP_ID = appId;
        // Can become null for an unknown app id, since serverForConfig has no fallback.
        Server = serverForConfig(testServer, appId);

        String dummyForLocalTops = localTopsLibToken;
        // A token already in storage takes precedence over the actual token the caller passed in.
        String localTopsToken = LocalTopsStorage.getLocalTopsToken(context);
        if (!StringTool.isEmpty(localTopsToken)) {
            localTopsActualToken = localTopsToken;
        }

        Logging.setLogLevel(logLevel);

        boolean registrationCalled = false;
        // With no library token, the known actual token is used, or else a new dummy token is
        // generated and saved.
        if (StringTool.isEmpty(localTopsLibToken)) {
            if (StringTool.isEmpty(localTopsActualToken)) {
                dummyForLocalTops = LocalTopsStorage.generateAndSavedDummyToken(context);
            } else {
                dummyForLocalTops = localTopsActualToken;
            }
        } else if (!StringTool.isEmpty(localTopsActualToken) && !localTopsLibToken.equals(localTopsActualToken)) {
            final String localTopsActualToken2 = localTopsActualToken;
            final String dummyForLocalTops2 = dummyForLocalTops;
            // Stops the plain registration at the end from running as well.
            registrationCalled = true;
            // register with the saved token first, then move it over to the library token
            LocalTops.LocalTopsResultListener activeFlag = new LocalTops.LocalTopsResultListener() {
                @Override
                public void onSearchFinished(LocalTopsResult result) {
                    // A failed registration is passed on to the caller's listener; otherwise
                    // the updateToken result is passed on.
                    if (result.getStatusCode() == Status.StatusCode.OK) {
                        LocalTops.updateToken(dummyForLocalTops2, localTopsActualToken2, new LocalTops.LocalTopsResultListener() {
                            @Override
                            public void onSearchFinished(LocalTopsResult result) {
                                if (result.getStatusCode() == Status.StatusCode.OK) {
                                    // The library token is persisted only after the server
                                    // accepted the switch, so a failed switch keeps the old token
                                    // for the next init.
                                    LocalTopsStorage.saveLocalTopsToken(context, dummyForLocalTops2);
                                }
                                listener.onSearchFinished(result);
                            }
                        });
                    } else {
                        listener.onSearchFinished(result);
                    }
                }
            };
            if (localTopsInfo != null && !"".equals(localTopsInfo))
                LocalTops.registerDevice(context, localTopsActualToken, localTopsInfo, activeFlag);
            else
                LocalTops.registerDevice(context, localTopsActualToken, activeFlag);
        } else {
            // Writes to storage only when the chosen token differs from the one already stored.
            if (!dummyForLocalTops.equals(localTopsToken)) {
                LocalTopsStorage.saveLocalTopsToken(context, dummyForLocalTops);
            }
        }

        // Exactly one registerDevice call starts per init, either here or in the switch branch
        // above.
        if (!registrationCalled) {
            if (localTopsInfo != null && !"".equals(localTopsInfo))
                LocalTops.registerDevice(context, dummyForLocalTops, localTopsInfo, listener);
            else
                LocalTops.registerDevice(context, dummyForLocalTops, listener);
        }

        // Set straight away, before any asynchronous registration finishes, so getLocalTopsToken
        // already returns the library token while the switch is still pending.
        TOKEN = dummyForLocalTops;
    }

    /**
     * Gets the current LocalTops session token
     *
     * @return
     */
    public static String getLocalTopsToken() {
        return TOKEN;

    }

    /**
     * Gets the applications id
     *
     * @return
     */
    public static String getAppId() {
        return APP_ID;

    }

    /**
     * A test server other than NONE wins over the app id; an unknown app id gives null.
     */
    private static String serverForConfig(final ETestServer testServer, final String appId) {
        //if test server is set, return it
        if (testServer != null && testServer != ETestServer.NONE) {
            return testServer.getUrl();
        }

        if (APPID_TB.equals(appId)) {
            return SERVER_LIVE_TB;
        } else
        //if this is live oetb than return live url
        if (APPID_OETB.equals(appId)) {
            return SERVER_LIVE_OETB;
        } else
        //it this is VerzApp, than return test url
        if (APPID_VERZ.equals(appId)) {
            // The app with id APPID_VERZ always goes to the test server, even when no test server
            // is chosen.
            return ETestServer.SERVER_TEST.getUrl();
        } else
        //the xmas app uses the same server as OETB
        if (APPID_XMAS.equals(appId)) {
            return SERVER_LIVE_OETB;
        }

        //if nothing than return null
        return null;
    }

    /**
     * Set the server WITHOUT having to register.
     * This is independent from a test server used with init(...)
     *
     * @return true if server has been updated. false if server was already set to this.
     */
    public static boolean setServerWithoutRegister(final ETestServer testServer, final String appId) {
        // A null result (unknown app id) leaves Server unchanged and returns false.
        final String newServer = serverForConfig(testServer, appId);
        if (newServer != null && !newServer.equals(Server)) {
            Server = newServer;
            return true;
        }
        return false;

    }

    /**
     * Change the server. This will reregister the device.
     *
     * @param testServer a test server
     * @param context
     * @param listener
     */
    public static void setServer(final ETestServer testServer, final Context context, final LocalTops.LocalTopsResultListener listener) {
        // Registers again under the current TOKEN only when the server actually changed; otherwise
        // the listener gets an OK result straight away.
        if (setServerWithoutRegister(testServer, APP_ID)) {
            LocalTops.registerDevice(context, TOKEN, listener);
        } else {
            if (listener != null)
                listener.onSearchFinished(new LocalTopsResult<String>(Status.StatusCode.OK, "Server was already " + Server + ". Nothing changed.", "setServer"));
        }
    }

    public static String getServer() {
        return Server;

    }

    public static void setUseDevUserOnTestServer(boolean use) {
        useDevUserOnTestServer = use;
    }

    static boolean getUseDevUserOnTestServer() {
        // The dev credentials need both the flag and Server being exactly the SERVER_TEST url.
        return (ETestServer.SERVER_TEST.getUrl().equals(Server) && useDevUserOnTestServer == true);
    }

    public static String getUserName() {
        if (getUseDevUserOnTestServer())
                return LocalTopsConfig.DEV_USER_NAME;

        return LocalTopsConfig.USER_NAME;
    }

    public static String getPassword() {
        if (getUseDevUserOnTestServer())
            return LocalTopsConfig.DEV_PASSWORD;

        return LocalTopsConfig.PASSWORD;
    }

    public static void setTimeoutMS(int mStimeOut) {
        TIMEOUT = mStimeOut;
    }

    public static int getTimeoutMS() {
        return TIMEOUT;

    }

    public static void setCallListenerIfCanceled(boolean val) {
        callListenerIfCanceled = val;
    }

    public static boolean callListenerIfCanceled() {
        return callListenerIfCanceled;

    }


    public enum ETestServer {
        SERVER_TEST("http://test-server.example/mobileapi/", "158332841"),
        SERVER_STAGING("http://staging-server.example/mobileapi/", "15878244641"),
        /**
         * NONE has empty strings and is treated by serverForConfig as "no test server".
         */
        NONE("","");

        private String url;
        private String activatingCode;

        ETestServer(String url, String activatingCode) {
            this.url = url;
            this.activatingCode = activatingCode;
        }

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return activatingCode;
        }

        /**
         * The comparison ignores case; a null or unknown code gives NONE and never null.
         */
        public static ETestServer getFromActivatingCode(String code) {
            if (ETestServer.SERVER_TEST.activatingCode.equalsIgnoreCase(code)) {
                return ETestServer.SERVER_TEST;
            }
            if (ETestServer.SERVER_STAGING.activatingCode.equalsIgnoreCase(code)) {
                return ETestServer.SERVER_STAGING;
            }
            return ETestServer.NONE;
        }

        @Override
        public String toString() {
            // Returns the url, so string concatenation shows the server address.
            return getUrl();
        }
    }
}
