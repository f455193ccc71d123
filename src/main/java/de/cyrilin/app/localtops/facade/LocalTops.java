/*
 * Builds command URLs for a remote XML service and runs each one as an HTTP GET on its own
 * background thread. Results reach a listener through a Handler on the thread that made the call.
 * Most public methods start from a base URL holding the user, password, app id and token, add a
 * cmd parameter and its arguments, and pass the result to sendRequest. sendRequest registers the
 * worker with ThreadHandler so it can be cancelled, and HandleResult picks a parser by cmd. The
 * image methods only return URL strings and send nothing. The fuel search type is static state
 * shared by every caller, and synchronizeLocalRegistrationWithServer reconciles registrations in
 * LocalTopsStorage with the server.
 */
package de.cyrilin.app.localtops.facade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import de.cyrilin.app.localtops.parser.CinemaRegistration;
import de.cyrilin.app.localtops.parser.FollowUpActionList;
import de.cyrilin.app.localtops.parser.FollowUpMessageList;
import de.cyrilin.app.localtops.parser.FuelStationRegistration;
import de.cyrilin.app.localtops.parser.LocalTopsParser;
import de.cyrilin.app.localtops.parser.ParserHandlerFactory;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.cyrilin.app.localtops.parser.RegistrationList;
import de.cyrilin.app.localtops.parser.Status;
import de.cyrilin.app.localtops.parser.ThemeRegistration;
import de.cyrilin.app.localtops.request.FuelSearch;
import de.cyrilin.app.localtops.request.UrlBuilder;
import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.results.SearchInfo;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;
import de.cyrilin.app.localtops.tools.Logging;
import de.cyrilin.app.localtops.tools.StringTool;
import de.cyrilin.app.localtops.tools.ThreadHandler;
import de.cyrilin.app.localtops.tools.TrackInterest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public class LocalTops {
    /**
     * Set only by listFuelStations and read through getCurrentSearchType. It is static, so the
     * most recent fuel listing from any caller decides the value.
     */
    private static LocalTopsParser.SearchType currentSearchType;

    /**
     * Hands each check to HttpsURLConnection's default verifier, so it accepts exactly the host
     * and session pairs that verifier accepts.
     */
    static final HostnameVerifier mVerifierTrustAll = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Shared prefix for most commands: server address, user, password, app id and protocol version
     * 2. The token is not part of it, which lets registerDevice and updateToken append their own
     * token values.
     */
    private static String getBaseUrl() {
        // The user name is concatenated straight into the query string, while the later values go
        // through addOrChangeParam.
        UrlBuilder url = new UrlBuilder(LocalTopsConfig.getServer() + "?usr=" + LocalTopsConfig.getUserName());
        url.addOrChangeParam("pwd", LocalTopsConfig.getPassword());
        url.addOrChangeParam("app", LocalTopsConfig.getAppId());
        url.addOrChangeParam("version", "2");

        return url.toString();
    }

    /**
     * Appends the stored token as a raw string after the builder output. Builders created from
     * this string therefore start with a token parameter already present.
     */
    public static String getBaseUrlWithToken() {
        return getBaseUrl() + "&token=" + LocalTopsConfig.getLocalTopsToken();
    }

    /**
     * Matches getBaseUrl except that it has no version parameter. The beacon zone commands are
     * built from this prefix.
     */
    private static String getBaseUrlForBeacons() {
        UrlBuilder url = new UrlBuilder(LocalTopsConfig.getServer() + "?usr=" + LocalTopsConfig.getUserName());
        url.addOrChangeParam("pwd", LocalTopsConfig.getPassword());
        url.addOrChangeParam("app", LocalTopsConfig.getAppId());

        // The stored token is appended after toString, the same way getBaseUrlWithToken does it.
        return url.toString() + "&token=" + LocalTopsConfig.getLocalTopsToken();
    }

    /**
     * Old way of registering a new device (without option to add AppsFlyerId
     */
    static SearchInfo registerDevice(Context context, String gcmKey, LocalTopsResultListener listener)
    {
        // If the package lookup fails, appVersion stays the empty string and registration still
        // goes ahead with an empty appVersion parameter.
        PackageManager pckManager = context.getPackageManager();
        // The device model goes through UrlBuilder.encode before it reaches the builder, so model
        // names with spaces or other special characters do not break the query.
        String device = UrlBuilder.encode(android.os.Build.MODEL);
        String appVersion = "";
        try {
            PackageInfo pckInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = pckInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore nameNotFound
            e.printStackTrace();
        }

        // Starts from the base URL without a stored token, because the token argument passed in is
        // the one being registered.
        UrlBuilder url = new UrlBuilder(getBaseUrl());
        url.addOrChangeParam("appVersion", appVersion);
        url.addOrChangeParam("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        url.addOrChangeParam("device", device);
        url.addOrChangeParam("cmd", "registerAndroidDevice");

        // The token is appended to the string after the builder has produced it. The SearchInfo
        // therefore holds a builder without the token, but it still has the cmd parameter that
        // sendRequest reads to choose the parser.
        String urlStr = url.toString() + "&token=" + gcmKey;
        int searchId = ThreadHandler.getNewId();
        // The id comes from ThreadHandler so that sendRequest can register and later cancel this
        // request under it.
        SearchInfo searchInfo = new SearchInfo(searchId, url, false);
        return sendRequest(urlStr, searchInfo, listener);
    }

    /**
     * Registers a new device with the given parameters.
     */
    static SearchInfo registerDevice(Context context, String gcmKey, String appsflyerid, LocalTopsResultListener listener)
    {
        // Same steps as the shorter overload: a failed package lookup leaves appVersion empty, and
        // the model name is encoded before use.
        PackageManager pckManager = context.getPackageManager();
        String device = UrlBuilder.encode(android.os.Build.MODEL);
        String appVersion = "";
        try
        {
            PackageInfo pckInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = pckInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // ignore nameNotFound
            e.printStackTrace();
        }

        UrlBuilder url = new UrlBuilder(getBaseUrl());
        url.addOrChangeParam("appVersion", appVersion);
        url.addOrChangeParam("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        url.addOrChangeParam("device", device);
        url.addOrChangeParam("cmd", "registerAndroidDevice");

        // The data parameter carries a key-value pair whose equals sign is percent-encoded as %3d.
        // The appsflyerid argument itself is appended raw and is not encoded.
        String urlStr = url.toString() + "&token=" + gcmKey + "&data=appsflyerid%3d" + appsflyerid;
        int searchId = ThreadHandler.getNewId();
        SearchInfo searchInfo = new SearchInfo(searchId, url, false);
        return sendRequest(urlStr, searchInfo, listener);
    }

    /**
     * Moves a registration from one push token to another. The old token is sent as token so the
     * server can find the existing entry, and the replacement is sent as newtoken.
     */
    static SearchInfo updateToken(String newCgmKey, String oldGcmKey, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrl());
        url.addOrChangeParam("cmd", "updateToken");

        // Both tokens are appended after the builder output, so neither one is stored in the
        // SearchInfo builder.
        String urlStr = url.toString() + "&token=" + oldGcmKey + "&newtoken=" + newCgmKey;
        int searchId = ThreadHandler.getNewId();
        SearchInfo searchInfo = new SearchInfo(searchId, url, false);
        return sendRequest(urlStr, searchInfo, listener);
    }

    /**
     * Returns the SearchInfo straight away. The parsed result arrives later through the listener.
     */
    public static SearchInfo getTrackInterests(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "trackInterests");
        return sendRequest(url, listener);
    }

    /**
     * Convenience form that passes a null listener, so the request is sent but no result is
     * delivered.
     */
    public static void setInterest(TrackInterest interest) {
        setInterest(interest, null);
    }

    /**
     * Does nothing when tracking is switched off in LocalTopsStorage or when interest is null. In
     * that case no request is made and the listener is never called.
     */
    public static void setInterest(TrackInterest interest, LocalTopsResultListener<String> listener)
    {
        // Both conditions must hold before the interest appends its own parameters to the URL.
        if (LocalTopsStorage.getTrackingIsEnabled() && interest != null)
        {
            UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
            url.addOrChangeParam("cmd", "setInterest");
            interest.appendTo(url);
            sendRequest(url, listener);
        }
    }

    /**
     * Each following method adds only cmd and its own arguments, then passes the builder to
     * sendRequest. The generic type on the listener says which result type the caller expects.
     */
    public static SearchInfo countUnreadFollowUpMessages(LocalTopsResultListener<FollowUpMessageList.UnreadCount> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "countUnreadFollowUpMessages");
        return sendRequest(url, listener);
    }

    public static SearchInfo listFollowUpMessages(LocalTopsResultListener<FollowUpMessageList> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listFollowUpMessages");
        return sendRequest(url, listener);
    }

    public static SearchInfo listFollowUpActions(LocalTopsResultListener<FollowUpActionList> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listFollowUpActions");
        return sendRequest(url, listener);
    }

    /**
     * The message id is sent as the message parameter. The same pattern is used by
     * setFollowUpMessageAction and deleteFollowUpMessage below.
     */
    public static SearchInfo setFollowUpMessageRead(String id, LocalTopsResultListener<Void> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setFollowUpMessageRead");
        url.addOrChangeParam("message", id);
        return sendRequest(url, listener);
    }

    public static SearchInfo setFollowUpMessageAction(String id, LocalTopsResultListener<Void> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setFollowUpMessageAction");
        url.addOrChangeParam("message", id);
        return sendRequest(url, listener);
    }

    public static SearchInfo deleteFollowUpMessage(String id, LocalTopsResultListener<Void> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "deleteFollowUpMessage");
        url.addOrChangeParam("message", id);
        return sendRequest(url, listener);
    }

    /**
     * No id is sent, so the command applies to every follow-up action stored under this token.
     */
    public static SearchInfo deleteAllFollowUpActions(LocalTopsResultListener<Void> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "deleteAllFollowUpActions");
        return sendRequest(url, listener);
    }

    public static SearchInfo deleteFollowUpAction(String id, LocalTopsResultListener<Void> listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "deleteFollowUpAction");
        url.addOrChangeParam("action", id);
        return sendRequest(url, listener);
    }

    /**
     * The listing commands below send only cmd. The ParserHandlerFactory handler chosen for each
     * cmd decides how the reply is read.
     */
    public static SearchInfo listThemes(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listThemes");
        return sendRequest(url, listener);
    }

    public static SearchInfo listFuelTypes(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listFuelTypes");
        return sendRequest(url, listener);
    }

    public static SearchInfo listRecordRegistrations(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listRecordRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Sends every field of the registration as a parameter. getFrom() must be non-null, because
     * equals is called on it below.
     */
    public static SearchInfo addRecordRegistration(RecordRegistration reg, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "addRecordRegistration");
        url.addOrChangeParam("publisher", reg.getPublisher());
        url.addOrChangeParam("record", reg.getId());
        url.addOrChangeParam("description", reg.getDescription());
        url.addOrChangeParam("zip", reg.getZip());
        url.addOrChangeParam("lat", String.valueOf(reg.getLat()));
        url.addOrChangeParam("lon", String.valueOf(reg.getLon()));
        url.addOrChangeParam("street", reg.getStreet());
        url.addOrChangeParam("city", reg.getCity());
        url.addOrChangeParam("phone", reg.getPhone());
        // Boolean flags travel as 1 or 0. For example, isPush() true becomes push=1.
        url.addOrChangeParam("push", String.valueOf(reg.isPush() ? 1 : 0));
        url.addOrChangeParam("days", reg.getDays());
        url.addOrChangeParam("sound", String.valueOf(reg.hasSound() ? 1 : 0));
        // The from and to pair is sent only when the two values differ. If both hold the same
        // value, neither parameter is added.
        if (!reg.getFrom().equals(reg.getTo())) {
            url.addOrChangeParam("from", reg.getFrom());
            url.addOrChangeParam("to", reg.getTo());
        }
        return sendRequest(url, listener);
    }

    /**
     * Sends the same fields as addRecordRegistration except street, city and phone, which are not
     * part of an update.
     */
    public static SearchInfo updateRecordRegistration(RecordRegistration reg, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "updateRecordRegistration");
        url.addOrChangeParam("publisher", reg.getPublisher());
        url.addOrChangeParam("record", reg.getId());
        url.addOrChangeParam("description", reg.getDescription());
        url.addOrChangeParam("zip", reg.getZip());
        url.addOrChangeParam("lat", String.valueOf(reg.getLat()));
        url.addOrChangeParam("lon", String.valueOf(reg.getLon()));
        url.addOrChangeParam("push", String.valueOf(reg.isPush() ? 1 : 0));
        url.addOrChangeParam("days", reg.getDays());
        url.addOrChangeParam("sound", String.valueOf(reg.hasSound() ? 1 : 0));
        if (!reg.getFrom().equals(reg.getTo())) {
            url.addOrChangeParam("from", reg.getFrom());
            url.addOrChangeParam("to", reg.getTo());
        }
        return sendRequest(url, listener);
    }

    /**
     * A record is identified by its publisher together with its record id, so removal needs both
     * values.
     */
    public static SearchInfo removeRecordRegistration(String publisher, String rec, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "removeRecordRegistration");
        url.addOrChangeParam("publisher", publisher);
        url.addOrChangeParam("record", rec);
        return sendRequest(url, listener);
    }

    public static SearchInfo listThemeRegistrations(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listThemeRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Sends the theme id together with the zipFrom and zipTo range stored in the registration.
     */
    public static SearchInfo addThemeRegistration(ThemeRegistration reg, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "addThemeRegistration");
        url.addOrChangeParam("theme", reg.getId());
        url.addOrChangeParam("zipFrom", reg.getZipFrom());
        url.addOrChangeParam("zipTo", reg.getZipTo());
        return sendRequest(url, listener);
    }

    /**
     * A theme registration is removed by theme id alone.
     */
    public static SearchInfo removeThemeRegistration(String theme, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "removeThemeRegistration");
        url.addOrChangeParam("theme", theme);
        return sendRequest(url, listener);
    }

    public static SearchInfo listFuelStationRegistrations(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listFuelStationRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Serves both adding and updating: isUpdate only switches the cmd, and every other parameter
     * is built the same way. reg.getFuel() must be non-null for the type lookup.
     */
    public static SearchInfo addFuelStationRegistration(FuelStationRegistration reg, boolean isUpdate, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        // false selects addFuelStationRegistration and true selects updateFuelStationRegistration.
        // synchronizeLocalRegistrationWithServer always passes false.
        if (!isUpdate) {
            url.addOrChangeParam("cmd", "addFuelStationRegistration");
        } else {
            url.addOrChangeParam("cmd", "updateFuelStationRegistration");
        }
        url.addOrChangeParam("station", reg.getStationId());
        url.addOrChangeParam("description", reg.getDescription());
        url.addOrChangeParam("type", reg.getFuel().getType());
        url.addOrChangeParam("push", String.valueOf(reg.isPush() ? 1 : 0));
        // A price equal to the exact string 0.00 is left out, so no price threshold is sent. A
        // value such as 1.00 is sent as price=1.00.
        if (!reg.getPrice().equals("0.00")) {
            url.addOrChangeParam("price", reg.getPrice());
        }
        url.addOrChangeParam("days", reg.getDays());
        url.addOrChangeParam("sound", String.valueOf(reg.hasSound() ? 1 : 0));
        // The value from getWaitMinutes is passed to addOrChangeParam unchanged as the wait
        // parameter.
        url.addOrChangeParam("wait", reg.getWaitMinutes());
        if (!reg.getFrom().equals(reg.getTo())) {
            url.addOrChangeParam("from", reg.getFrom());
            url.addOrChangeParam("to", reg.getTo());
        }
        return sendRequest(url, listener);
    }

    /**
     * Delegates with isUpdate set to true, so an update sends the same parameters as an add.
     */
    public static SearchInfo updateFuelStationRegistration(FuelStationRegistration reg, LocalTopsResultListener listener)
    {
        return addFuelStationRegistration(reg, true, listener);
    }

    /**
     * Fuel station registrations are keyed by station id, both here and in the synchronization
     * matching.
     */
    public static SearchInfo removeFuelStationRegistration(String stationId, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "removeFuelStationRegistration");
        url.addOrChangeParam("station", stationId);
        return sendRequest(url, listener);
    }

    public static SearchInfo listCinemaRegistrations(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listCinemaRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Adding sends description, push and sound. Updating below leaves description out.
     */
    public static SearchInfo addCinemaRegistration(CinemaRegistration reg, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "addCinemaRegistration");
        url.addOrChangeParam("cinema", reg.getId());
        url.addOrChangeParam("description", reg.getDescription());
        url.addOrChangeParam("push", String.valueOf(reg.isPush() ? 1 : 0));
        url.addOrChangeParam("sound", String.valueOf(reg.hasSound() ? 1 : 0));
        return sendRequest(url, listener);
    }

    /**
     * Only the push and sound flags are changed for an existing cinema id.
     */
    public static SearchInfo updateCinemaRegistration(CinemaRegistration reg, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "updateCinemaRegistration");
        url.addOrChangeParam("cinema", reg.getId());
        url.addOrChangeParam("push", String.valueOf(reg.isPush() ? 1 : 0));
        url.addOrChangeParam("sound", String.valueOf(reg.hasSound() ? 1 : 0));
        return sendRequest(url, listener);
    }

    public static SearchInfo removeCinemaRegistration(String cinemaId, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "removeCinemaRegistration");
        url.addOrChangeParam("cinema", cinemaId);
        return sendRequest(url, listener);
    }

    /**
     * synchronizeLocalRegistrationWithServer uses this listing as the server-side view it compares
     * against local storage.
     */
    public static SearchInfo listAllRegistrations(LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listAllRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Also called by synchronizeLocalRegistrationWithServer when PREFER_LOCAL finds no local
     * registrations.
     */
    public static SearchInfo removeAllRegistrations(LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "removeAllRegistrations");
        return sendRequest(url, listener);
    }

    /**
     * Coordinates and precision are sent in Double.toString form. For example, 52.5 becomes
     * "52.5".
     */
    public static SearchInfo updateLocation(double latitude, double longitude, double precision, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "updateLocation");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        url.addOrChangeParam("precision", Double.toString(precision));
        return sendRequest(url, listener);
    }

    /**
     * The three beacon zone commands use the beacon base URL, which has no version parameter, and
     * send udid, major and minor unchanged.
     */
    public static SearchInfo beaconZoneEnter(String udid, String major, String minor, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlForBeacons());
        url.addOrChangeParam("cmd", "enterBeaconZone");
        url.addOrChangeParam("udid", udid);
        url.addOrChangeParam("major", major);
        url.addOrChangeParam("minor", minor);
        return sendRequest(url, listener);
    }

    public static SearchInfo beaconZoneLeave(String udid, String major, String minor, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlForBeacons());
        url.addOrChangeParam("cmd", "leaveBeaconZone");
        url.addOrChangeParam("udid", udid);
        url.addOrChangeParam("major", major);
        url.addOrChangeParam("minor", minor);
        return sendRequest(url, listener);
    }

    public static SearchInfo beaconZoneTransaction(String udid, String major, String minor, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlForBeacons());
        url.addOrChangeParam("cmd", "transactionBeaconZone");
        url.addOrChangeParam("udid", udid);
        url.addOrChangeParam("major", major);
        url.addOrChangeParam("minor", minor);
        return sendRequest(url, listener);
    }

    /**
     * Teasers are requested for a position given as two decimal strings.
     */
    public static SearchInfo listTeasers(double latitude, double longitude, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listTeasers");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * Builds a URL string only, without making a request. Width and height are clamped to 1..4999
     * by getStringFromInteger.
     */
    public static String getImageUrl(String imgKey, int width, int height, boolean isTransparent) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        // The transparent flag is added only when requested. Without it, no transparent parameter
        // appears.
        if (isTransparent)
            url.addOrChangeParam("transparent", "1");
        return url.toString();
    }

    /**
     * Same clamped width and height as getImageUrl, but with the getTeaserImage command.
     */
    public static String getTeaserImageUrl(String imgKey, int width, int height) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getTeaserImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        return url.toString();
    }

    /**
     * Quality is clamped to 0..100. For example, 150 is sent as 100 and -5 as 0.
     */
    public static String getTeaserImageUrl(String imgKey, int width, int height, int quality) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getTeaserImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        url.addOrChangeParam("quality", getStringFromInteger(quality, 0, 100));
        return url.toString();
    }

    /**
     * Variant without quality or transparency. The server picks the defaults for anything not
     * sent.
     */
    public static String getImageUrl(String imgKey, int width, int height) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        return url.toString();
    }

    /**
     * Quality is clamped here as well, unlike getRetargetingImageUrl, which leaves out a quality
     * value that is out of range.
     */
    public static String getImageUrl(String imgKey, int width, int height, int quality) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        url.addOrChangeParam("quality", getStringFromInteger(quality, 0, 100));
        return url.toString();
    }

    /**
     * Quality is fixed at 100 and transparency is always switched on, whatever the caller wants.
     */
    public static String getABTestingImageUrl(String imgKey, int width, int height) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getABTestingImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        url.addOrChangeParam("quality", "100");
        url.addOrChangeParam("transparent", "1");
        return url.toString();
    }

    /**
     * Clamps value into min..autoAdjustMax and returns it as decimal text. For example, (6000, 1,
     * 4999) gives "4999" and (0, 1, 4999) gives "1".
     */
    private static String getStringFromInteger(int value, int min, int autoAdjustMax) {
        // The upper bound is applied first, so if min were greater than autoAdjustMax, min would
        // win.
        if (value > autoAdjustMax) {
            value = autoAdjustMax;
        }
        if (value < min) {
            value = min;
        }
        return Integer.toString(value);
    }

    /**
     * The appVersion argument is sent as the apilevel parameter.
     */
    public static SearchInfo checkVersion(int appVersion, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "checkForUpdate");
        url.addOrChangeParam("apilevel", Integer.toString(appVersion));
        return sendRequest(url, listener);
    }

    /**
     * Builds from the token-free base URL and adds a fixed token string through the builder, so
     * this check does not depend on the stored token.
     */
    public static SearchInfo checkVersionTest(int appVersion, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrl());
        url.addOrChangeParam("cmd", "checkForUpdate");
        url.addOrChangeParam("apilevel", Integer.toString(appVersion));
        // addOrChangeParam puts the fixed token into the builder, so it is part of the SearchInfo
        // builder as well.
        url.addOrChangeParam("token", "dummy:test_android");
        return sendRequest(url, listener);
    }

    /**
     * Plain listing without a position. The overload below adds lat and lon.
     */
    public static SearchInfo listMessages(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listMessages");
        return sendRequest(url, listener);
    }

    /**
     * Each array in recForCheck must have at least two elements. Only index 0 and index 1 are
     * used.
     */
    public static SearchInfo checkRecordMessages(LocalTopsResultListener listener, List<String[]> recForCheck)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "checkRecordMessages");
        StringBuilder builder = new StringBuilder();
        // Joins each pair as first:second followed by a comma. For example, {a,1} and {b,2} give
        // "a:1,b:2,", trailing comma included.
        for (String[] c : recForCheck) {
            builder.append(c[0]).append(":").append(c[1]).append(",");
        }
        // An empty recForCheck sends the empty string as list.
        url.addOrChangeParam("list", builder.toString());
        return sendRequest(url, listener);
    }

    /**
     * Same command as listMessages without coordinates, with the position added.
     */
    public static SearchInfo listMessages(double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listMessages");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * Derives a record id by joining the five fields with # and hashing the result with
     * StringTool.generateMD5String. The same inputs always give the same id, and a null field adds
     * the text "null".
     */
    public static String getRecordId(String name, String street, String city, String zip, String phone) {
        // Example: name "A", street "S", city "C", zip "1", phone "2" hash the string "A#S#C#1#2".
        String key = name + "#" + street + "#" + city + "#" + zip + "#" + phone;
        return StringTool.generateMD5String(key);
    }

    /**
     * The house number is joined to the street with a single space. As a result,
     * ("A","Main","1",...) gives the same id as the five-argument form called with street "Main
     * 1".
     */
    public static String getRecordId(String name, String street, String housenumber, String city, String zip, String phone) {
        String key = name + "#" + street + " " + housenumber + "#" + city + "#" + zip + "#" + phone;
        return StringTool.generateMD5String(key);
    }

    /**
     * Record messages are looked up by publisher and record id, the same key used for record
     * registrations.
     */
    public static SearchInfo listRecordMessages(String publisher, String rec, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listRecordMessages");
        url.addOrChangeParam("publisher", publisher);
        url.addOrChangeParam("record", rec);
        return sendRequest(url, listener);
    }

    /**
     * Same command with a position added. lat and lon are sent even when they are zero.
     */
    public static SearchInfo listRecordMessages(String publisher, String rec, double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listRecordMessages");
        url.addOrChangeParam("publisher", publisher);
        url.addOrChangeParam("record", rec);
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * Theme messages are selected by theme id alone. The overload below adds a position.
     */
    public static SearchInfo listThemeMessages(String theme, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listThemeMessages");
        url.addOrChangeParam("theme", theme);
        return sendRequest(url, listener);
    }

    public static SearchInfo listThemeMessages(String theme, double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listThemeMessages");
        url.addOrChangeParam("theme", theme);
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * summaryOfLast24h is sent as the track flag, 1 or 0.
     */
    public static SearchInfo listLocalMessages(double latitude, double longitude, boolean summaryOfLast24h, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listLocalMessages");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        // Only the values 1 and 0 are possible here. A false argument sends track=0 rather than
        // leaving the parameter out.
        url.addOrChangeParam("track", summaryOfLast24h ? "1" : "0");
        return sendRequest(url, listener);
    }

    /**
     * Separate command from listLocalMessages that takes a position but no track flag.
     */
    public static SearchInfo listLocalBackfillMessages(double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listLocalBackfillMessages");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * The three setMessageRead overloads share the cmd and differ only in the extra response or
     * position parameters.
     */
    public static SearchInfo setMessageRead(String id, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setMessageRead");
        url.addOrChangeParam("message", id);
        return sendRequest(url, listener);
    }

    /**
     * response is passed through unchanged as its own parameter.
     */
    public static SearchInfo setMessageRead(String id, String response, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setMessageRead");
        url.addOrChangeParam("message", id);
        url.addOrChangeParam("response", response);
        return sendRequest(url, listener);
    }

    /**
     * The position is sent every time, even when it is zero, unlike getMessage, which leaves zero
     * coordinates out.
     */
    public static SearchInfo setMessageRead(String id, double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setMessageRead");
        url.addOrChangeParam("message", id);
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * No arguments beyond the token. The unread count comes back through the listener.
     */
    public static SearchInfo countUnreadMessages(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "countUnreadMessages");
        return sendRequest(url, listener);
    }

    /**
     * Uses the findFuelStations command with just a station id, not a FuelSearch object.
     */
    public static SearchInfo findFuelStationWithId(String stationId, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findFuelStations");
        url.addOrChangeParam("station", stationId);
        return sendRequest(url, listener);
    }

    /**
     * FuelSearch is passed straight to sendRequest, so it must be a UrlBuilder that already
     * carries its cmd and search parameters.
     */
    public static SearchInfo findFuelStations(FuelSearch search, LocalTopsResultListener listener)
    {
        return sendRequest(search, listener);
    }

    /**
     * Remembers the search type in static state before sending. getCurrentSearchType then reports
     * it while the reply is being handled.
     */
    public static SearchInfo listFuelStations(double latitude, double longitude, LocalTopsParser.SearchType type, LocalTopsParser.SearchOrder orderBy, LocalTopsResultListener listener) {

        // Assigned before the request is sent, so a later call replaces it even if an earlier
        // reply has not yet arrived.
        LocalTops.currentSearchType = type;

        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listFuelStations");
        url.addOrChangeParam("version", "2");
        // lat and lon are sent only when both are strictly positive. A position such as (0, 10) or
        // any negative coordinate sends neither value.
        if (latitude > 0 && longitude > 0) {
            url.addOrChangeParam("lat", Double.toString(latitude));
            url.addOrChangeParam("lon", Double.toString(longitude));
        }
        // type and orderBy must be non-null, because toString is called on both.
        url.addOrChangeParam("type", type.toString());
        url.addOrChangeParam("orderby", orderBy.toString());
        return sendRequest(url, listener);
    }

    /**
     * The position and the address fields are sent together as the matching input. None of them is
     * left out when empty.
     */
    public static SearchInfo matchFuelStation(double latitude, double longitude, String stationName, String zip, String city, String street, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "matchFuelStation");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        url.addOrChangeParam("name", stationName);
        url.addOrChangeParam("zip", zip);
        url.addOrChangeParam("city", city);
        url.addOrChangeParam("street", street);
        return sendRequest(url, listener);
    }

    /**
     * Details are requested by station id alone.
     */
    public static SearchInfo getFuelStationDetails(String stationId, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getFuelStationDetails");
        url.addOrChangeParam("station", stationId);
        return sendRequest(url, listener);
    }

    /**
     * Sort orders for findCinemas. Each constant carries the lowercase keyword sent as orderby.
     */
    public enum CinemaOrderBy {
        DISTANCE("distance"), NAME("name"), SCHEDULE("schedule");

        private String keyword;

        CinemaOrderBy(String keyword) {
            this.keyword = keyword;
        }

        /**
         * findCinemas sends this keyword, not the constant's name.
         */
        public String getKeyword() {
            return keyword;
        }
    }

    /**
     * Cinema search around a position within radius, in whatever unit the server uses.
     */
    public static SearchInfo findCinemas(double latitude, double longitude, int radius, String movie, CinemaOrderBy orderBy, LocalTopsResultListener listener) {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findCinemas");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        url.addOrChangeParam("radius", Integer.toString(radius));
        // An empty or null movie is left out, so the search covers every movie.
        if (!StringTool.isEmpty(movie)) {
            url.addOrChangeParam("movie", movie);
        }
        // With a null orderBy no orderby parameter is sent and the server's default order applies.
        if (orderBy != null) {
            url.addOrChangeParam("orderby", orderBy.getKeyword());
        }
        return sendRequest(url, listener);
    }

    /**
     * City-based search using the same findCinemas command. The city replaces lat and lon.
     */
    public static SearchInfo findCinemas(String city, int radius, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findCinemas");
        url.addOrChangeParam("city", city);
        url.addOrChangeParam("radius", Integer.toString(radius));
        return sendRequest(url, listener);
    }

    /**
     * Retargeting request around a position. The item counts and exclude are optional and are left
     * out when not set.
     */
    public static SearchInfo getRetargeting(double latitude, double longitude, String keywords, int privateItems, int totalItems, String exclude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getRetargeting");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        url.addOrChangeParam("keywords", keywords);
        // A negative count means no value. For example, -1 leaves privateitems out, while 0 sends
        // privateitems=0.
        if(privateItems >= 0) {
            url.addOrChangeParam("privateitems", String.valueOf(privateItems));
        }
        if (totalItems >= 0) {
            url.addOrChangeParam("totalitems", String.valueOf(totalItems));
        }
        // An empty exclude string is not sent.
        if (!StringTool.isEmpty(exclude)) {
            url.addOrChangeParam("exclude", exclude);
        }
        return sendRequest(url, listener);
    }

    /**
     * Lists every retargeting entry without a position or keyword filter.
     */
    public static SearchInfo listAllRetargetings(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listAllRetargetings");
        return sendRequest(url, listener);
    }

    /**
     * Width and height are clamped like the other image URLs. Quality, however, is checked against
     * 0..100 and left out when outside that range, not clamped.
     */
    public static String getRetargetingImageUrl(String imgKey, int width, int height, int quality, boolean isTransparent)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getRetargetingImage");
        url.addOrChangeParam("image", imgKey);
        url.addOrChangeParam("width", getStringFromInteger(width, 1, 4999));
        url.addOrChangeParam("height", getStringFromInteger(height, 1, 4999));
        // For example, quality 120 or -1 adds no quality parameter, while 0 and 100 are sent.
        if (quality >= 0 && quality <= 100)
            url.addOrChangeParam("quality", Integer.toString(quality));

        if (isTransparent)
            url.addOrChangeParam("transparent", "1");

        return url.toString();
    }

    /**
     * Uses the findCinemas command and sends the name as the cinema parameter.
     */
    public static SearchInfo findCinema(String nameOfCinema, int radius, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findCinemas");
        url.addOrChangeParam("cinema", nameOfCinema);
        url.addOrChangeParam("radius", Integer.toString(radius));
        return sendRequest(url, listener);
    }

    /**
     * Movies are searched around a position within a radius.
     */
    public static SearchInfo findMovies(double latitude, double longitude, int radius, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findMovies");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        url.addOrChangeParam("radius", Integer.toString(radius));
        return sendRequest(url, listener);
    }

    /**
     * Latitude and longitude come in as strings and are sent unchanged, without Double formatting.
     */
    public static SearchInfo findCinemas(String movie, String latitude, String longitude, int radius, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "findCinemas");
        url.addOrChangeParam("movie", movie);
        url.addOrChangeParam("lat", latitude);
        url.addOrChangeParam("lon", longitude);
        url.addOrChangeParam("radius", String.valueOf(radius));
        return sendRequest(url, listener);
    }

    /**
     * The overload below adds a position to the same listCinemas command.
     */
    public static SearchInfo listCinemas(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listCinemas");
        return sendRequest(url, listener);
    }

    /**
     * Coordinates are formatted with Double.toString like the other position commands.
     */
    public static SearchInfo listCinemas(double latitude, double longitude, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listCinemas");
        url.addOrChangeParam("lat", Double.toString(latitude));
        url.addOrChangeParam("lon", Double.toString(longitude));
        return sendRequest(url, listener);
    }

    /**
     * Fetches a single message by id, with a position that is optional.
     */
    public static SearchInfo getMessage(double latitude, double longitude, String messageId, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "getMessage");
        // The position is sent only when both values are nonzero. (0, 8.5) therefore sends neither
        // one.
        if (latitude != 0 && longitude != 0)
        {
            url.addOrChangeParam("lat", Double.toString(latitude));
            url.addOrChangeParam("lon", Double.toString(longitude));
        }
        url.addOrChangeParam("message", messageId);
        // The app id is already present from the base URL. addOrChangeParam is called with it
        // again here.
        url.addOrChangeParam("app", LocalTopsConfig.getAppId());
        return sendRequest(url, listener);
    }

    /**
     * Lists the movies of one cinema, selected by its id.
     */
    public static SearchInfo listMovies(String myCinema, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listMovies");
        url.addOrChangeParam("cinema", myCinema);
        return sendRequest(url, listener);
    }

    /**
     * The schedule is selected by cinema and movie name together.
     */
    public static SearchInfo listMovieSchedule(String myCinema, String moviename, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listMovieSchedule");
        url.addOrChangeParam("cinema", myCinema);
        url.addOrChangeParam("movie", moviename);
        return sendRequest(url, listener);
    }

    /**
     * Lists the campaigns without any arguments.
     */
    public static SearchInfo listABTestingCampaigns(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "listABTestingCampaigns");
        return sendRequest(url, listener);
    }

    /**
     * Sends only cmd with the stored token.
     */
    public static SearchInfo forceRegistration(LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "forceRegistration");
        return sendRequest(url, listener);
    }

    /**
     * Sends every profile field of fbData. registerType must be set, because toString is called on
     * it, while fields left unset reach addOrChangeParam as null.
     */
    public static SearchInfo setClientInformations(FacebookInfo fbData, LocalTopsResultListener listener)
    {
        UrlBuilder url = new UrlBuilder(getBaseUrlWithToken());
        url.addOrChangeParam("cmd", "setClientInformations");
        // The enum constant's name is sent as registrationtype, for example FacebookSDK.
        url.addOrChangeParam("registrationtype", fbData.registerType.toString());
        url.addOrChangeParam("externalprofileid", fbData.externalprofileid);
        url.addOrChangeParam("name", fbData.name);
        url.addOrChangeParam("firstname", fbData.firstname);
        url.addOrChangeParam("lastname", fbData.lastname);
        url.addOrChangeParam("phone", fbData.phone);
        url.addOrChangeParam("email", fbData.email);
        url.addOrChangeParam("interest", fbData.interest);
        url.addOrChangeParam("age", fbData.age);
        url.addOrChangeParam("link", fbData.link);
        url.addOrChangeParam("gender", fbData.gender);
        url.addOrChangeParam("locale", fbData.locale);
        url.addOrChangeParam("picture", fbData.picture);
        url.addOrChangeParam("timezone", fbData.timezone);
        url.addOrChangeParam("updatedtime", fbData.updatedtime);
        url.addOrChangeParam("verified", fbData.verified);
        return sendRequest(url, listener);
    }

    /**
     * Mutable profile holder filled by chained calls. Each setter stores one field and returns
     * this, and setClientInformations reads the fields directly because they are package-private.
     */
    public static class FacebookInfo {
        /**
         * Its name is sent as the registrationtype value.
         */
        public enum FbRegisterType {
            FacebookSDK, FacebookAccountKit
        }

        /**
         * Stays null until registerType is called, and setClientInformations needs it to be set.
         */
        FbRegisterType registerType;
        String externalprofileid;
        String name;
        String firstname;
        String lastname;
        String phone;
        String email;
        String interest;
        String age;
        String link;
        String gender;
        String locale;
        String picture;
        String timezone;
        String updatedtime;
        String verified;

        /**
         * Setters can be chained, for example registerType(t).name(n).email(e), and each call
         * replaces any earlier value.
         */
        public FacebookInfo registerType(FbRegisterType type) {
            this.registerType = type;
            return this;
        }

        public FacebookInfo externalprofileid(String s) {
            this.externalprofileid = s;
            return this;
        }

        public FacebookInfo name(String s) {
            this.name = s;
            return this;
        }

        public FacebookInfo firstname(String s) {
            this.firstname = s;
            return this;
        }

        public FacebookInfo lastname(String s) {
            this.lastname = s;
            return this;
        }

        public FacebookInfo phone(String s) {
            this.phone = s;
            return this;
        }

        public FacebookInfo email(String s) {
            this.email = s;
            return this;
        }

        public FacebookInfo interest(String s) {
            this.interest = s;
            return this;
        }

        public FacebookInfo age(String s) {
            this.age = s;
            return this;
        }

        public FacebookInfo link(String s) {
            this.link = s;
            return this;
        }

        public FacebookInfo gender(String s) {
            this.gender = s;
            return this;
        }

        public FacebookInfo locale(String s) {
            this.locale = s;
            return this;
        }

        public FacebookInfo picture(String s) {
            this.picture = s;
            return this;
        }

        public FacebookInfo timezone(String s) {
            this.timezone = s;
            return this;
        }

        public FacebookInfo updatedtime(String s) {
            this.updatedtime = s;
            return this;
        }

        public FacebookInfo verified(String s) {
            this.verified = s;
            return this;
        }
    }

    /**
     * Chooses the side that wins when synchronizeLocalRegistrationWithServer reconciles
     * registrations: local storage, the server, or a merge of both.
     */
    public enum SyncoModi {
        PREFER_LOCAL, PREFER_SERVER, MERGE_ALL
    }

    /**
     * Reconciles stored registrations with the server according to modi. Every add or remove
     * request fires independently with a null listener, so they are neither ordered nor checked.
     * The listener is called from the removeAll path, on a failed listing, and at the end of
     * PREFER_LOCAL, PREFER_SERVER and MERGE_ALL.
     */
    public static void synchronizeLocalRegistrationWithServer(final Context context, final SyncoModi modi, final LocalTopsResultListener listener)
    {
        // Read once at the start. In MERGE_ALL this same object is changed inside the callback and
        // then saved.
        final RegistrationList localRegs = LocalTopsStorage.getSavedRegistrations(context);

        // -----------------------------------------------------------------------
        // first check if a cleanup is necessary:
        // -----------------------------------------------------------------------
        boolean doCleanup = (modi == SyncoModi.PREFER_LOCAL && localRegs.getItemCount() == 0);
        // PREFER_LOCAL with no local registrations removes everything on the server. The caller's
        // listener gets the reply to removeAll, and no listing is requested.
        if (doCleanup) {
            removeAllRegistrations(listener); // remove all Registration at server
            return;
        }

        // -----------------------------------------------------------------------
        // now let's get all registration from server and
        // compare with local registrations:
        // -----------------------------------------------------------------------
        listAllRegistrations(new LocalTopsResultListener() {
            // Runs when the listing reply arrives. The listener passed to the method must be
            // non-null, because it is called directly on every path below.
            @Override
            public void onSearchFinished(LocalTopsResult result) {
                // A failed listing is handed to the listener unchanged, and neither local storage
                // nor the server is touched.
                if (result.getStatusCode() != Status.StatusCode.OK) {
                    listener.onSearchFinished(result);
                    return;
                }
                // Server-side state is compared against localRegs from here on. Record, theme and
                // cinema registrations are matched by getId, fuel stations by getStationId.
                RegistrationList remoteRegs = result.getRegistrationList();
                // -----------------------------------------------------------------------
                // now we have:
                // * a list with local registrations and
                // * a list with remote registrations
                // -----------------------------------------------------------------------
                if (modi == SyncoModi.PREFER_LOCAL) { // if liste aller lokaler gespeicherter Regs in der Liste vorhanden sind, gibt es keine Aktion,
                    // wenn nicht, löschen wird diese serverseitig!
                    // -----------------------------------------------------------------------
                    // at first add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<RecordRegistration> missedRecordRegistrations = remoteRegs.addRecordRegistrations(localRegs.getRecordRegistrations());
                    // Each returned registration is sent as a separate add request with a null
                    // listener, so the outcomes are not seen here.
                    for (RecordRegistration addReg : missedRecordRegistrations) {
                        addRecordRegistration(addReg, null);
                    }
                    // -----------------------------------------------------------------------
                    // now remove all registrations from server where local storage is missing entry
                    // -----------------------------------------------------------------------
                    for (RecordRegistration remoteReg : remoteRegs.getRecordRegistrations()) {
                        // Checks whether this server entry's id appears anywhere in the local
                        // records. The inner loop always runs to the end.
                        boolean existsInLocalList = false;
                        for (RecordRegistration localReg : localRegs.getRecordRegistrations()) {
                            // Records are matched by id alone, even though removal below needs the
                            // publisher as well.
                            if (remoteReg.getId().equals(localReg.getId())) {
                                existsInLocalList = true;
                            }
                        }
                        // Entries on the server with no local counterpart are removed, using the
                        // publisher and id taken from the server entry.
                        if (!existsInLocalList) {
                            // Fire-and-forget, like the adds: the listener passed here is null.
                            removeRecordRegistration(remoteReg.getPublisher(), remoteReg.getId(), null);
                        }
                    }

                    // -----------------------------------------------------------------------
                    // at first add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<ThemeRegistration> missedThemeRegistrations = remoteRegs.addThemeRegistrations(localRegs.getThemeRegistrations());
                    // Same add-then-remove pass as for records, applied to theme registrations.
                    for (ThemeRegistration addReg : missedThemeRegistrations) {
                        addThemeRegistration(addReg, null);
                    }
                    // -----------------------------------------------------------------------
                    // now remove all registrations from server where local storage is missing entry
                    // -----------------------------------------------------------------------
                    for (ThemeRegistration remoteReg : remoteRegs.getThemeRegistrations()) {
                        // Theme entries on the server are kept only when their id is also in local
                        // storage.
                        boolean existsInLocalList = false;
                        for (ThemeRegistration localReg : localRegs.getThemeRegistrations()) {
                            if (remoteReg.getId().equals(localReg.getId())) {
                                existsInLocalList = true;
                            }
                        }
                        if (!existsInLocalList) {
                            // Removed by theme id with a null listener.
                            removeThemeRegistration(remoteReg.getId(), null);
                        }
                    }

                    // -----------------------------------------------------------------------
                    // at first add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<FuelStationRegistration> missedFuelStationRegistrations = remoteRegs.addFuelStationRegistrations(localRegs.getFuelStationRegistrations());
                    // false selects the add command for each fuel station registration.
                    for (FuelStationRegistration addReg : missedFuelStationRegistrations) {
                        addFuelStationRegistration(addReg, false, null);
                    }
                    // -----------------------------------------------------------------------
                    // now remove all registrations from server where local storage is missing entry
                    // -----------------------------------------------------------------------
                    for (FuelStationRegistration remoteReg : remoteRegs.getFuelStationRegistrations()) {
                        // Fuel station entries are matched by station id, the key that
                        // removeFuelStationRegistration also uses.
                        boolean existsInLocalList = false;
                        for (FuelStationRegistration localReg : localRegs.getFuelStationRegistrations()) {
                            // getStationId() must be non-null on the server entry, because equals
                            // is called on it.
                            if (remoteReg.getStationId().equals(localReg.getStationId())) {
                                existsInLocalList = true;
                            }
                        }
                        if (!existsInLocalList) {
                            removeFuelStationRegistration(remoteReg.getStationId(), null);
                        }
                    }

                    // -----------------------------------------------------------------------
                    // at first add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<CinemaRegistration> missedCinemaRegistrations = remoteRegs.addCinemaRegistrations(localRegs.getCinemaRegistrations());
                    // Same pass for cinemas: first send the returned entries as adds.
                    for (CinemaRegistration addReg : missedCinemaRegistrations) {
                        addCinemaRegistration(addReg, null);
                    }
                    // -----------------------------------------------------------------------
                    // now remove all registrations from server where local storage is missing entry
                    // -----------------------------------------------------------------------
                    for (CinemaRegistration remoteReg : remoteRegs.getCinemaRegistrations()) {
                        // Cinema entries on the server without a matching local id are removed
                        // below.
                        boolean existsInLocalList = false;
                        for (CinemaRegistration localReg : localRegs.getCinemaRegistrations()) {
                            if (remoteReg.getId().equals(localReg.getId())) {
                                existsInLocalList = true;
                            }
                        }
                        if (!existsInLocalList) {
                            removeCinemaRegistration(remoteReg.getId(), null);
                        }
                    }
                    // OK is reported as soon as every add and remove has been started. These run
                    // on their own threads, so they may still be in progress when the listener
                    // fires.
                    listener.onSearchFinished(
                            new LocalTopsResult(Status.StatusCode.OK,
                                    "synchronizeLocalRegistrationWithServer",
                                    "server registrations are updated")
                    );

                } else if (modi == SyncoModi.PREFER_SERVER) {
                    // -----------------------------------------------------------------------
                    // local storage will be updated by
                    // the known remote registrations:
                    // -----------------------------------------------------------------------
                    LocalTopsStorage.saveAllRegistrations(context, remoteRegs);
                    // PREFER_SERVER sends no requests. It overwrites local storage with the server
                    // listing and then reports OK.
                    listener.onSearchFinished(
                            new LocalTopsResult(Status.StatusCode.OK,
                                    "synchronizeLocalRegistrationWithServer",
                                    "local registrations are updated")
                    );
                } else if (modi == SyncoModi.MERGE_ALL) {

                    // -----------------------------------------------------------------------
                    // 1. step:
                    // build new local registrations with
                    // - first all local registration (overwriting)
                    // - then all server registrations (do not overwrite exisitng local registrations)
                    // -----------------------------------------------------------------------
                    localRegs.addRecordRegistrations(remoteRegs.getRecordRegistrations());

                    // -----------------------------------------------------------------------
                    // 2. step:
                    // add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<RecordRegistration> missedRegs = remoteRegs.addRecordRegistrations(localRegs.getRecordRegistrations());
                    // In MERGE_ALL, localRegs has already taken in the server records. The entries
                    // returned when remoteRegs takes in localRegs are then sent as add requests.
                    for (RecordRegistration addReg : missedRegs)
                    {
                        addRecordRegistration(addReg, null);
                    }


                    // -----------------------------------------------------------------------
                    // 1. step:
                    // build new local registrations with
                    // - first all local registration (overwriting)
                    // - then all server registrations (do not overwrite exisitng local registrations)
                    // -----------------------------------------------------------------------
                    // new Registrations is merged local+remote
                    localRegs.addThemeRegistrations(remoteRegs.getThemeRegistrations());

                    // -----------------------------------------------------------------------
                    // 2. step:
                    // add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<ThemeRegistration> missedThemeRegs = remoteRegs.addThemeRegistrations(localRegs.getThemeRegistrations());
                    // Same two steps for themes: merge into the local list, then send the returned
                    // entries to the server.
                    for (ThemeRegistration addReg : missedThemeRegs)
                    {
                        addThemeRegistration(addReg, null);
                    }

                    // -----------------------------------------------------------------------
                    // 1. step:
                    // build new local registrations with
                    // - first all local registration (overwriting)
                    // - then all server registrations (do not overwrite exisitng local registrations)
                    // -----------------------------------------------------------------------
                    // new Registrations is merged local+remote
                    localRegs.addFuelStationRegistrations(remoteRegs.getFuelStationRegistrations());

                    // -----------------------------------------------------------------------
                    // 2. step:
                    // add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<FuelStationRegistration> missedFuelStationRegs = remoteRegs.addFuelStationRegistrations(localRegs.getFuelStationRegistrations());
                    // Fuel stations follow the same merge, with isUpdate false for each add.
                    for (FuelStationRegistration addReg : missedFuelStationRegs)
                    {
                        addFuelStationRegistration(addReg, false, null);
                    }

                    // -----------------------------------------------------------------------
                    // 1. step:
                    // build new local registrations with
                    // - first all local registration (overwriting)
                    // - then all server registrations (do not overwrite exisitng local registrations)
                    // -----------------------------------------------------------------------
                    // new Registrations is merged local+remote
                    localRegs.addCinemaRegistrations(remoteRegs.getCinemaRegistrations());

                    // -----------------------------------------------------------------------
                    // 2. step:
                    // add missing registrations at server
                    // -----------------------------------------------------------------------
                    List<CinemaRegistration> missedCinemaRegs = remoteRegs.addCinemaRegistrations(localRegs.getCinemaRegistrations());
                    // Cinemas are merged last. After that, localRegs holds the union that is saved
                    // below.
                    for (CinemaRegistration addReg : missedCinemaRegs)
                    {
                        addCinemaRegistration(addReg, null);
                    }

                    // -----------------------------------------------------------------------
                    // at last update local storage with merged registrations
                    // -----------------------------------------------------------------------
                    LocalTopsStorage.saveAllRegistrations(context, localRegs);
                    // OK is reported once the merged list is saved. The add requests started above
                    // may still be in progress.
                    listener.onSearchFinished(
                            new LocalTopsResult(Status.StatusCode.OK,
                                    "synchronizeLocalRegistrationWithServer",
                                    "registrations are merged")
                    );
                }
            }
        });
    }

    /**
     * Cancels every request tracked by ThreadHandler, not only the most recent one.
     */
    public static void cancelSearch() {
        ThreadHandler.cancelAllThreads();
    }

    /**
     * Short form for builder-based commands. It takes a new id, records the builder in a
     * SearchInfo and sends the builder's string.
     */
    public static SearchInfo sendRequest(UrlBuilder url, LocalTopsResultListener<?> listener) {
        // ThreadHandler supplies this id, and the worker is registered and removed under it.
        int searchId = ThreadHandler.getNewId();
        SearchInfo searchInfo = new SearchInfo(searchId, url);
        return sendRequest(url.toString(), searchInfo, listener);
    }

    /**
     * Runs a GET on a new ThreadHandler.CancelThread and reports back on the calling thread. A
     * successful body goes to HandleResult, and a failure becomes an ERROR or TIMEOUT result.
     * Returns right away with the given SearchInfo.
     */
    public static <G> SearchInfo sendRequest(final String url, SearchInfo searchInfo, final LocalTopsResultListener<G> listener) {
        // cmd comes from the SearchInfo builder, not from url. This is why registerDevice can
        // append its token outside the builder.
        final String cmd = searchInfo.getUrlBuilder().getParam("cmd");
        final int searchId = searchInfo.getSearchId();
        // A Handler built with no arguments binds to the calling thread's Looper, so this method
        // must be called on a thread that has one, such as the main thread.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Only successful response bodies arrive as String messages. Failures are posted
                // below as Runnables instead.
                if (msg.obj instanceof String) {
                    String xml = (String) msg.obj;
                    // A false return from removeThread leads to parsing. A true return is treated
                    // as a cancelled search.
                    if (!ThreadHandler.removeThread(searchId)) {
                        LocalTops.HandleResult(xml, cmd, listener);
                        Logging.info("Search finished: " + searchId);
                    } else {
                        // A cancelled search reaches the listener only when the configuration asks
                        // for it, and then with SEARCH_CANCELED.
                        if (LocalTopsConfig.callListenerIfCanceled() && listener != null) {
                            LocalTopsResult result = new LocalTopsResult<>(Status.StatusCode.SEARCH_CANCELED, "search canceled");
                            listener.onSearchFinished(result);
                        }
                        Logging.info("Search was canceled: " + searchId);
                    }
                }
            }
        };
        // The Runnable runs on the worker thread, so it must not touch the listener directly.
        // Every callback goes through handler.
        ThreadHandler.CancelThread cancelThread = new ThreadHandler.CancelThread(new Runnable() {
            public void run() {
                LocalTopsResult result = null;
                // The connect timeout and the socket read timeout both use the single value from
                // LocalTopsConfig.getTimeoutMS.
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, LocalTopsConfig.getTimeoutMS());
                HttpConnectionParams.setSoTimeout(httpParameters, LocalTopsConfig.getTimeoutMS());
                HttpClient client = new DefaultHttpClient(httpParameters);
                String loadUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    loadUrl = "http://" + url;
                HttpGet authGet = new HttpGet(loadUrl);
                // the url carries credentials and the token, so it is not logged
                Logging.info(String.format("Request: %s, searchid: %s", cmd, searchId));
                try {
                    // Blocks until the server answers or one of the timeouts above fires.
                    HttpResponse response = client.execute(authGet);
                    HttpEntity entity = null;
                    // Without a response or without an entity, neither a message nor a result is
                    // produced, and the listener is not called.
                    if (response != null)
                        entity = response.getEntity();
                    if (entity != null) {
                        InputStream is = entity.getContent();
                        String r = convertStreamToString(is);
                        is.close();
                        StatusLine statusLine = response.getStatusLine();
                        // Only status codes 200 to 299 count as success. For example, 204 is
                        // passed to the parser, while 404 becomes an ERROR result.
                        if (statusLine.getStatusCode() >= 200 && statusLine.getStatusCode() < 300) {
                            Message msg = new Message();
                            msg.obj = r;
                            handler.sendMessage(msg);
                        } else {
                            // For example, a 404 with reason "Not Found" gives "http response: 404
                            // Not Found" followed directly by the response body.
                            result = new LocalTopsResult(Status.StatusCode.ERROR, cmd, "http response: "
                                    + statusLine.getStatusCode() + " "
                                    + statusLine.getReasonPhrase() + r);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // The timeout catches come before IOException because both exception types are
                    // subclasses of it. Both map to TIMEOUT.
                    result = new LocalTopsResult(Status.StatusCode.TIMEOUT, cmd, "SocketTimeoutException");
                    e.printStackTrace();
                } catch (ConnectTimeoutException e) {
                    result = new LocalTopsResult(Status.StatusCode.TIMEOUT, cmd, "ConnectTimeoutException");
                    e.printStackTrace();
                } catch (IOException e) {
                    // Any other I/O failure becomes ERROR with the fixed text IOException.
                    result = new LocalTopsResult(Status.StatusCode.ERROR, cmd, "IOException");
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    // A runtime failure is reported by its simple class name, for example
                    // IllegalArgumentException.
                    result = new LocalTopsResult(Status.StatusCode.ERROR, cmd, e.getClass().getSimpleName());
                    e.printStackTrace();
                }
                // result is null when a success message was sent or nothing was received, so only
                // failures are posted here.
                if (listener != null && result != null) {
                    final LocalTopsResult finalResult = result;
                    // Posting through handler runs the listener on the caller's thread, the same
                    // thread that successful results use.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchFinished(finalResult);
                        }
                    });
                }
            }
        });
        // Registered before start, so removeThread can find this id even when the reply comes back
        // at once.
        ThreadHandler.addThread(cancelThread, searchId);
        cancelThread.start();
        // The caller gets the SearchInfo right away. Its id can be used to match the result when
        // it arrives.
        return searchInfo;
    }

    /**
     * Turns a response body into a LocalTopsResult on the handler's thread. ParserHandlerFactory
     * chooses the parser handler from cmd.
     */
    public static void HandleResult(String result, String cmd, LocalTopsResultListener listener) {
        // With no listener the body is not parsed at all.
        if (listener == null) return;
        try {
            LocalTopsParser localTopsXmlParser = null;
            localTopsXmlParser = new LocalTopsParser();
            // The handler depends on cmd. For example, a listThemes reply is read with the handler
            // returned for "listThemes".
            localTopsXmlParser.setParserHandler(ParserHandlerFactory.getParserHandler(cmd));
            localTopsXmlParser.parse(result);

            LocalTopsResult parsedResult = localTopsXmlParser.getData();
            // The parsed result is stamped with cmd so the listener can tell which command it
            // answers.
            parsedResult.setSearchCmd(cmd);

            listener.onSearchFinished(parsedResult);
        } catch (ParserConfigurationException e) {
            // Parser failures still reach the listener, as ERROR results named after the exception
            // type.
            listener.onSearchFinished(
                    new LocalTopsResult(Status.StatusCode.ERROR, cmd, "ParserConfigurationException")
            );
            e.printStackTrace();
        } catch (SAXException e) {
            listener.onSearchFinished(
                    new LocalTopsResult(Status.StatusCode.ERROR, cmd, "SAXException")
            );
            e.printStackTrace();
        } catch (IOException e) {
            listener.onSearchFinished(
                    new LocalTopsResult(Status.StatusCode.ERROR, cmd, "IOException")
            );
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and appends a newline after each line, so "a\r\nb" becomes
     * "a\nb\n". InputStreamReader decodes with the platform default charset.
     */
    private static String convertStreamToString(InputStream is) {
        // Without an explicit charset, non-ASCII bytes are decoded according to the device's
        // default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // An empty stream gives the empty string. A read error stops the loop, and the lines
            // read so far are returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // The error is only printed and not rethrown, so the caller sees a partial body as a
            // normal reply.
            e.printStackTrace();
        } finally {
            try {
                // Closes the stream even after a read error.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Every line ends with a newline, including the last one.
        return sb.toString();
    }

    /**
     * Returns SUPER until listFuelStations has been called, and after that the type from the most
     * recent call.
     */
    public static LocalTopsParser.SearchType getCurrentSearchType() {
        // The field is null only before the first listFuelStations call.
        if (currentSearchType == null) {
            return LocalTopsParser.SearchType.SUPER;
        }

        return currentSearchType;
    }

    /**
     * Callback for every request. It is called on the thread whose Looper backs the Handler
     * created in sendRequest.
     */
    public interface LocalTopsResultListener<R> {
        void onSearchFinished(LocalTopsResult<R> result);
    }
}
