package de.norviza.android.libraries.tracking;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import de.norviza.stubs.StubServers;
import de.norviza.stubs.tracking.TrackingCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A page view tracked through the app's WIPE wrapper reaches the tracking collector of stubs/ as the
 * tracker's request.
 */
@RunWith(RobolectricTestRunner.class)
public class WipeTrackingTest {

    @Test
    public void pageViewReachesTheCollector() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // a normal permission of the manifest, granted at install on a device
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        WipeBase.init(app);

        WipeBase.page("Startseite");

        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && pageRequests() == 0) {
            Thread.sleep(50);
        }
        assertTrue(TrackingCollector.received().toString(), pageRequests() > 0);
    }

    private static long pageRequests() {
        return TrackingCollector.received().stream()
                .filter(r -> r.uri.startsWith("/tracking/") && r.uri.contains("Startseite"))
                .count();
    }
}
