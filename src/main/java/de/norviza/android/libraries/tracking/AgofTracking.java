/*
 * Keeps one static AgofTracking that owns the SZM IOLSession and a QdsInappWrapper survey
 * invitation. init creates the instance, and its constructor reads the stored consent flag and
 * initializes the session. setAllowAgof stores a new flag, re-initializes or terminates the
 * session when the flag changes, and creates the instance if none exists. The view, app-start and
 * orientation methods log events only when an instance exists and tracking is allowed; otherwise
 * they warn. onAppQuit flushes and ends the session, then drops the instance. init must run before
 * the event methods, and initIRL before startIRL.
 */
package de.norviza.android.libraries.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.daltalix.android.qdslib.QdsInappWrapper;
import de.daltalix.lib.IOLDeviceOrientationEvent;
import de.daltalix.lib.IOLOpenAppEvent;
import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionPrivacySetting;
import de.daltalix.lib.IOLSessionType;
import de.daltalix.lib.IOLViewEvent;
import de.cyrilin.app.androidlog.Log;

/**
 * Wraps the DALTALIX SZM session as a single shared instance; consent is persisted under the
 * "agof" key and read on construction.
 */
public class AgofTracking {


    /**
     * Passed to initIOLSession on every initialization.
     */
    public final boolean isDebug;

    /**
     * Shared instance, created by init or setAllowAgof and set back to null by onAppQuit.
     */
    public static AgofTracking instance;

    /**
     * Stays null until initIRL runs; startIRL does nothing until then.
     */
    public QdsInappWrapper qdsInappWrapper;

    /**
     * Mirrors the stored "agof" value and chooses the consent value sent to the session.
     */
    public boolean agofAllowed;
    /**
     * Guard for initAtMostOnce. setAllowAgof resets it when consent changes so the session is
     * initialized again.
     */
    public boolean inited = false;


    /**
     * The session is initialized even when consent is off; the delayed consent call then sends the
     * refusing value.
     */
    public AgofTracking(final Context context, final boolean isDebug) {
        this.agofAllowed = KeyValueStorage.getBoolean("agof", context, false);
        this.isDebug = isDebug;
        initAtMostOnce(context);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; later calls do nothing.
     */
    public static synchronized void init(final Context context) {
        if(AgofTracking.instance == null){
            AgofTracking.instance = new AgofTracking(context, false);
        }
    }

    /**
     * The value is stored first, so a newly created instance reads it back in its constructor.
     * When consent turns on, initAtMostOnce returns true after a successful re-initialization, so
     * startSession runs only when that re-initialization threw. When consent turns off, the
     * session is terminated.
     */
    public static void setAllowAgof(boolean newValue, final Context context){
        KeyValueStorage.saveKeyValue(context,"agof", newValue);
        if(instance == null){
            instance = new AgofTracking(context, false);
        }else{
            boolean changed = newValue != instance.agofAllowed;
            instance.agofAllowed = newValue;
            if(changed){
                instance.inited = false;
                if(newValue){
                    if(!instance.initAtMostOnce(context)) {
                        final IOLSession session =
                                de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                        session.startSession();
                    }
                }else{
                    final IOLSession session =
                            de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                    session.terminateSession();
                }
            }
        }
    }

    /**
     * Returns true only when it actually initialized and consent is on. It returns false when
     * already initialized, when consent is off, or when initialization threw; in the last case
     * inited stays false, so a later call tries again. The consent is posted to the main looper
     * after 1000 ms and, if that call throws, retried once 500 ms later, at about 1500 ms. Both
     * lambdas read agofAllowed when they run, so a change made during the delay is sent.
     */
    public final boolean initAtMostOnce(Context context) {
        if(!inited){
            Log.info("AGOF", "initializing " + this.agofAllowed);
            IOLSession.init(context.getApplicationContext());
            try {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.initIOLSession("DALTALIX_OFFER_ID", isDebug, IOLSessionPrivacySetting.LIN);
                // the consent is set delayed and retried once on failure
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            try {
                                IOLSession.getSessionForType(IOLSessionType.SZM)
                                        .setCustomConsent(
                                            this.agofAllowed ? "0000810141" : "0000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        () -> {
                                            try {
                                                IOLSession.getSessionForType(IOLSessionType.SZM)
                                                        .setCustomConsent(
                                                                this.agofAllowed ? "0000810141" : "0000000000");
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        },
                                    500
                                );
                            }
                        },
                    1000
                );
                // Set after the consent call is only scheduled, so inited can be true before any
                // consent has been sent.
                inited = true;
                return this.agofAllowed;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Requires init first. The survey invitation is shown with the current consent flag as its
     * switch.
     */
    public static synchronized void initIRL(Activity context) {
        if (instance != null) {
            instance.qdsInappWrapper = new QdsInappWrapper(context);
            instance.qdsInappWrapper.showSurveyInvitation(
                    "DALTALIX_OFFER_ID",
                    "de",
                    instance.agofAllowed
            );
            Log.info("AGOF", "AG:{}", "initIRL done");
        } else {
            Log.warn("AGOF", "initIRL(): instance is null! Call init(Context context) first");
        }
    }

    /**
     * Passes true regardless of the consent flag, and only after initIRL has created the wrapper.
     */
    public static void startIRL() {
        if (instance != null && instance.qdsInappWrapper != null) {
            instance.qdsInappWrapper.showSurveyInvitation("DALTALIX_OFFER_ID", "de", true);
            Log.info("AGOF", "AG:{}", "startIRL done");
        }
    }

    /**
     * There is no null check; a missing instance or wrapper raises a NullPointerException, which
     * the catch prints like any other exception.
     */
    public static void stopIRL() {
        try {
            instance.qdsInappWrapper.showSurveyInvitation("DALTALIX_OFFER_ID", "de", false);
            Log.info("AGOF", "AG:{}", "stopIRL done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other view methods, logs an Appeared view event under a fixed view id only when
     * consent is on, and only warns when no instance exists.
     */
    public static void onStartPageOpened() {
        final String viewId = "Startseite";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Appeared,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    public static void onCleverDialerPageOpened() {
        final String viewId = "CleverDialer";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Appeared,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    /**
     * Uses the same view id as onPageRefreshed; the two differ only in event type, Appeared here
     * versus Refreshed there.
     */
    public static void onContentPageOpened() {
        final String viewId = "Verzeichnisinhalte";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Appeared,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    /**
     * Video playback is logged as an Appeared view under its own view id, not as a separate event
     * type.
     */
    public static void onVideoPlaying() {
        final String viewId = "Verzeichnisinhalte-Video";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Appeared,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    public static void onOtherPageOpened() {
        final String viewId = "Sonstiges";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Appeared,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    /**
     * Logs a Refreshed event, so a refresh is not counted as a new appearance of the page.
     */
    public static void onPageRefreshed() {
        final String viewId = "Verzeichnisinhalte";
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLViewEvent(
                        IOLViewEvent.IOLViewEventType.Refreshed,
                        viewId,
                        null
                ));
                Log.info("AGOF", viewId);
            }
        } else {
            Log.warn("AGOF", "{}: instance is null! Call init(Context context) first", viewId);
        }
    }

    /**
     * Logs an open-app event of type Other, under the same consent and instance checks as the view
     * events.
     */
    public static void onAppStart() {
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        de.daltalix.lib.IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLOpenAppEvent(IOLOpenAppEvent.IOLOpenAppEventType.Other));
                Log.info("AGOF", "activitystart");
            }
        } else {
            Log.warn("AGOF", "activitystart: instance is null! Call init(Context context) first");
        }
    }

    /**
     * Logs a device orientation Changed event under the same consent and instance checks.
     */
    public static void onOrientationChange() {
        if (instance != null) {
            if (instance.isTrackingAllowed()) {
                final IOLSession session =
                        IOLSession.getSessionForType(IOLSessionType.SZM);
                session.logEvent(new IOLDeviceOrientationEvent(IOLDeviceOrientationEvent.IOLDeviceOrientationEventType.Changed));
                Log.info("AGOF", "onOrientationChange");
            }
        } else {
            Log.warn("AGOF", "onOrientationChange: instance is null! Call init(Context context) first");
        }
    }

    /**
     * When consent is on, sends the logged events, terminates the session and clears the logs, in
     * that order. A NullPointerException from these calls is ignored. The instance is cleared in
     * either case, so the event methods only warn until init runs again.
     */
    public static synchronized void onAppQuit(final Context context) {
        if (instance != null) {
            try{
                if(instance.agofAllowed){
                    final IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
                    session.sendLoggedEvents();
                    session.terminateSession();
                    IOLSession.clearLogs();
                    Log.info("AGOF", "onActivityStop");
                }
            }catch(NullPointerException ignore){/*nop*/}
            instance = null;
        } else {
            Log.warn("AGOF", "onActivityStop: instance is null! Call init(Context context) first");
        }
    }

    /**
     * Equals agofAllowed, so every event method follows the stored consent.
     */
    public final boolean isTrackingAllowed() {
        return agofAllowed;
    }

}
