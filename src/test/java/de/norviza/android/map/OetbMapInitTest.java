package de.norviza.android.map;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.norviza.android.R;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The map start as HomeActivity runs it (OetbMapInit.initStatic), on the engine stand-in of stubs/native,
 * which holds no licence and refuses the online request. All tests that load the engine stay in this class
 * (a native library loads into one class loader only).
 */
@RunWith(RobolectricTestRunner.class)
public class OetbMapInitTest {

    @Test
    public void startWithoutLicenceReportsNoLicenceToEveryListener() throws Exception {
        Activity activity = startedBefore();
        // the directories an earlier copy of the map resources leaves (no map data)
        String dir = OetbMapStorage.Companion.getStoragePathForUpdate(activity);
        new File(dir + "data").mkdirs();
        new File(dir + "res").mkdirs();

        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        try {
            OetbMapInit.Companion.initStatic(activity, (error, description) -> results.add(error + " " + description));
            assertEquals("NO_LICENCE null", results.poll(10, SECONDS));
            assertFalse(ApiHelper.Instance().isApiInitialized());

            // a later map screen (DetailMapActivity) joins and gets the result at once
            OetbMapInit.Companion.initStatic(activity, (error, description) -> results.add("later " + error));
            assertEquals("later NO_LICENCE", results.poll());
        } finally {
            ApiHelper.Instance().uninitialize();
        }
    }

    @Test
    public void mapDataThatCannotBeSetUpEndsInAGeneralErrorAndAToast() throws Exception {
        Activity activity = startedBefore();
        // the map resources are gone, and the app ships no map data to copy again
        OetbMapStorage.Companion.cleanResourceFolder(activity);

        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        new OetbMapInit(activity, (error, description) -> results.add(String.valueOf(error)));
        // the copy runs on its own thread and reports on the main thread
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("GENERAL_ERROR", results.poll());
        assertEquals(activity.getString(R.string.msg_map_data_not_initialized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSurfaceMapViewNotLaidOutGivesNoBitmap() throws Exception {
        // IwMapView.getGlSurface() for use in another view; a surface view has no drawing cache before its layout
        Object surface = new IwMapView(startedBefore(), false).getGlSurface();
        Method getBitmap = surface.getClass().getMethod("getBitmap");
        getBitmap.setAccessible(true);
        assertNull(getBitmap.invoke(surface));
    }

    /** An activity of an app whose earlier start copied this version's map resources. */
    private static Activity startedBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("LAST_MSM_VER", "8_3_10").commit();
        return activity;
    }
}
