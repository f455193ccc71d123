/*
 * Turns tracking events into encoded URL query strings for two request kinds: WA for the event
 * itself and WPT for item tracking data. buildRequests is the entry point. It allocates an event
 * id, merges nested parameter maps from app, device, user, location, session, network, search,
 * attribute and error sources, flattens them to dotted key=value pairs, puts a few keys first and
 * joins them with '&'. Item tracking rows may be split across several WPT requests so each stays
 * under an estimated length cap. startSession should run first, since it sets the session id,
 * debug token, visit count and timestamp history; until then the id and token are "NA".
 */
package de.melrorex.tracking.mobile.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RequestPackager {

    public static final Log LOG = Log.forClass(RequestPackager.class);
    public static final Charset CHARSET = Charset.forName("UTF-8");
    // length added per item data line when splitting item tracking requests
    public static int itemOverhead = 9;
    // base length of the item tracking header of a split request
    public static int headerLength = 39;
    /**
     * Last id handed out for each event type, written under lock by nextEventId.
     */
    public final Map<TrackableEvent.Type, Long> eventIds;
    /**
     * Monitor guarding eventCounter and eventIds; it is separate from the instance monitor used by
     * the synchronized session getters.
     */
    public final Object lock = new Object();
    /**
     * One counter is shared by all event types, so ids are unique per packager rather than per
     * type.
     */
    public volatile long eventCounter = 0;
    public final Tracker.Config config;
    public final PrefDataSource prefs;
    /**
     * Session start in seconds, set by updateSessionTimestampAndId and also stored as the newest
     * upload timestamp.
     */
    public long sessionTimestamp;
    public String sessionId = "NA";
    /**
     * Stored upload timestamps as read at session start, before the current session's timestamp is
     * added; locationParams sends the positive ones.
     */
    public long[] sessionTimestampHistory;
    public String deviceDebugToken = "NA";
    /**
     * Persisted upload count after the increment at session start; sent as _u.c.
     */
    public int sessionVisits;
    /**
     * When non-null, getStaticParams returns this map instead of rebuilding app, device and user
     * parameters.
     */
    public Map<String, Object> cachedParams = null;
    /**
     * Activated by startSession and asked for a fix by buildRequests, both only when
     * config.autoLocationTracking() is set.
     */
    public final LocationClient locationClient = new LocationClient();
    public long viewTiming = 0;

    /**
     * Increments before storing, so the first id is 1 and, for example, a click after two views
     * gets 3. The whole step runs under lock, so concurrent callers never receive the same id.
     */
    public final long nextEventId(TrackableEvent.Type type) {
        synchronized (lock) {
            eventCounter++;
            eventIds.put(type, eventCounter);
            return eventCounter;
        }
    }

    /**
     * Only wires config, preferences and the id map; session state keeps its defaults until
     * startSession.
     */
    public RequestPackager(Tracker.Config config) {
        this.config = config;
        prefs = new PrefDataSource(config);
        eventIds = new HashMap<TrackableEvent.Type, Long>();
    }

    /**
     * Order matters: the timestamp history step reads getSessionTimestamp, so the timestamp and id
     * must be refreshed first, or the previous session's time would be stored instead.
     */
    public void startSession() {
        updateSessionTimestampAndId();
        updateDeviceDebugToken();
        updateSessionVisits();
        updateSessionTimestampHistory();
        // Location tracking is only switched on here; it is sampled later, in buildRequests.
        if (config.autoLocationTracking()) {
            locationClient.setActive(true);
        }
    }

    /**
     * Builds all WA and WPT requests for a given trackable event.
     *
     * @param ev   trackable event
     * @param item trackable items
     * @param page current page
     * @return the event handle and the list of requests
     */
    public <T extends TrackableItem> Result buildRequests(TrackableEvent ev, Iterable<T> item, String page,
                                                          SearchInfo searchInfo, Attributes attributes,
                                                          ErrorInfo errorInfo, boolean evitemOnly,
                                                          EventHandle referenceEventHandle) {
        // Requests a fresh location before the common parameters are gathered; locationParams
        // reads whatever locationClient holds at that moment.
        if (config.autoLocationTracking()) {
            locationClient.acquireLocation(config.getContext());
        }
        List<Request> requests = new ArrayList<Request>();

        // Common parameters are computed once and merged into both the WA request and every WPT
        // request.
        Map<String, Object> common = commonRequestInfo(ev);
        Map<String, Object> dataWa;
        Map<String, Object> dataWpt;
        List<Map<String, Object>> wptRequests = new ArrayList<Map<String, Object>>();

        // The id is drawn even when evitemOnly suppresses the WA request, so the returned handle
        // and the WPT ev.id still match.
        long eventId = nextEventId(ev.type);
        DefaultEventHandle handle = new DefaultEventHandle.Builder().setId(eventId).setType(ev.type).build();

        // A reference id is taken only for events named "page" whose handle came from tracking a
        // view; eventParams then sends it as pid, and only for TYPE_ATTR events.
        Long pageViewReferenceEventId = null;
        if (referenceEventHandle != null && ev.eventName != null && ev.eventName.equals("page")) {
            if (!(referenceEventHandle instanceof DefaultEventHandle)) {
                LOG.warn("Unknown EventHandle implementation. No reference event id retrieved: %s", ev);
            } else {
                DefaultEventHandle defaultEventHandle = (DefaultEventHandle) referenceEventHandle;
                if (defaultEventHandle.type() == TrackableEvent.TYPE_VIEW) {
                    pageViewReferenceEventId = defaultEventHandle.id();
                } else {
                    LOG.warn("Only EventHandle resulting from tracking of views are currently supported. No reference event id retrieved: %s", ev);
                }

            }
        }
        // With evitemOnly set, only WPT requests are produced. This call merges the common,
        // search, event, attribute and error maps in that order.
        if (evitemOnly == false) {
            dataWa = new Util.MapMerger<String, Object>().merge(common).merge(searchInfoParams(searchInfo)).merge(eventParams(ev, page, false, eventId, pageViewReferenceEventId)).merge(attributesParams(attributes)).merge(errorParams(errorInfo)).build();
            // An encoding failure drops this request and is only logged, so the result can hold
            // fewer requests than expected.
            try {
                requests.add(new Request(config.id(), Request.Type.WA, config.protocol(), encodeParams(dataWa)));
            } catch (UnsupportedEncodingException e) {
                LOG.infoWithException("Error while encoding URI parameters for request", e);
            }
        }

        // WPT carries the item rows under evi. Unlike the WA request, it does not merge in the
        // error parameters.
        Map<String, Object> itemTrackingData = itemTrackingData(item);
        if (itemTrackingData != null && !itemTrackingData.isEmpty()) {
            dataWpt = new Util.MapMerger<String, Object>().merge(common).merge(searchInfoParams(searchInfo)).merge(eventParams(ev, page, true, eventId,
                    pageViewReferenceEventId)).merge(itemTrackingData).merge(attributesParams(attributes)).build();
            if (!dataWpt.isEmpty()) {
                // The split yields either the unchanged map or several parts tagged evi.itpart;
                // each one is encoded into its own request.
                wptRequests.addAll(splitItemTrackingParams(dataWpt));
                for (Map<String, Object> wptRequest : wptRequests) {
                    try {
                        requests.add(new Request(config.id(), Request.Type.WPT, config.protocol(), encodeParams(wptRequest)));
                    } catch (UnsupportedEncodingException e) {
                        LOG.infoWithException("Error while encoding URI parameters for request", e);
                    }
                }
            }
        } else {
            LOG.debug("No item tracking info, WPT request skipped");
        }
        // The handle is returned even when the request list ends up empty.
        return new Result(handle, requests);
    }

    /**
     * Returns null for no search info. Otherwise "start" is always set, so the result always holds
     * a q map. For example, isStart true with term "shoes" becomes q.start=1 and q.q=shoes after
     * flattening.
     */
    public final Map<String, Object> searchInfoParams(SearchInfo searchInfo) {
        if (searchInfo == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> sq = new HashMap<String, Object>();
        Map<String, Object> sr = new HashMap<String, Object>();

        sq.put("start", searchInfo.isStart ? "1" : "0");
        if (searchInfo.query.cat != null) {
            sq.put("cat", searchInfo.query.cat);
        }
        if (searchInfo.query.isUserLoc != null) {
            sq.put("locu", searchInfo.query.isUserLoc ? "1" : "0");
        }
        if (searchInfo.query.loc != null) {
            sq.put("loc", searchInfo.query.loc);
        }
        if (searchInfo.query.locId != null) {
            sq.put("locid", searchInfo.query.locId);
        }
        if (searchInfo.query.locX != null) {
            sq.put("locx", String.valueOf(searchInfo.query.locX));
        }
        if (searchInfo.query.locY != null) {
            sq.put("locy", String.valueOf(searchInfo.query.locY));
        }
        if (searchInfo.query.radius != null) {
            sq.put("r", String.valueOf(searchInfo.query.radius));
        }
        if (searchInfo.query.term != null) {
            sq.put("q", searchInfo.query.term);
        }
        if (searchInfo.query.type != null) {
            // The enum name is lowered with Locale.US so the value does not change with the device
            // locale, as it would with a Turkish dotless i.
            sq.put("type", searchInfo.query.type.toString().toLowerCase(Locale.US));
        }

        // attr maps become repeated q.attr or r.attr pairs, through toQueryList and the List
        // branch of flattenParams.
        if (!searchInfo.query.attr.isEmpty()) {
            sq.put("attr", toQueryList(searchInfo.query.attr));
        }

        if (searchInfo.result.from != null) {
            sr.put("from", String.valueOf(searchInfo.result.from));
        }
        if (searchInfo.result.total != null) {
            sr.put("total", String.valueOf(searchInfo.result.total));
        }
        if (searchInfo.result.isRefinement != null) {
            sr.put("refine", searchInfo.result.isRefinement ? "1" : "0");
        }
        if (searchInfo.result.perPage != null) {
            sr.put("pghc", String.valueOf(searchInfo.result.perPage));
        }
        if (searchInfo.result.page != null) {
            sr.put("pgno", String.valueOf(searchInfo.result.page));
        }
        if (!searchInfo.result.attr.isEmpty()) {
            sr.put("attr", toQueryList(searchInfo.result.attr));
        }
        // The r map is added only when at least one result field was set.
        if (!sq.isEmpty()) {
            data.put("q", sq);
        }
        if (!sr.isEmpty()) {
            data.put("r", sr);
        }
        return data;
    }

    /**
     * Entries with null or empty keys are dropped, and entries with empty values are sent as the
     * bare key. For example, {"color":"red","new":""} yields ["color=red","new"]. A null map gives
     * an empty list.
     */
    public final List<String> toQueryList(Map<String, String> map) {
        List<String> list = new ArrayList<String>();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getKey().length() > 0) {
                    if (entry.getValue() != null && entry.getValue().length() > 0) {
                        list.add(entry.getKey() + "=" + entry.getValue());
                    } else {
                        list.add(entry.getKey());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Strings shorter than max pass through unchanged. Others are cut so the result, suffix
     * included, is max long. With max 250 and suffix "...", a 300-char message becomes its first
     * 247 chars plus "...", and a 250-char string is likewise rewritten to 247 chars plus the
     * suffix.
     */
    public static String truncate(String val, int max, String suffix) {
        return val.length() < max ? val : val.substring(0, max - suffix.length()) + suffix;
    }

    /**
     * Returns null for no error info, and otherwise a map that may be empty. Every set field goes
     * into ev.v, which is created lazily so that no ev key appears when all fields are null. The
     * stack may use 2000 chars; the other text fields are capped at 250.
     */
    public final Map<String, Object> errorParams(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> ev = null;
        if (errorInfo.getMessage() != null) {
            ev = new HashMap<String, Object>();
            ev.put("msg", truncate(errorInfo.getMessage(), 250, "..."));
        }
        if (errorInfo.getCategory() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("t", truncate(errorInfo.getCategory(), 250, "..."));
        }
        if (errorInfo.getSeverity() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("lv", errorInfo.getSeverity().name());
        }
        if (errorInfo.getSource() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("src", truncate(errorInfo.getSource(), 250, "..."));
        }
        if (errorInfo.getLineNumber() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("lno", Integer.toString(errorInfo.getLineNumber()));
        }
        if (errorInfo.getColumnNumber() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("cno", Integer.toString(errorInfo.getColumnNumber()));
        }
        if (errorInfo.getStack() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("st", truncate(errorInfo.getStack(), 2000, "..."));
        }
        if (errorInfo.getErrorClass() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("ecl", truncate(errorInfo.getErrorClass(), 250, "..."));
        }
        if (errorInfo.getUrl() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("url", truncate(errorInfo.getUrl(), 250, "..."));
        }
        if (errorInfo.getStatus() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("sc", Integer.toString(errorInfo.getStatus()));
        }
        if (errorInfo.getErrorNumber() != null) {
            if (ev == null) {
                ev = new HashMap<String, Object>();
            }
            ev.put("eno", Integer.toString(errorInfo.getErrorNumber()));
        }

        Map<String, Object> dbg = new HashMap<String, Object>();
        if (errorInfo.debugInfo.description != null) {
            dbg.put("desc", (errorInfo.debugInfo.description));
        }
        // Frames are joined with '|' and the trailing separator is removed, so frames A and B
        // become "A|B". The empty check guarantees there is a separator to drop.
        if (errorInfo.debugInfo.stackTrace != null && !errorInfo.debugInfo.stackTrace.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement ste : errorInfo.debugInfo.stackTrace) {
                builder.append(ste.toString());
                builder.append('|');
            }
            builder.setLength(builder.length() - 1);
            dbg.put("st", builder.toString());
        }
        if (!dbg.isEmpty()) {
            data.put("dbg", dbg);
        }
        // Error fields nest one level deeper than other ev values and flatten to keys like
        // ev.v.msg.
        if (ev != null) {
            Map<String, Object> evi = new HashMap<String, Object>();
            evi.put("v", ev);
            data.put("ev", evi);
        }

        return data;
    }

    /**
     * _u always holds the visit count c, so it is never empty and is always returned. Coordinates
     * go out as x for longitude and y for latitude. lt is set only for a TypedLocation whose type
     * is fine, coarse or user.
     */
    public final Map<String, Object> locationParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> u = new HashMap<String, Object>();

        Location location = locationClient.getLocation();

        if (location != null) {
            if (location instanceof TypedLocation) {
                if (LocationType.FINE.equals(((TypedLocation) location).getType())) {
                    u.put("lt", "f");
                } else if (LocationType.COARSE.equals(((TypedLocation) location).getType())) {
                    u.put("lt", "c");
                } else if (LocationType.USER.equals(((TypedLocation) location).getType())) {
                    u.put("lt", "u");
                }
            }
            u.put("x", location.getLongitude());
            u.put("y", location.getLatitude());
        }

        u.put("c", sessionVisits);
        // Non-positive entries are skipped, so a history of [0, 5, 9] is sent as _u.ti=5 and
        // _u.ti=9; if none remain, ti is omitted.
        if (this.sessionTimestampHistory != null && this.sessionTimestampHistory.length > 0) {
            List<String> timestamps = new ArrayList<String>();
            for (long t : this.sessionTimestampHistory) {
                if (t > 0) {
                    timestamps.add(String.valueOf(t));
                }
            }
            if (!timestamps.isEmpty()) {
                u.put("ti", timestamps);
            }
        }
        if (!u.isEmpty()) {
            data.put("_u", u);
        }
        return data;
    }

    /**
     * Both values are "NA" before startSession. The getters synchronize on this, so a concurrent
     * session restart is seen either entirely before or entirely after.
     */
    public final Map<String, Object> sessionParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("_s", getSessionId());
        data.put("ddt", getDeviceDebugToken());
        return data;
    }

    /**
     * Build fields are included only when non-empty. os is always set, so ci is always present.
     */
    public final Map<String, Object> deviceParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> ci = new HashMap<String, Object>();

        if (Build.BRAND != null && Build.BRAND.length() > 0) {
            ci.put("mk", Build.BRAND);
        }
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.length() > 0) {
            ci.put("mn", Build.MANUFACTURER);
        }
        if (Build.ID != null && Build.ID.length() > 0) {
            ci.put("bd", Build.ID);
        }
        if (Build.MODEL != null && Build.MODEL.length() > 0) {
            ci.put("md", Build.MODEL);
        }
        if (Build.BOARD != null && Build.BOARD.length() > 0) {
            ci.put("ma", Build.BOARD);
        }
        ci.put("os", "Android");
        if (Build.VERSION.RELEASE != null && Build.VERSION.RELEASE.length() > 0) {
            ci.put("ov", Build.VERSION.RELEASE);
        }

        DisplayMetrics metrics = config.getContext().getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) config.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The screen is reported as width x height x bits x density, for example
        // "1080x1920x<bits>x480ppi". The real size from Display.getRealSize, which includes system
        // decorations, is preferred; if either side is 0, the display metrics size is used
        // instead.
        if (metrics != null && windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            int realWidth = JellyBeanOnly.getRealWidth(display);
            int realHeight = JellyBeanOnly.getRealHeight(display);
            if (realWidth != 0 && realHeight != 0) {
                ci.put("sc", realWidth + "x" + realHeight + "x" + getBitsPerPixel(display) + "x" + metrics.densityDpi + "ppi");
            } else {
                ci.put("sc", metrics.widthPixels + "x" + metrics.heightPixels + "x" + getBitsPerPixel(display) + "x" + metrics.densityDpi + "ppi");
            }
        }
        if (!ci.isEmpty()) {
            data.put("ci", ci);
        }

        return data;
    }

    /**
     * Wraps Display.getRealSize, which exists from API level 17; the annotation suppresses lint's
     * API-level warning for these calls.
     */
    @TargetApi(17)
    public static class JellyBeanOnly {
        public static int getRealWidth(Display display) {
            Point point = new Point();
            display.getRealSize(point);
            return point.x;
        }

        public static int getRealHeight(Display display) {
            Point point = new Point();
            display.getRealSize(point);
            return point.y;
        }


    }

    /**
     * Fills a PixelFormat through the deprecated static lookup and returns its bitsPerPixel field.
     */
    public static int getBitsPerPixel(Display display) {
        PixelFormat pixelFormat = new PixelFormat();
        //noinspection deprecation
        PixelFormat.getPixelFormatInfo(1, pixelFormat);
        return pixelFormat.bitsPerPixel;
    }

    /**
     * Like locationParams, this builds an _u map, here holding the device id from
     * DeviceUuidProvider; getStaticParams combines it with app and device data through
     * Util.mergeMaps.
     */
    public final Map<String, Object> userParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> u = new HashMap<String, Object>();
        u.put("id", DeviceUuidProvider.getInstance().getDeviceId(config.getContext()));
        if (!u.isEmpty()) {
            data.put("_u", u);
        }
        return data;
    }

    /**
     * Nothing is sent when there is no connected active network. Otherwise the code is 1 for
     * Wi-Fi, 3 for Ethernet and 0 for other types. Mobile gives 2 plus a subtype suffix: LTE gives
     * "2-5", HSDPA "2-4", and an unlisted subtype plain "2".
     */
    public final Map<String, Object> networkParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> co = new HashMap<String, Object>();
        NetworkInfo networkInfo = AndroidUtil.getActiveNetworkInfo(config.getContext());
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            String conType;
            if (ConnectivityManager.TYPE_WIFI == type) {
                conType = "1";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                if (TelephonyManager.NETWORK_TYPE_GPRS == subType) {
                    conType = "2-2";
                } else if (TelephonyManager.NETWORK_TYPE_EDGE == subType) {
                    conType = "2-3";
                } else if ((TelephonyManager.NETWORK_TYPE_UMTS == subType) || (TelephonyManager.NETWORK_TYPE_HSDPA == subType)) {
                    conType = "2-4";
                } else if (TelephonyManager.NETWORK_TYPE_LTE == subType) {
                    conType = "2-5";
                } else {
                    conType = "2";
                }
            } else if (ConnectivityManager.TYPE_ETHERNET == type) {
                conType = "3";
            } else {
                conType = "0";
            }
            co.put("t", conType);
        }
        if (!co.isEmpty()) {
            data.put("co", co);
        }
        return data;
    }

    /**
     * Returns null for no attributes. It may also return null when no field is set and there are
     * no custom attributes. It builds ev.x for interaction, ev.p for timing, ci.do and ci.vi for
     * orientation and viewport, cix for install time and campaign, and a top-level avp for a
     * non-empty referrer.
     */
    public final Map<String, Object> attributesParams(Attributes attributes) {
        if (attributes == null) {
            return null;
        }
        Map<String, Object> data = null;
        Map<String, Object> evi = null;
        Map<String, Object> ci = null;
        Map<String, Object> cix = null;

        if (attributes.isInteraction() != null) {
            evi = new HashMap<String, Object>();
            evi.put("x", attributes.isInteraction() ? "1" : "0");
        }

        if (attributes.device.orientation != null) {
            ci = new HashMap<String, Object>();
            ci.put("do", attributes.device.orientation);
        }

        if (attributes.device.viewport != null) {
            if (ci == null) {
                ci = new HashMap<String, Object>();
            }
            ci.put("vi", attributes.device.viewport);
        }

        // A non-empty referrer creates data early, and later steps reuse that map rather than
        // creating a new one.
        if (attributes.install != null) {
            String avp = null;
            if (attributes.install.referrer != null) {
                if (attributes.install.referrer.length() > 0) {
                    avp = attributes.install.referrer;
                    data = new HashMap<String, Object>();
                    data.put("avp", avp);
                }
            }
            if (attributes.install.installTime != null) {
                // An install time of 0 is kept; only negative values are left out.
                if (attributes.install.installTime > -1) {
                    if (cix == null) {
                        cix = new HashMap<String, Object>();
                    }
                    cix.put("ti", attributes.install.installTime);
                }
            }

            if (attributes.install.campaign != null && attributes.install.campaign.length() > 0) {
                if (cix == null) {
                    cix = new HashMap<String, Object>();
                }
                cix.put("ref", attributes.install.campaign);
            }

        }

        if (attributes.timing != null) {
            if (evi == null) {
                evi = new HashMap<String, Object>();
            }
            evi.put("p", attributes.timing);
        }

        if (ci != null && !ci.isEmpty()) {
            if (data == null) {
                data = new HashMap<String, Object>();
            }
            data.put("ci", ci);
        }
        if (evi != null && !evi.isEmpty()) {
            if (data == null) {
                data = new HashMap<String, Object>();
            }
            data.put("ev", evi);
        }
        if (cix != null && !cix.isEmpty()) {
            if (data == null) {
                data = new HashMap<String, Object>();
            }
            data.put("cix", cix);
        }

        // Custom attributes are converted by Util.toParamMap and merged over whatever was built,
        // even when data is still null.
        if (!attributes.customAttributes.isEmpty()) {
            data = new Util.MapMerger<String, Object>(data).merge(Util.toParamMap(attributes.customAttributes)).build();
        }
        return data;
    }

    /**
     * evitem selects the WPT shape. There, t is the item type's prefixed WPT name and n combines
     * type, page and event name. Otherwise t is the WA name, n is the raw event name, and auto=1
     * marks system events. Every event gets its id and a millisecond timestamp ti, which
     * getSortKey places right after the user timestamps.
     */
    public final Map<String, Object> eventParams(TrackableEvent ev, String page, boolean evitem, long eventId, Long pageViewReferenceEventId) {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> evi = new HashMap<String, Object>();

        if (evitem) {
            evi.put("t", TrackableEvent.TYPE_ITEM.prefixedWptName);
            evi.put("n", getWptEventName(ev.type, page, ev.eventName));
        } else {
            if (TrackableEvent.isSystemEvent(ev)) {
                evi.put("auto", "1");
            }
            evi.put("t", ev.type.waName);
            if (ev.eventName != null) {
                evi.put("n", ev.eventName);
            }
        }

        // Attribute events carry the referenced page-view id plus item and value, each only when
        // present.
        if (ev.type == TrackableEvent.TYPE_ATTR) {
            if (pageViewReferenceEventId != null) {
                evi.put("pid", String.valueOf(pageViewReferenceEventId));
            }
            if (ev.attrItem != null) {
                evi.put("i", ev.attrItem);
            }
            if (ev.attrValue != null) {
                evi.put("v", ev.attrValue);
            }
        }
        evi.put("id", String.valueOf(eventId));

        if (ev.pageType != null) {
            evi.put("pt", ev.pageType);
        }
        evi.put("ti", System.currentTimeMillis());
        data.put("ev", evi);
        return data;
    }

    /**
     * Segments are joined with ':' and empty parts are skipped. Page "home" with event name "open"
     * gives "<wptName>:home:open"; with no page it gives "<wptName>:open".
     */
    public String getWptEventName(TrackableEvent.Type type, String page, String evname) {
        StringBuilder builder = new StringBuilder();
        builder.append(type.wptName);
        if (page != null && page.length() > 0) {
            builder.append(':');
            builder.append(page);
        }
        if (evname != null && evname.length() > 0) {
            builder.append(':');
            builder.append(evname);
        }
        return builder.toString();
    }

    /**
     * Static data may come from the cache in getStaticParams, while location, session and network
     * data are read fresh on each call; getEmptyParams contributes nothing.
     */
    public Map<String, Object> commonRequestInfo(TrackableEvent ev) {
        Map<String, Object> data;
        data = Util.mergeMaps(Util.mergeMaps(getStaticParams(), locationParams()), Util.mergeMaps(sessionParams(), getEmptyParams()));
        data = Util.mergeMaps(data, networkParams());
        return data;
    }

    public final Map<String, Object> getEmptyParams() {
        return null;
    }

    /**
     * Synchronized on this. Without cachedParams set, app, device and user parameters are rebuilt
     * on every call, which repeats the package lookup and display queries.
     */
    public final synchronized Map<String, Object> getStaticParams() {
        if (cachedParams != null) {
            return cachedParams;
        }
        return Util.mergeMaps(Util.mergeMaps(appParams(), deviceParams()), userParams());
    }

    /**
     * acid is the configured id, and getSortKey puts it first in the query. av prefers versionName
     * and falls back to versionCode, so a null versionName with code 12 sends av=12.
     */
    public final Map<String, Object> appParams() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("enc", "utf-8");
        data.put("acid", config.id());
        data.put("v", "1.3");
        data.put("sdkv", "1.12.1-a");
        PackageManager packageManager = config.getContext().getPackageManager();
        PackageInfo packageInfo = AndroidUtil.getPackageInfo(config.getContext());
        if (packageInfo != null && packageManager != null) {
            CharSequence appName = packageInfo.applicationInfo.loadLabel(packageManager);
            if (packageInfo.versionName != null) {
                data.put("av", packageInfo.versionName);
            } else {
                data.put("av", String.valueOf(packageInfo.versionCode));
            }
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.packageName != null) {
                data.put("ap", packageInfo.applicationInfo.packageName);
            }
            if (appName != null) {
                data.put("an", appName.toString());
            } else {
                LOG.warn("label not found");
            }
        }
        return data;
    }

    /**
     * Each session start raises the persisted count by one and stores it back; the new value is
     * what _u.c reports.
     */
    public void updateSessionVisits() {
        int visits = prefs.getUploadCount();
        visits++;
        sessionVisits = visits;
        prefs.setUploadCount(visits);
    }

    /**
     * Uses seconds, not milliseconds. The id has the form "<seconds>-<suffix>", with the suffix
     * from Util.randomString(4), and is regenerated on every session start.
     */
    public synchronized void updateSessionTimestampAndId() {
        sessionTimestamp = (System.currentTimeMillis() / 1000);
        sessionId = sessionTimestamp + "-" + Util.randomString(4);
    }

    /**
     * nextInt(0xffff) yields 0 to 0xfffe, and each value is printed as four hex digits with
     * leading zeros; 255 becomes "00ff". The token has the form "xxxx-xxxx-xxxx" and is redrawn
     * each session.
     */
    public synchronized void updateDeviceDebugToken() {
        Random rand = new SecureRandom();
        deviceDebugToken = String.format("%04x-%04x-%04x", rand.nextInt(0xffff), rand.nextInt(0xffff), rand.nextInt(0xffff));
    }

    /**
     * The copy taken before sorting keeps the stored order and excludes the current session; that
     * copy is what locationParams sends. The stored array itself is sorted, passed with the new
     * session timestamp to Util.addTimestamp, and written back to preferences.
     */
    public void updateSessionTimestampHistory() {
        long[] ts = prefs.getUploadTimestamps();
        long[] sessionTimeStampHistroy = new long[ts.length];
        System.arraycopy(ts, 0, sessionTimeStampHistroy, 0, ts.length);
        Arrays.sort(ts);
        this.sessionTimestampHistory = sessionTimeStampHistroy;
        Util.addTimestamp(ts, getSessionTimestamp());
        prefs.setUploadTimestamps(ts);
    }

    /**
     * Produces the final query string: nested maps become dotted keys, then entries are ordered by
     * getSortKey.
     */
    public final String encodeParams(Map<String, Object> data) throws UnsupportedEncodingException {
        return encodeOrdered(flattenParams(data, null));
    }

    /**
     * Recurses into nested maps, extending the prefix, so {"ev":{"v":{"msg":"x"}}} yields
     * "ev.v.msg=x". Lists and sets repeat the key once per element. Values are URI-encoded, except
     * elements of itd or itf lists, whose rows itemTrackingRow has already encoded. A null leaf
     * value throws on toString.
     */
    public static List<String> flattenParams(Map<String, Object> params, String prefix) throws UnsupportedEncodingException {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Map<?, ?>) {
                list.addAll(flattenParams((Map<String, Object>) entry.getValue(), prefix != null ? prefix + "." + entry.getKey() : entry.getKey()));
            } else if (entry.getValue() instanceof List<?>) {
                if ("itd".equalsIgnoreCase(entry.getKey()) || "itf".equalsIgnoreCase(entry.getKey())) {
                    for (Object val : (List) entry.getValue()) {
                        list.add((prefix != null ? (prefix + "." + entry.getKey()) : entry.getKey()) + "=" + val.toString());
                    }
                } else {
                    for (Object val : (List) entry.getValue()) {
                        list.add((prefix != null ? (prefix + "." + entry.getKey()) : entry.getKey()) + "=" + (Uri.encode(val.toString())));
                    }
                }
            } else if (entry.getValue() instanceof Set<?>) {
                for (Object val : ((Set) entry.getValue())) {
                    list.add((prefix != null ? (prefix + "." + entry.getKey()) : entry.getKey()) + "=" + (Uri.encode(val.toString())));
                }
            } else {
                list.add((prefix != null ? (prefix + "." + entry.getKey()) : entry.getKey()) + "=" + (Uri.encode(entry.getValue().toString())));
            }
        }
        return list;
    }

    /**
     * Matching uses prefixes of the whole "key=value" string, so the value never affects the rank.
     * "_u.ti=5" ranks 4, "ev.t=click" ranks 6, and any unlisted key ranks last.
     */
    public static int getSortKey(String key) {
        if (key.startsWith("acid")) {
            return 1;
        } else if (key.startsWith("_s")) {
            return 2;
        } else if (key.startsWith("_u.id")) {
            return 3;
        } else if (key.startsWith("_u.ti")) {
            return 4;
        } else if (key.startsWith("ev.ti")) {
            return 5;
        } else if (key.startsWith("ev.")) {
            return 6;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Arrays.sort on objects is stable, so entries with equal rank keep their order from
     * flattenParams. Null entries sort first.
     */
    public String encodeOrdered(List<String> list) {
        String[] sortedArray = new String[list.size()];
        list.toArray(sortedArray);
        java.util.Arrays.sort(sortedArray, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                if (s == null) {
                    return s2 == null ? 0 : -1;
                }
                if (s2 == null) {
                    return 1;
                }
                int sortKey1 = getSortKey(s);
                int sortKey2 = getSortKey(s2);
                if (sortKey1 > sortKey2) {
                    return 1;
                }
                if (sortKey1 < sortKey2) {
                    return -1;
                }
                return 0;
            }
        });
        return Util.join('&', sortedArray);
    }

    /**
     * Returns null for a null or empty iterable. Null items and items without tracking data are
     * dropped, but evi still gets itv and itc. So any non-empty input yields a map, possibly with
     * itc 0 and no itf or itd. itf is sent as a single string of the sorted field names joined
     * with '_'.
     */
    public <T extends TrackableItem> Map<String, Object> itemTrackingData(Iterable<T> items) {
        if (items == null || !items.iterator().hasNext()) {
            return null;
        }
        Map<String, Object> itemTrackingParams = null;
        Map<String, Object> evi = null;
        List<String> itd = null;
        List<TrackableItem> actualItems = new ArrayList<TrackableItem>();
        String itf[] = null;
        for (TrackableItem item : items) {
            if (item != null) {
                Map<String, String> itemTrackingData = item.getItemTrackingData();
                if (itemTrackingData != null && !itemTrackingData.isEmpty()) {
                    actualItems.add(item);
                }
            }
        }

        itf = getItemTrackingFields(actualItems);

        evi = new HashMap<String, Object>();
        evi.put("itv", "1");
        evi.put("itc", actualItems.size());
        if (itf != null && itf.length > 0) {
            evi.put("itf", Util.join('_', itf));
        }
        itd = itemTrackingRows(actualItems, itf);
        if (itd != null && !itd.isEmpty()) {
            evi.put("itd", itd);
        }

        if (!evi.isEmpty()) {
            itemTrackingParams = new HashMap<String, Object>();
            itemTrackingParams.put("evi", evi);
        }
        return itemTrackingParams;
    }

    /**
     * Splits only when evi holds itv, itc, itf and at least two itd rows. Length is estimated as
     * headerLength plus the lengths of itf, itc and itv, then itemOverhead plus the row length for
     * each row, against a cap of 1024. For itf "id_name", itc 3 and itv "1", the base is
     * 39+7+1+1=48. Two 500-char rows cost 509 each, so the second would reach 1066 and starts a
     * new part.
     */
    public final List<Map<String, Object>> splitItemTrackingParams(Map<String, Object> params) {
        if (params.containsKey("evi")) {
            Object evi = params.get("evi");
            if (evi instanceof Map<?, ?>) {
                Object itv = ((Map<String, Object>) evi).get("itv");
                Object itc = ((Map<String, Object>) evi).get("itc");
                Object itf = ((Map<String, Object>) evi).get("itf");
                Object itdO = ((Map<String, Object>) evi).get("itd");
                List<String> itd = (List<String>) itdO;
                if (itv == null || itc == null || itf == null || itd == null || itd.size() <= 1) {
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    list.add(params);
                    return list;
                } else {

                    List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
                    Map<String, Object> commonProps = new HashMap<String, Object>(params);
                    commonProps.remove("evi");
                    int commonsize = headerLength + ((String) itf).length() + String.valueOf(itc).length() + ((String) itv).length();
                    int currentsize = commonsize;
                    List<String> splitedList = new ArrayList<String>();
                    for (String s : itd) {
                        if (currentsize + itemOverhead + s.length() > 1024) {
                            // A single row already over the cap cannot be split, so the original
                            // map is returned whole rather than as a partial split.
                            if (splitedList.isEmpty()) {
                                LOG.warn("maximum value (%d) for split item tracking parameters already" +
                                        "exceeded (%d) with one item data line", 1024, currentsize + itemOverhead + s.length());
                                List<Map<String, Object>> unchangedlist = new ArrayList<Map<String, Object>>();
                                unchangedlist.add(params);
                                return unchangedlist;
                            }
                            Map<String, Object> commonProps2 = new HashMap<String, Object>();
                            Map<String, Object> evi2 = new HashMap<String, Object>();
                            evi2.put("itv", itv);
                            evi2.put("itc", itc);
                            evi2.put("itf", itf);
                            evi2.put("itd", splitedList);
                            commonProps2.put("evi", evi2);
                            list.add(commonProps2);
                            splitedList = new ArrayList<String>();
                            currentsize = commonsize;
                        }
                        currentsize += itemOverhead + s.length();
                        splitedList.add(s);
                    }
                    Map<String, Object> commonProps2 = new HashMap<String, Object>();
                    Map<String, Object> evi2 = new HashMap<String, Object>();
                    evi2.put("itv", itv);
                    evi2.put("itc", itc);
                    evi2.put("itf", itf);
                    evi2.put("itd", splitedList);
                    commonProps2.put("evi", evi2);
                    list.add(commonProps2);
                    // Parts are tagged evi.itpart as "index_total", for example "1_2" and "2_2",
                    // and each receives the non-evi common parameters. commonProps has no evi key,
                    // so putAll leaves each part's evi intact. If everything fit into one part,
                    // control falls through and the original map is returned.
                    int max = list.size();
                    if (max > 1) {
                        int c = 1;
                        for (Map<String, Object> prepParam : list) {
                            Util.putNested(prepParam, "evi", "itpart", c + "_" + max);
                            prepParam.putAll(commonProps);
                            c++;
                        }
                        return list;
                    }
                }
            }
        }
        // Reached when there is no evi map; the input is returned as a single-element list.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(params);
        return list;
    }

    /**
     * Columns are the sorted union of all items' keys, which fixes the column order: items with
     * keys {b,a} and {c} give [a,b,c]. Every item must have non-null tracking data, which
     * itemTrackingData ensures by filtering.
     */
    public String[] getItemTrackingFields(List<TrackableItem> items) {
        Set<String> itfSet = new HashSet<String>();
        for (TrackableItem item : items) {
            itfSet.addAll(item.getItemTrackingData().keySet());
        }
        String itf[];
        if (!itfSet.isEmpty()) {
            itf = new String[itfSet.size()];
            itfSet.toArray(itf);
            Arrays.sort(itf);
        } else {
            itf = new String[0];
        }
        return itf;
    }

    /**
     * Returns null when there are no items or no fields, so itd is then left out of evi.
     */
    public final List<String> itemTrackingRows(List<TrackableItem> items, String itf[]) {
        if (items == null || items.isEmpty() || itf == null || itf.length == 0) {
            return null;
        }
        List<String> itd = new ArrayList<String>();
        for (TrackableItem i : items) {
            itd.add(itemTrackingRow(i, itf));
        }
        return itd;
    }

    /**
     * Each value is cut to 80 characters before URI encoding. '_' is then escaped as %5F, because
     * '_' separates the columns in the joined row. A field the item lacks stays null in the row.
     */
    public final String itemTrackingRow(TrackableItem item, String itf[]) {
        Map<String, String> itemTrackingData = item.getItemTrackingData();
        String row[] = new String[itf.length];
        for (int c = 0; c < itf.length; c++) {
            String value = itemTrackingData.get(itf[c]);
            if (value != null) {
                if (value.length() > 80) {
                    value = value.substring(0, 80);
                }
                value = Uri.encode(value);
                value = value.replace("_", "%5F");
                row[c] = value;
            } else {
                row[c] = null;
            }
        }
        return Util.join('_', row);
    }


    public synchronized String getSessionId() {
        return sessionId;
    }


    public synchronized String getDeviceDebugToken() {
        return deviceDebugToken;
    }

    public synchronized long getSessionTimestamp() {
        return sessionTimestamp;
    }

    /**
     * Pairs the handle for the new event with its requests; the handle exists even when no request
     * was built.
     */
    public static class Result {
        public final EventHandle handle;
        public final List<Request> requests;

        public Result(EventHandle handle, List<Request> requests) {
            this.handle = handle;
            this.requests = requests;
        }

        public EventHandle getHandle() {
            return handle;
        }

        public List<Request> getRequests() {
            return requests;
        }
    }


}
