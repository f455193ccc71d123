/*
 * Test helpers that start the stub servers with a LocalTops client that has a registered token,
 * run Robolectric's main looper until a condition holds, follow the activity one screen started,
 * build the home screen past its first launches, and force a large layout. awaitTrue is the core:
 * await, next and startLocalTops all wait through it, so anything they expect must arrive through
 * main-looper callbacks within 10 seconds. Call startLocalTops before any code that talks to
 * LocalTops. It starts the servers, clears FileProvider's cached roots, sets the timeout and
 * configuration, and registers the push token, in that order.
 */
package de.norviza.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import de.cyrilin.localtops.tools.DeferredUntilTokenApi;
import de.cyrilin.localtops.tools.LocalTopsConfig;
import de.cyrilin.localtops.tools.LtCall;
import de.norviza.android.activities.smartphone.HomeActivityPhone;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.stubs.StubServers;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up and screen steps of the job tests. */
public final class FeatureTestSupport {
    private FeatureTestSupport() {}

    /** The stub servers and a LocalTops client with a registered token, as LocalTopsClient.initialize and InitTokenListener leave it. */
    public static void startLocalTops(Context context) {
        StubServers.start();
        // FileProvider keeps its roots for the process; each test has its own data folders, as a new process would
        try {
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            // The field is private and static, so it is read with a null receiver once it is made
            // accessible. A missing or inaccessible field fails the test through AssertionError
            // instead of being skipped.
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConfigurationsModel.State ltConfig = new ConfigurationsModel.State(false);
        LocalTopsConfig.setTimeoutMS(5000);
        LocalTopsConfig.TokenRegistrator tokreg = LocalTopsConfig.setup(ltConfig, context,
                () -> KeyValueStorage.getString("registration_id", context));
        AtomicReference<LtCall.Outcome.Any<DeferredUntilTokenApi>> registered = new AtomicReference<>();
        tokreg.registerOrUpdateOrConfirmToken(ltConfig.applyLocalTopsTokenPrefix("push-token-13"),
                LtCall.inAnyCaseNullable(registered::set));
        // The outcome is delivered on the main looper, so it only appears while awaitTrue idles
        // that looper. A null exception in it means the registration succeeded.
        awaitTrue(() -> registered.get() != null);
        assertNull(registered.get().exception);
    }

    /**
     * runs the main looper (where LtCall delivers) until the condition holds, 10 s at most; without pause, as a
     * device's main thread keeps up (the photo upload's progress flow drops what waits too long)
     */
    public static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs everything already posted to the main looper, then yields so that
            // server threads can answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle after the loop runs callbacks posted during the last pass, so a condition
        // that became true right at the deadline still passes the final check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met within 10 s");
    }

    public static <T> T await(AtomicReference<T> ref) {
        awaitTrue(() -> ref.get() != null);
        assertNotNull(ref.get());
        return ref.get();
    }

    /** the screen that from started next (awaited), built with the Intent the app built */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<?> type) {
        // peek leaves the intent queued and the get below removes it, so a later call sees only
        // the start after this one.
        awaitTrue(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the activity through its lifecycle up to resumed. The idle then runs the
        // work its start-up posted before the activity is returned.
        A activity = (A) Robolectric.buildActivity((Class<A>) type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** the home screen built with this intent, past what its map init starts (the location permission request) */
    public static HomeActivityPhone homeScreen(Intent intent) {
        HomeActivityPhone home = Robolectric.buildActivity(HomeActivityPhone.class, intent).setup().get();
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains
        // them all. Later next calls on this screen then see only new starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the location permission request of the map init
        }
        return home;
    }

    /** lays the view out on a tall screen, so that a list binds all its rows */
    public static void layOut(View view) {
        // Both specs are EXACTLY, so the view takes 1080 by 20000 whatever its layout params ask
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
