/*
 * Drives the SDK end to end under Robolectric: each test configures it as the host app does, sends
 * phone-state and outgoing-call broadcasts into the application, then waits for the activities it
 * starts, the windows it adds and the event broadcasts it sends. Lookups, the spam list download
 * and tracking go to the servers StubServers starts once per class, so assertions name the spam
 * number and the directory entry those servers hold. Static singletons are cleared before every
 * test, because each test gets a new Application while the SDK keeps its instances in static
 * fields. Background work is awaited by polling helpers that run the paused main looper in 20 ms
 * steps. Started intents are buffered in a shared list, so one helper's scan doesn't lose intents
 * that a later helper needs.
 */
package de.evlavo.cdand.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.evlavo.cdand.controller.receiver.AbstractPhoneCallReceiver;
import de.evlavo.cdand.model.api.SpamNumberAO;
import de.evlavo.cdand.model.db.SpamNumberDatabase;
import de.evlavo.cdand.sdk.controller.CoreFeatureHelper_;
import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.controller.activity.OnboardingActivity_;
import de.evlavo.cdand.sdk.controller.activity.PostCallOverlayActivity;
import de.evlavo.cdand.sdk.controller.activity.PostCallOverlayActivity_;
import de.evlavo.cdand.sdk.controller.activity.PreCallOverlayActivity;
import de.evlavo.cdand.sdk.controller.activity.PreCallOverlayActivity_;
import de.evlavo.cdand.sdk.controller.precall.PreCallOverlay_;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.api.CdwsRestTemplate_;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Category;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.model.event.RawEvent;
import de.evlavo.cdand.sdk.model.event.SdkEvent;
import de.evlavo.cdand.sdk.model.event.SdkEventMapper;
import de.evlavo.cdand.sdk.model.onboarding.Frequency;
import de.evlavo.cdand.util.GsonFactory;
import de.norviza.android.cleverdialer.CdExtendedSettingsActivity;
import de.norviza.android.cleverdialer.CleverDialerTestActivity;
import de.norviza.android.debug.ConfigurationsIntegration;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.tracking.Wipe;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.cdws.CdwsServer;
import de.norviza.stubs.tracking.TrackingCollector;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The caller-ID SDK from its entry points, against the web service stand-in of stubs/ (spam list
 * +4915112345678; directory entry "Bäckerei Sonnenschein" +4930123456 with three bakeries nearby).
 */
@RunWith(RobolectricTestRunner.class)
public class CleverDialerSdkTest {

    /**
     * International form. The spam warning test inserts this form but rings the national form
     * "0151 12345678", so it passes only if the SDK matches the ringing number against this stored
     * form.
     */
    private static final String SPAM_NUMBER = "+4915112345678";
    /**
     * National form of the directory number. The SAVE event reports it back as +4930123456, so the
     * SDK's own conversion of the number is part of what the tests check.
     */
    private static final String BAKERY_NATIONAL = "030 123456";
    private static final String BAKERY = "Bäckerei Sonnenschein";

    private Application app;
    /**
     * getNextStartedActivity consumes each intent from the shadow, so drained intents are kept
     * here for later awaitStarted calls, and an intent is removed only when a wait matches it.
     */
    private final List<Intent> started = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        // Started once before any test, so every lookup, download and tracking request has a
        // server to reach.
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        // A new Application for each test, so the shadow's started-activity and broadcast
        // histories begin empty.
        app = RuntimeEnvironment.getApplication();
        // frames wait for the clock (the pre-call overlay's swipe hint animates without end): see runMainLooper
        ShadowChoreographer.setPaused(true);
        // the SDK's singletons outlive a test; each test starts from a new application
        reset(OverlayManager_.class, "instance_");
        reset(PreCallOverlay_.class, "instance_");
        reset(CdwsRestTemplate_.class, "instance_");
        // The database keeps its singleton under a different field name. reset looks the field up
        // by name, so a renamed field makes every test fail in setUp with NoSuchFieldException.
        reset(SpamNumberDatabase.class, "sInstance");
        reset(AbstractPhoneCallReceiver.class, "sListener");
        // The tracker is a public static and is nulled directly;
        // postCallOverlayEventsReachTheAppsReceiver sets it again through Wipe.init.
        WipeBase.tracker = null;
    }

    @Test
    public void onboardingStoresTheUsageAcceptance() {
        // A plain activity serves as the host, and its shadow records the onboarding intent that
        // the SDK starts from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CleverDialerSdk.enableOnboardingProcess(host, false, new Frequency(7, 3, 90));

        Intent onboarding = shadowOf(host).getNextStartedActivity();
        assertEquals(OnboardingActivity_.class.getName(), onboarding.getComponent().getClassName());
        // Built from the started intent, so the activity gets the same extras the SDK put in.
        OnboardingActivity_ activity = Robolectric.buildActivity(OnboardingActivity_.class, onboarding).setup().get();
        assertEquals(app.getString(R.string.cd_sdk_activation_overlay_title), text(activity.findViewById(R.id.headline)));
        // Still false before the click, so the true value read afterwards can only come from the
        // button.
        assertFalse(PreferencesManager_.getInstance_(app).isCdSdkUsageAccepted());

        activity.findViewById(R.id.btn_right).performClick();

        // Read under the raw key from the default shared preferences rather than through
        // PreferencesManager_, which pins down where the value is stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cd_sdk_usageAccepted", false));
    }

    @Test
    public void configureStoresTheHostsFlagsWhereTheFeaturesReadThem() {
        // Spam protection is set off and caller ID on, so the asserts below can tell a flag the
        // host set from a default.
        CleverDialerSdk.configure(app, new Config.Builder().supportSpamProtection(false).supportCallerId(true).build());

        assertFalse(CoreFeatureHelper_.getInstance_(app).getFeatureSpamProtection().isSupported());
        assertTrue(CoreFeatureHelper_.getInstance_(app).getFeatureCallerId().isDesired());
        // a flag the host left unset gets its default
        assertFalse(CoreFeatureHelper_.getInstance_(app).getFeatureOnlineBookingCallInterceptor().isSupported());
        // and the daily spam list update is scheduled
        assertEquals(AlarmManager.INTERVAL_DAY, shadowAlarmManager().peekNextScheduledAlarm().interval);
    }

    @Test
    public void spamListUpdateFillsTheDatabase() {
        configureAsTheApp();
        // Wi-Fi is reported as the active network before the alarm fires, for the download the
        // alarm starts.
        connectWifi();

        // Fires the alarm that configure scheduled directly, instead of advancing the clock a day.
        shadowAlarmManager().fireAlarm(shadowAlarmManager().peekNextScheduledAlarm());

        // The size is stored after the download runs off the main thread, so it is polled; three
        // is the count of the list that the server returns.
        await(() -> PreferencesManager_.getInstance_(app).getSpamListSize() == 3);
        // Found by its normalized form, which is the form SPAM_NUMBER is written in.
        assertNotNull(onWorker(() -> SpamNumberDatabase.getInstance(app).spamNumberDao().findByNormalizedPhone(SPAM_NUMBER)));
        assertTrue(PreferencesManager_.getInstance_(app).getLastSpamNumberUpdate().getMillis() > 0);
    }

    @Test
    public void incomingCallFromASpamNumberShowsTheSpamWarning() {
        configureAsTheApp();
        activate();
        // Written straight into the database, so this test needs no download and no network.
        insertSpamNumber(SPAM_NUMBER);

        ringing("0151 12345678");

        View overlay = openPreCallOverlay();
        assertEquals(app.getString(R.string.cd_sdk_spam_displayname), text(overlay.findViewById(R.id.txt_displayName)));
    }

    @Test
    public void callFromADirectoryNumberShowsTheEntryBeforeAndAfterTheCall() {
        configureAsTheApp();
        activate();

        ringing(BAKERY_NATIONAL);
        View overlay = openPreCallOverlay();
        assertEquals(BAKERY, text(overlay.findViewById(R.id.txt_displayName)));

        // Off-hook and then idle ends an answered call, which leads to the post-call overlay
        // awaited below.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, BAKERY_NATIONAL);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, BAKERY_NATIONAL);

        // Matched by both the class and the exact action that the post-call intent carries.
        Intent postCall = awaitStarted(PostCallOverlayActivity_.class, "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB");
        // The call info travels as JSON in a string extra and is parsed with the SDK's own Gson
        // setup, so the field names on both sides must agree.
        PostCallInfo info = GsonFactory.get().fromJson(
                postCall.getStringExtra(PostCallOverlayActivity.KEY_EXTRAS_POST_CALL_INFO), PostCallInfo.class);
        assertEquals(PostCallInfo.PostCallType.DEFAULT, info.getPostCallType());
        PostCallOverlayActivity_ activity = Robolectric.buildActivity(PostCallOverlayActivity_.class, postCall).setup().get();
        assertEquals(BAKERY, text(activity.findViewById(R.id.txt_displayName)));

        // "save" goes to the host app as an event carrying the entry, and to the web service's statistics
        activity.findViewById(R.id.btn_left).performClick();
        // awaitEvent polls the broadcast history for the SAVE label, and the mapper turns the raw
        // event into the SdkEvent that the host receives.
        SdkEvent save = SdkEventMapper.map(awaitEvent(Label.SAVE));
        // contactIndex selects which remote contact the event is about.
        assertEquals(BAKERY, save.getRemoteContacts().get(save.getContactIndex()).getDisplayName());
        assertEquals("+4930123456", save.getRelevantPhoneNumber());
        assertEquals("https://directory.example/entry/oe-1001",
                save.getRemoteContacts().get(0).getProfileUri().toString());
        // The statistic is sent in the background, so the server's recorded events are polled for
        // one whose label field is SAVE.
        await(() -> CdwsServer.events().stream()
                .anyMatch(e -> e.has("label") && "SAVE".equals(e.get("label").getAsString())));
    }

    /** The app's caller-ID test screen, started by its component, opens the pre-call overlay for the typed number. */
    @Test
    public void testScreenOpensThePreCallOverlay() {
        configureAsTheApp();
        activate();
        // as the system starts it: a component the manifest doesn't declare ends in ActivityNotFoundException
        shadowOf(app).checkActivities(true);
        // NEW_TASK is required whenever an activity is started from an Application context rather
        // than an activity.
        app.startActivity(new Intent().setComponent(new ComponentName(app, CleverDialerTestActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // A null action makes awaitStarted match on the class alone.
        CleverDialerTestActivity screen = Robolectric.buildActivity(CleverDialerTestActivity.class,
                awaitStarted(CleverDialerTestActivity.class, null)).setup().get();

        ((TextView) screen.findViewById(de.norviza.android.R.id.phonenumber)).setText(BAKERY_NATIONAL);
        // The test screen's views come from the app's resources, while the overlay's views come
        // from the SDK's R.
        screen.findViewById(de.norviza.android.R.id.open_precall).performClick();

        assertEquals(BAKERY, text(openPreCallOverlay().findViewById(R.id.txt_displayName)));
    }

    @Test
    public void unsuccessfulOutgoingCallToABusinessShowsItsAlternatives() {
        configureAsTheApp();
        activate();

        // The state broadcasts that follow carry no number, so the number that reaches the
        // post-call overlay can only come from this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, BAKERY_NATIONAL));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // Idle right after off-hook ends the outgoing call. With restrictToUnsuccessfulCalls set
        // in configureAsTheApp, getting ALTERNATIVES below shows that the SDK counts this call as
        // unsuccessful.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent postCall = awaitStarted(PostCallOverlayActivity_.class, "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB");
        PostCallInfo info = GsonFactory.get().fromJson(
                postCall.getStringExtra(PostCallOverlayActivity.KEY_EXTRAS_POST_CALL_INFO), PostCallInfo.class);
        assertEquals(PostCallInfo.PostCallType.ALTERNATIVES, info.getPostCallType());
        // the called entry itself is not one of its alternatives, and there are three at most
        assertEquals(3, info.getAlternatives().size());
        for (int i = 0; i < 3; i++) {
            assertFalse(BAKERY.equals(info.getAlternatives().get(i).getDisplayName()));
        }
    }

    /**
     * The SDK's event broadcast reaches the app's receiver as the manifest registers it: the overlay's
     * page view goes out through the app's WIPE tracking, and the overlay's menu opens the
     * SDK settings the app hosts.
     */
    @Test
    public void postCallOverlayEventsReachTheAppsReceiver() {
        // the WIPE tracker (set aside in setUp), set up again as the start does (OetbApplication), now
        // that the collector runs; a normal permission of the manifest, granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Sets WipeBase.tracker again after setUp nulled it, so the page view below can reach the
        // collector.
        Wipe.init(ConfigurationsIntegration.read(app), app);
        configureAsTheApp();
        activate();
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, BAKERY_NATIONAL));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent postCall = awaitStarted(PostCallOverlayActivity_.class, "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB");

        // Set up through resume before the tracking wait begins.
        PostCallOverlayActivity_ overlay = Robolectric.buildActivity(PostCallOverlayActivity_.class, postCall).setup().get();

        // the receiver tracks the alternatives page; the tracker's request reaches the collector
        await(() -> TrackingCollector.received().stream()
                .anyMatch(r -> r.uri.startsWith("/tracking/") && r.uri.contains("CD_Postcall_Alternativen")));

        // Opens the settings activity that the app hosts; it is awaited by class alone.
        overlay.findViewById(R.id.btn_menu).performClick();

        Intent settings = awaitStarted(CdExtendedSettingsActivity.class, null);
        CdExtendedSettingsActivity activity = Robolectric.buildActivity(CdExtendedSettingsActivity.class, settings).setup().get();
        // Runs work that setup posted before the activity's views are searched.
        runMainLooper();
        // An activity that called finish during setup would fail here before the view checks run.
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(de.norviza.android.R.string.pref_title_cd_term), activity.getSupportActionBar().getTitle());
        // shows searches the whole content frame, so the title is found wherever the settings list
        // places it.
        assertTrue(shows(activity.findViewById(de.norviza.android.R.id.content_frame),
                app.getString(R.string.cd_sdk_pref_title_spam_protection)));
    }

    @Test
    public void numberTheServerDoesNotKnowGivesNoDetailsAndNoOverlay() {
        configureAsTheApp();
        activate();

        // A number the server holds no entry for.
        ringing("030 9876543");

        // The event is the only sign that the lookup has finished, so it is awaited before the
        // test checks that no overlay started.
        RawEvent event = awaitEvent(Label.NO_DETAILS);
        assertEquals(Category.PRECALL_OVERLAY, event.getCategory());
        assertEquals(Action.INCOMING_CALL, event.getAction());
        runMainLooper();
        // Runs pending work and collects every started intent, so an overlay started late would
        // still appear in the list.
        collectStarted();
        for (Intent intent : started) {
            // The list may hold other intents; only the pre-call overlay class fails the test.
            assertFalse(PreCallOverlayActivity_.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void callsAreLeftAloneUntilTheUsageIsAccepted() {
        configureAsTheApp();
        // Overlay permission is granted but usage is not accepted, so the test checks the
        // acceptance condition alone.
        ShadowSettings.setCanDrawOverlays(true);

        ringing(BAKERY_NATIONAL);

        // phoneState already ran the looper; this extra run lets posted work finish before the
        // lists are checked.
        runMainLooper();
        collectStarted();
        assertTrue(started.isEmpty());
        // No overlay type is recorded either, so no overlay was queued even without an activity
        // start.
        assertNull(OverlayManager_.getInstance_(app).getCurrentOverlayType());
    }

    // region helpers

    /** The configuration the app gives the SDK (CdSupport.configureCleverDialer). */
    private void configureAsTheApp() {
        Config.Alternatives.Params alternatives = new Config.Alternatives.Params();
        alternatives.includeMoreButton(false);
        // The outgoing-call tests rely on alternatives being limited to unsuccessful calls.
        alternatives.restrictToUnsuccessfulCalls(true);
        // configure also schedules the daily alarm that spamListUpdateFillsTheDatabase fires.
        CleverDialerSdk.configure(app, new Config.Builder()
                .supportCallerId(true)
                .supportSpamProtection(true)
                .supportAlternativeSuggestions(true, alternatives)
                .supportAddressBookAccess(true)
                .supportNotifications(true)
                .supportBookingLinks(true)
                .supportProfileButton(true)
                .supportRateButton(false)
                .supportOnlineBookingCallInterceptor(false)
                .writeLogs(false)
                .build());
    }

    private void activate() {
        // Both conditions for the SDK to act on calls; callsAreLeftAloneUntilTheUsageIsAccepted
        // sets only the overlay permission.
        PreferencesManager_.getInstance_(app).setCdSdkUsageAcceptance(true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void insertSpamNumber(String number) {
        onWorker(() -> {
            SpamNumberDatabase.getInstance(app).spamNumberDao().insertAll(new SpamNumberAO(number));
            // Returns null only to fit Callable.
            return null;
        });
    }

    /** Room refuses the main thread. */
    private static <T> T onWorker(Callable<T> task) {
        try {
            // get blocks until the task ends and rethrows any failure wrapped in an
            // ExecutionException, which becomes an IllegalStateException here.
            return Executors.newSingleThreadExecutor().submit(task).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void ringing(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    private void phoneState(String state, String number) {
        // Shaped like the system's phone-state broadcast: the state extra is always set, the
        // number only when one is given.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        // Outgoing calls pass null here, because their number comes from NEW_OUTGOING_CALL.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        // Delivery to the receivers goes through the main looper, so the looper is run right after
        // sending.
        app.sendBroadcast(intent);
        runMainLooper();
    }

    /** Opens the pre-call overlay the SDK asked for and returns its window. */
    private View openPreCallOverlay() {
        Intent intent = awaitStarted(PreCallOverlayActivity_.class, null);
        // Checked before the activity is built, so missing call info fails with a clear assertion.
        assertNotNull(intent.getStringExtra(PreCallOverlayActivity.KEY_EXTRAS_CALL_INFO));
        Robolectric.buildActivity(PreCallOverlayActivity_.class, intent).setup();
        // The overlay is found among the window manager's views, not in the activity's own
        // content.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View window : windows) {
            // The window that holds the contact tile is the overlay; other windows, such as the
            // activity's, are skipped.
            if (window.findViewById(R.id.cd_sdk_contact_tile) != null) {
                return window;
            }
        }
        fail("no pre-call overlay window");
        // fail always throws; the return is only needed for the method to compile.
        return null;
    }

    private Intent awaitStarted(Class<?> activity, String action) {
        // A one-element array, because the lambda can't assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            collectStarted();
            for (Intent intent : started) {
                // A null action matches any action.
                if (activity.getName().equals(intent.getComponent().getClassName())
                        && (action == null || action.equals(intent.getAction()))) {
                    found[0] = intent;
                    // Removed so that a later wait for the same class needs a newly started
                    // intent; removing inside the loop works because the method returns right
                    // away.
                    started.remove(intent);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void collectStarted() {
        Intent intent;
        // Drains the shadow's queue until it returns null.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
    }

    private RawEvent awaitEvent(Label label) {
        RawEvent[] found = new RawEvent[1];
        await(() -> {
            // The shadow keeps every broadcast that was sent, so an earlier event with the same
            // label also matches; the first one in send order is returned.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("de.evlavo.cdand.sdk.SDK_EVENT".equals(intent.getAction())) {
                    // The event travels as a Serializable extra under EXTRA_DATA_EVENT.
                    RawEvent event = (RawEvent) intent.getSerializableExtra("EXTRA_DATA_EVENT");
                    if (label.equals(event.getLabel())) {
                        found[0] = event;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; the SDK's lookups run on background threads. */
    private static void await(BooleanSupplier condition) {
        // A ten-second limit. Each round runs 20 ms of looper time and sleeps 20 ms of real time,
        // so there are at most about 250 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            runMainLooper();
            try {
                // The real sleep gives background threads time to progress; the looper's clock is
                // simulated and doesn't advance by itself.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what is due on the main thread, with one frame for the views waiting to be laid out. */
    private static void runMainLooper() {
        // idleFor advances the paused clock by 20 ms, which covers one frame at 60 Hz (about 16.7
        // ms), so the endless swipe-hint animation steps once instead of running forever.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private ShadowAlarmManager shadowAlarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static boolean shows(View view, String text) {
        // Depth-first, and only an exact text match counts.
        if (view instanceof TextView && text.equals(text(view))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View view) {
        // Casts without a check, so an id that names a non-TextView fails with ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static void reset(Class<?> type, String staticField) throws Exception {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones.
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }

    private void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a connected state, the Wi-Fi type, subtype 0 and available set to
        // true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // endregion
}
