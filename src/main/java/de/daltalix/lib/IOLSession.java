/*
 * Shared state lives in statics: the application Context from init, one session per type in
 * SESSIONS, and a single sender thread. init must come before getSessionForType, and
 * initIOLSession before logging, since body reads the offer and the Context. logEvent appends to
 * the session's own list and queues a send. send posts a snapshot and removes those events only on
 * a 2xx answer, so events logged in the meantime wait for the next send.
 */
package de.daltalix.lib;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.daltalix.lib.iomb.IOLDebug;
import de.daltalix.lib.iomb.IOLEvent;
import de.norviza.android.debug.ConfigurationsModel;

/**
 * The IOL session API of the audience measurement: one session per type, set up for an offer
 * (initIOLSession), running until it is terminated. While it runs, each logged event is posted with
 * the offer, the privacy setting and the user's consent string to the measurement's event server,
 * reached as the app's server "tracking" (ConfigurationsModel.serverUrl). Events whose post failed
 * stay logged until sendLoggedEvents sends them or clearLogs drops them.
 */
public final class IOLSession {

    private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);
    /**
     * One thread serves all sessions, so posts never overlap and each send starts only after the
     * previous one finished.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static Context context;

    private final IOLSessionType type;
    private final List<IOLEvent> logged = new ArrayList<>();
    private String offerIdentifier;
    private boolean debug;
    private IOLSessionPrivacySetting privacySetting;
    private String customConsent;
    /**
     * volatile because startSession, terminateSession and logEvent read or write it without
     * holding the session's lock.
     */
    private volatile boolean running;

    private IOLSession(IOLSessionType type) {
        this.type = type;
    }

    public static synchronized void init(Context context) {
        // Keeps the application Context rather than the caller's, so a passed Activity is not held
        // on to.
        IOLSession.context = context.getApplicationContext();
    }

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        if (context == null) {
            throw new IllegalStateException("IOLSession.init(Context) first");
        }
        // The same session object is returned for a type on every call; it is created on the first
        // request.
        return SESSIONS.computeIfAbsent(type, IOLSession::new);
    }

    /** Sets the session up for the offer and starts it. */
    public synchronized void initIOLSession(String offerIdentifier, boolean debug,
                                            IOLSessionPrivacySetting privacySetting) {
        this.offerIdentifier = offerIdentifier;
        this.debug = debug;
        this.privacySetting = privacySetting;
        running = true;
    }

    public synchronized void setCustomConsent(String consent) {
        customConsent = consent;
    }

    public void startSession() {
        running = true;
    }

    public void terminateSession() {
        running = false;
    }

    /** A terminated session logs nothing. */
    public void logEvent(IOLEvent event) {
        // An event logged before the session is first started is dropped too, since running starts
        // false.
        if (!running) {
            return;
        }
        synchronized (logged) {
            logged.add(event);
        }
        // Every logged event queues a send, and each send posts the whole backlog, not just this
        // event.
        sendLoggedEvents();
    }

    public void sendLoggedEvents() {
        SENDER.execute(this::send);
    }

    public static synchronized void clearLogs() {
        for (IOLSession session : SESSIONS.values()) {
            synchronized (session.logged) {
                session.logged.clear();
            }
        }
    }

    private void send() {
        final List<IOLEvent> events;
        synchronized (logged) {
            // Works on a copy so logging can go on while the post runs. The lock is held only
            // while copying.
            events = new ArrayList<>(logged);
        }
        if (events.isEmpty()) {
            return;
        }
        try {
            final String body = body(events).toString();
            final HttpURLConnection connection = (HttpURLConnection) new URL(
                    ConfigurationsModel.serverUrl("tracking", "https://iol.tracker.example") + "/iol")
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            connection.disconnect();
            // Only a 2xx status such as 200 or 204 removes the sent events. On any other status
            // they stay logged and go out again with the next send.
            if (code / 100 == 2) {
                synchronized (logged) {
                    // removeAll matches by equals, so events added while the post ran remain in
                    // the list.
                    logged.removeAll(events);
                }
            }
            if (debug) {
                IOLDebug.getLogListener().onLog(Log.DEBUG, "IOLSession", "events sent: " + code, null);
            }
        } catch (Exception e) {
            IOLDebug.getLogListener().onLog(Log.WARN, "IOLSession", "events not sent", e);
        }
    }

    /**
     * Synchronized on the session, so offer, privacy and consent are read together with respect to
     * initIOLSession and setCustomConsent.
     */
    private synchronized JSONObject body(List<IOLEvent> events) throws JSONException {
        final JSONArray array = new JSONArray();
        for (IOLEvent event : events) {
            // putOpt skips null values, so id, category and payload appear only when set; a
            // payload becomes a nested JSON object.
            array.put(new JSONObject()
                    .put("event", event.getEventIdentifier())
                    .put("state", event.getState())
                    .putOpt("id", event.getId())
                    .putOpt("category", event.getLabel())
                    .putOpt("payload", event.getPayload() == null ? null : new JSONObject(event.getPayload())));
        }
        return new JSONObject()
                .put("app", context.getPackageName())
                .put("type", type.name())
                .put("offer", offerIdentifier)
                .putOpt("privacy", privacySetting == null ? null : privacySetting.name())
                .putOpt("consent", customConsent)
                .put("events", array);
    }
}
