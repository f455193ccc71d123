/*
 * Sends page-view and lifecycle events to the IOLSession measurement library through one lazily
 * created instance, whose only state is an on/off flag read from KeyValueStorage. init must run
 * first: it creates the instance and starts the IOL session when the flag allows it. Each event
 * method then checks the instance and, if it is null, logs a warning and returns; otherwise it
 * forwards to IOLSession only while the flag is true. The IRL methods ignore both the instance and
 * the flag. onAppQuit flushes and stops the session and then discards the instance, so the next
 * init reads the stored flag again.
 */
package de.norviza.android.tracking;

import android.app.Activity;
import android.content.Context;

import de.norviza.android.application.GlobalConstants;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.daltalix.lib.IOLEventType;
import de.daltalix.lib.IOLSession;
import de.interrogare.lib.IRLSession;

public class AgofTracking {

    /**
     * Whether events may be sent. It is read from storage under "agof", with true passed as the
     * default, and setAllowAgof can change it at runtime without persisting it.
     */
    private boolean  agofAllowed;

    /**
     * Identifier passed to both the IOLSession and the IRLSession initialisation.
     */
    private static final String SZM_ID = "aadoertl";
    /**
     * Page names passed as the category to IOLSession.logEvent and also written to the log.
     */
    private static final String HOME_PAGE = "Startseite";
    private static final String CLEVERDIALER_PAGE = "CleverDialer";
    private static final String CONTENT_PAGE = "Verzeichnisinhalte";
    private static final String VIDEO_PAGE = "Verzeichnisinhalte-Video";
    private static final String OTHER_PAGE = "Sonstiges";

    private static AgofTracking instance;

    private AgofTracking(Context context) {
        agofAllowed = KeyValueStorage.getBoolean("agof", context, true);
    }

    /**
     * Only the first call, or the first after onAppQuit, creates the instance; later calls keep
     * its current flag. Each call made while tracking is allowed initialises the IOL session
     * again.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AgofTracking(context);
        }
        // Checked after creation, so a flag changed through setAllowAgof also decides whether
        // later init calls re-initialise.
        if (instance.isTrackingAllowed()) {
            IOLSession.initIOLSession(context, SZM_ID, GlobalConstants.isDebug());
        }
    }

    /**
     * Runs whatever the flag is and does not need init.
     */
    public static synchronized void initIRL(Activity activity) {
        IRLSession.initIRLSession(activity, SZM_ID);
    }

    /**
     * Changes only the in-memory flag of the current instance. Calls made before init are dropped
     * with a warning, and after onAppQuit clears the instance the next init reads storage again,
     * so the value set here does not carry over.
     */
    public static void setAllowAgof(boolean value) {
        if (instance == null) {
            Log.w("AGOF", "setAllowAgof(): instance is null! Call init(Context context) first");
            return;
        }

        instance.agofAllowed = value;
    }

    public static void startIRL() {
        IRLSession.startSession();
    }

    public static void stopIRL() {
        // Exceptions from terminating the IRL session are printed and swallowed, so stopping never
        // propagates an error to the caller.
        try {
            IRLSession.terminateSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStartPageOpened() {
        if (instance == null) {
            Log.w("AGOF", HOME_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewAppeared, HOME_PAGE, null);
            Log.i("AGOF", HOME_PAGE);
        }
    }

    public static void onCleverDialerPageOpened() {
        if (instance == null) {
            Log.w("AGOF", CLEVERDIALER_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewAppeared, CLEVERDIALER_PAGE, null);
            Log.i("AGOF", CLEVERDIALER_PAGE);
        }
    }

    public static void onContentPageOpened() {
        if (instance == null) {
            Log.w("AGOF", CONTENT_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewAppeared, CONTENT_PAGE, null);
            Log.i("AGOF", CONTENT_PAGE);
        }
    }

    public static void onVideoPlaying() {
        if (instance == null) {
            Log.w("AGOF", VIDEO_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewAppeared, VIDEO_PAGE, null);
            Log.i("AGOF", VIDEO_PAGE);
        }
    }

    public static void onOtherPageOpened() {
        if (instance == null) {
            Log.w("AGOF", OTHER_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewAppeared, OTHER_PAGE, null);
            Log.i("AGOF", OTHER_PAGE);
        }
    }

    /**
     * A refresh is always reported under CONTENT_PAGE, whichever screen calls it.
     */
    public static void onPageRefreshed() {
        if (instance == null) {
            Log.w("AGOF", CONTENT_PAGE + ": instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewRefreshed, CONTENT_PAGE, null);
            Log.i("AGOF", CONTENT_PAGE);
        }
    }

    /**
     * Uses the logEvent overload that takes no page name.
     */
    public static void onViewDisappeared() {
        if (instance == null) {
            Log.w("AGOF", "viewDisappeared event: instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.logEvent(IOLEventType.ViewDisappeared);
            Log.i("AGOF", "viewDisappeared event");
        }
    }

    public static void onAppStart() {
        if (instance == null) {
            Log.w("AGOF", "activitystart: instance is null! Call init(Context context) first");
            return;
        }
        if (instance.isTrackingAllowed()) {
            IOLSession.onActivityStart();
            Log.i("AGOF", "activitystart");
        }
    }

    /**
     * Synchronized like init, so clearing the instance cannot interleave with init creating or
     * using it.
     */
    public static synchronized void onAppQuit() {
        if (instance == null) {
            Log.w("AGOF", "onActivityStop: instance is null! Call init(Context context) first");
            return;
        }

        // Pending events are sent before the session stops. A NullPointerException from these
        // library calls is ignored, so the instance is still cleared below.
        try {
            if (instance.isTrackingAllowed()) {
                IOLSession.sendLoggedEvents();
                IOLSession.onActivityStop();
                Log.i("AGOF", "onActivityStop");
            }
        } catch (NullPointerException ignore) {}

        // Once the instance is cleared, every event method does nothing but warn until init runs
        // again.
        instance = null;
    }

    private boolean isTrackingAllowed() {
        return agofAllowed;
    }
}
