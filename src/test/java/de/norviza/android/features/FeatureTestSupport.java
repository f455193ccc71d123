package de.norviza.android.features;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import de.cyrilin.localtops.tools.DeferredUntilTokenApi;
import de.cyrilin.localtops.tools.LocalTopsConfig;
import de.cyrilin.localtops.tools.LtCall;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.stubs.StubServers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up of the consent, quotation, appointment and settings tests. */
public final class FeatureTestSupport {
    private FeatureTestSupport() {}

    /** The stub servers and a LocalTops client with a registered token, as LocalTopsClient.initialize and InitTokenListener leave it. */
    public static void startLocalTops(Context context) {
        StubServers.start();
        ConfigurationsModel.State ltConfig = new ConfigurationsModel.State(false);
        LocalTopsConfig.setTimeoutMS(5000);
        LocalTopsConfig.TokenRegistrator tokreg = LocalTopsConfig.setup(ltConfig, context,
                () -> KeyValueStorage.getString("registration_id", context));
        AtomicReference<LtCall.Outcome.Any<DeferredUntilTokenApi>> registered = new AtomicReference<>();
        tokreg.registerOrUpdateOrConfirmToken(ltConfig.applyLocalTopsTokenPrefix("push-token-13"),
                LtCall.inAnyCaseNullable(registered::set));
        awaitTrue(() -> registered.get() != null);
        assertNull(registered.get().exception);
    }

    /** runs the main looper (where LtCall delivers) until the condition holds, 10 s at most */
    public static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met within 10 s");
    }

    public static <T> T await(AtomicReference<T> ref) {
        awaitTrue(() -> ref.get() != null);
        assertNotNull(ref.get());
        return ref.get();
    }
}
