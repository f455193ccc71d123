package de.velravik.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.velravik.android.api.enums.ApiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The map start as OetbMapInit drives it (initPaths, initialize with its init and licence listeners), on the
 * engine stand-in of stubs/native, which holds no licence and refuses the online request.
 */
@RunWith(RobolectricTestRunner.class)
public class MapApiInitTest {

    @Test
    public void initWithoutLicenceReportsNoLicenceAfterWaiting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = activity.getFilesDir() + "/msmAPI/";
        // the directories an earlier copy of the map resources leaves (no map data)
        new File(dir + "data").mkdirs();
        new File(dir + "res").mkdirs();

        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        ApiLicenseListener licenceListener = new ApiLicenseListener() {
            @Override
            public void onApiLicenseError(ApiError error) {
                events.add("error " + error);
                done.countDown();
            }

            @Override
            public void onApiLicenseWaiting() {
                events.add("waiting");
            }

            @Override
            public void onApiLicenseChanged() {
                events.add("changed");
            }
        };
        ApiInitListener initListener = new ApiInitListener() {
            @Override
            public void onApiInitialized() {
                events.add("initialized");
                done.countDown();
            }

            @Override
            public void onApiInitError(ApiError error, String description) {
                events.add("init error " + error);
                done.countDown();
            }

            @Override
            public void onApiUninitialized() {
            }
        };

        ApiHelper helper = ApiHelper.Instance();
        helper.addLicenseListener(licenceListener);
        helper.initPaths(dir, dir + "data", dir + "res/", dir + "user", dir + "temp", dir + "/mapservices.xml");
        helper.initialize(activity, initListener);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(List.of("waiting", "error NO_LICENCE"), events);
            assertFalse(helper.isApiInitialized());
        } finally {
            helper.removeLicenseListener(licenceListener);
            helper.uninitialize();
        }
    }

    @Test
    public void missingMapDataDirectoryStopsTheInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = activity.getFilesDir() + "/empty/";
        new File(dir).mkdirs();
        ApiHelper helper = ApiHelper.Instance();
        helper.initPaths(dir, dir + "data", dir + "res/", dir + "user", dir + "temp", dir + "/mapservices.xml");
        // OetbMapInit takes this exception as "no map resources yet" and copies them first
        assertThrows(RuntimeException.class, () -> helper.initialize(activity, null));
        assertFalse(helper.isApiInitialized());
    }
}
