/*
 * Runs under Robolectric and checks that the Zensus and AGOF audience measurements follow the
 * consent flags stored through KeyValueStorage ("zensus_allowed" and "agof"). Each test saves the
 * flag first, then replays an app start that resets the tracker's singleton state, so the start
 * reads the flag just saved. Events leave on other threads, so the tests poll TrackingCollector
 * for up to ten seconds instead of asserting at once. The AGOF tests note the collector's size
 * before starting and only look at posts after that index.
 */
package de.norviza.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.norviza.android.libraries.tracking.AgofTracking;
import de.norviza.android.libraries.tracking.ZensusTracking;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.tracking.TrackingCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The audience measurements as the app starts them (ZensusTrackingInitializer; AgofTracking.init from
 * HomeActivity, setAllowAgof from the consent dialog): with the user's consent they run and their events
 * reach the event server (the tracking collector of stubs/); without it, they stay off.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementConsentTest {

    private static void appStart(Application app) {
        // a new process: the measurement is set up again
        ZensusTracking.INSTANCE.setInited(false);
        // Callers save the consent flag before this call, because the tests expect the started
        // measurement to follow that stored value.
        new ZensusTrackingInitializer().create(app);
    }

    @Test
    public void consentStartsTheMeasurementAndItsEventsReachTheServer() throws Exception {
        // Only the tests that check received events start the stub servers, so the tracker has
        // somewhere to post.
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "zensus_allowed", true);
        appStart(app);

        assertNotNull(ZensusTracking.INSTANCE.getInstance());
        ZensusTracking.INSTANCE.onStartPageOpened();
        // Polls in 50 ms steps for at most 10,000 ms and stops as soon as one matching event has
        // arrived, so a passing run usually waits far less.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && startPageEvents() == 0) {
            Thread.sleep(50);
        }
        // The failure message is everything the collector received, so a miss shows what did reach
        // the server.
        assertTrue(TrackingCollector.received().toString(), startPageEvents() > 0);
    }

    @Test
    public void withoutConsentTheMeasurementStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "zensus_allowed", false);
        appStart(app);

        // A null instance is how this test sees that the measurement is off.
        assertNull(ZensusTracking.INSTANCE.getInstance());
    }

    @Test
    public void withdrawnConsentEndsTheMeasurementAndHoldsForTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "zensus_allowed", true);
        appStart(app);

        ZensusTracking.INSTANCE.setAllowZensus(false, app);
        assertNull(ZensusTracking.INSTANCE.getInstance());
        // This start writes no flag, so the null that follows shows setAllowZensus(false) also
        // changed the stored value, not just the running instance.
        appStart(app);
        assertNull(ZensusTracking.INSTANCE.getInstance());
    }

    /**
     * Counts over everything the collector holds, with no starting index.
     */
    private static long startPageEvents() {
        return TrackingCollector.received().stream()
                .filter(r -> r.method.equals("POST") && r.uri.equals("/tracking/base.io") && r.body.contains("Startseite"))
                .count();
    }

    @Test
    public void sessionStartedWithConsentSendsTheAppStartWithTheConsent() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "agof", true);
        // Recording the size first lets sessionPosts skip posts that earlier tests left in the
        // collector.
        int from = TrackingCollector.received().size();
        agofAppStart(app);

        List<String> sent = sessionPosts(from, "openApp");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"consent\":\"0000810141\""));
    }

    @Test
    public void sessionWithoutConsentSendsNothingUntilTheUserConsents() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "agof", false);
        int from = TrackingCollector.received().size();
        agofAppStart(app);
        // Consent is still off here, so this start-page event is expected never to be posted.
        AgofTracking.onStartPageOpened();

        AgofTracking.setAllowAgof(true, app);
        // Idles the main looper so that work setAllowAgof posted to it runs before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AgofTracking.onContentPageOpened();

        // the session posts in order: the content page is the first thing it sent
        List<String> sent = sessionPosts(from, "Verzeichnisinhalte");
        // Exactly one post means neither the app start nor the start page from before the consent
        // was sent.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"consent\":\"0000810141\""));
    }

    /** HomeActivity's start: the measurement's init on create, then the app start's event. */
    private static void agofAppStart(Application app) {
        // a new process
        AgofTracking.instance = null;
        // Posts delayed work to the main looper; the idle below runs it before onAppStart.
        AgofTracking.init(app);
        // the consent is set after a delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AgofTracking.onAppStart();
    }

    /** The session's posts since index from, once one contains the text (waits up to 10 s for it). */
    private static List<String> sessionPosts(int from, String text) throws InterruptedException {
        // The loop sleeps before its first check, so every call waits at least 50 ms even if the
        // posts are already there.
        long end = System.currentTimeMillis() + 10_000;
        List<String> posts;
        do {
            Thread.sleep(50);
            List<TrackingCollector.Received> all = TrackingCollector.received();
            // Takes only entries from index from on: with from = 3 and five entries received,
            // entries 3 and 4 are checked. The list holds every /tracking/iol post body, not just
            // those with the text, so callers can check the count.
            posts = all.subList(from, all.size()).stream()
                    .filter(r -> r.method.equals("POST") && r.uri.equals("/tracking/iol"))
                    .map(r -> r.body)
                    .collect(Collectors.toList());
        } while (System.currentTimeMillis() < end && posts.stream().noneMatch(b -> b.contains(text)));
        // Fails with the full received list when no post contains the text within the ten seconds.
        assertTrue(TrackingCollector.received().toString(), posts.stream().anyMatch(b -> b.contains(text)));
        return posts;
    }
}
