package de.norviza.android.tracking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.norviza.android.libraries.tracking.ZensusTracking;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.tracking.TrackingCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The audience measurement as the app starts it (ZensusTrackingInitializer): with the user's consent it
 * runs and its events reach the event server (the tracking collector of stubs/); without it, it stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementConsentTest {

    private static void appStart(Application app) {
        // a new process: the measurement is set up again
        ZensusTracking.INSTANCE.setInited(false);
        new ZensusTrackingInitializer().create(app);
    }

    @Test
    public void consentStartsTheMeasurementAndItsEventsReachTheServer() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "zensus_allowed", true);
        appStart(app);

        assertNotNull(ZensusTracking.INSTANCE.getInstance());
        ZensusTracking.INSTANCE.onStartPageOpened();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && startPageEvents() == 0) {
            Thread.sleep(50);
        }
        assertTrue(TrackingCollector.received().toString(), startPageEvents() > 0);
    }

    @Test
    public void withoutConsentTheMeasurementStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(app, "zensus_allowed", false);
        appStart(app);

        assertNull(ZensusTracking.INSTANCE.getInstance());
    }

    private static long startPageEvents() {
        return TrackingCollector.received().stream()
                .filter(r -> r.method.equals("POST") && r.uri.equals("/tracking/base.io") && r.body.contains("Startseite"))
                .count();
    }
}
