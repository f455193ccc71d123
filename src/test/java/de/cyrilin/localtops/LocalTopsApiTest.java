/*
 * Tests the LocalTops client with Robolectric against the stub servers. setUp configures the
 * client and registers a push token. Each test then calls the async API or LocalTopsStorage with
 * an LtCall callback and blocks in await, which pumps the main looper until the callback stores an
 * outcome. The tests cover a fuel station search ordered by price, a cinema schedule, saving and
 * removing a directory favourite both locally and on the server, and the failures for an unknown
 * or missing station id.
 */
package de.cyrilin.localtops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.DirectoryFavourite;
import de.cyrilin.localtops.client.model.FuelStation;
import de.cyrilin.localtops.client.model.GetAllFavourites;
import de.cyrilin.localtops.client.model.GetDirectoryFavourite;
import de.cyrilin.localtops.client.model.GetFuelStation;
import de.cyrilin.localtops.client.model.GetFuelStations;
import de.cyrilin.localtops.client.model.GetSchedule;
import de.cyrilin.localtops.client.model.OrderByFuel;
import de.cyrilin.localtops.client.model.PriceBlock;
import de.cyrilin.localtops.tools.DeferredUntilTokenApi;
import de.cyrilin.localtops.tools.LocalTopsConfig;
import de.cyrilin.localtops.tools.LocalTopsStorage;
import de.cyrilin.localtops.tools.LtCall;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The LocalTops client against the server replacement of stubs/, set up and called the way LocalTopsClient and
 * InitTokenListener do it (LocalTopsClient itself needs app classes that are not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTopsApiTest {
    /**
     * Latitude and longitude in degrees, used as the search point and as the caller's position.
     */
    private static final double LAT = 52.52, LON = 13.405;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServers.start();
        // LocalTopsClient.initialize, then InitTokenListener with the push token
        ConfigurationsModel.State ltConfig = new ConfigurationsModel.State(false);
        LocalTopsConfig.setTimeoutMS(5000);
        // The token supplier reads registration_id from KeyValueStorage each time it is asked, not
        // once at this point.
        LocalTopsConfig.TokenRegistrator tokreg = LocalTopsConfig.setup(ltConfig, context,
                () -> KeyValueStorage.getString("registration_id", context));
        AtomicReference<LtCall.Outcome.Any<DeferredUntilTokenApi>> registered = new AtomicReference<>();
        // The token gets the configuration's prefix before registration; await blocks until the
        // outcome arrives, and a null exception means registration succeeded before any test runs.
        tokreg.registerOrUpdateOrConfirmToken(ltConfig.applyLocalTopsTokenPrefix("push-token-1"),
                LtCall.inAnyCaseNullable(registered::set));
        assertNull(await(registered).exception);
    }

    @Test
    public void fuelStationsNearAPointComeSortedByTheRequestedOrderWithTheirPrices() {
        // The call below fills this reference from the main looper; its null arguments pass no
        // value for those optional parameters.
        AtomicReference<LtCall.Outcome.Any<GetFuelStations>> result = new AtomicReference<>();
        // as LocalTopsClient.findFuelStations
        new LtApiAsync().fuelStationsLocationLatLonRadiusGetAsync(LAT, LON, LocalTopsConfig.DEFAULT_RADIUS_FUELSTATION_METER,
                null, null, null, OrderByFuel.PRICE, null, LtCall.inAnyCaseNullable(result::set));

        List<FuelStation> stations = await(result).model.getData();
        List<Integer> ids = new ArrayList<>();
        for (FuelStation station : stations) {
            ids.add(station.getId());
            // Every returned station lies within the default fuel station radius, in metres.
            assertTrue(station.getDistance() <= LocalTopsConfig.DEFAULT_RADIUS_FUELSTATION_METER);
        }
        // cheapest first (the nearest is 101); the station in Potsdam is out of the radius
        assertEquals(List.of(103, 101, 102), ids);
        // Second price block of the cheapest station; the price is compared as a double with a
        // tolerance of 0.0001.
        PriceBlock diesel = stations.get(0).getPrices().get(1);
        assertEquals("diesel", diesel.getType());
        assertEquals(1.609, diesel.getPrice(), 0.0001);
    }

    @Test
    public void aCinemasMovieScheduleListsItsShows() {
        AtomicReference<LtCall.Outcome.Any<GetSchedule>> result = new AtomicReference<>();
        // as LocalTopsClient.listMovieSchedule
        new LtApiAsync().cinemasIdScheduleMoviesMovieGetAsync(201, 301, LtCall.inAnyCaseNullable(result::set));

        // Cinema 201 and movie 301 are ids the stub knows; the stub returns two shows for them.
        GetSchedule schedule = await(result).model;
        assertEquals(2, schedule.getData().size());
        // The second show's start time comes back as a formatted string, and its hall as a string
        // id.
        assertEquals("2030-06-01 20:15:00", schedule.getData().get(1).getStartTime());
        assertEquals("2", schedule.getData().get(1).getHall());
    }

    @Test
    public void aDirectoryFavouriteIsSavedAndRemovedHereAndOnTheServer() {
        AtomicReference<LtCall.Outcome.Any<GetDirectoryFavourite>> saved = new AtomicReference<>();
        // as LocalTopsClient.saveRecordRegistration
        LocalTopsStorage.saveRecordRegistration(context, new DirectoryFavourite.Modifiable().record("rec-1").publisher(1).push(true),
                LtCall.inAnyCaseNullable(saved::set));
        // The outcome carries the id the server assigned; the save also stored the record locally,
        // as the next check shows.
        Integer favId = await(saved).model.getData().getId();
        assertNotNull(favId);
        assertEquals("rec-1", LocalTopsStorage.getSavedRegistrations(context).getDirectory().get(0).getRecord());
        // serverFavourites reads the server's own list, which must now hold exactly one entry.
        assertEquals(1, serverFavourites().getDirectory().size());

        AtomicReference<LtCall.Outcome.Any<Void>> removed = new AtomicReference<>();
        // Removal by that server id must succeed and must empty both the local list and the
        // server's list.
        LocalTopsStorage.removeRecordRegistrationByFavId(context, favId, LtCall.inAnyCaseNullable(removed::set));
        assertTrue(await(removed).isSuccessful());
        assertTrue(LocalTopsStorage.getSavedRegistrations(context).getDirectory().isEmpty());
        assertTrue(serverFavourites().getDirectory().isEmpty());
    }

    @Test
    public void anUnknownOrMissingStationIdEndsInIfFailure() {
        AtomicReference<LtCall.Outcome.Failure<GetFuelStation>> unknown = new AtomicReference<>();
        // as LocalTopsClient.findFuelStationWithId with the callback of HomeActivityStartNotificationSearch3
        new LtApiAsync().fuelStationsIdGetAsync(999, LAT, LON, LtCall.<GetFuelStation>ifSuccess(info -> {
            throw new AssertionError("success for an unknown station");
        }).ifFailure(unknown::set));
        // The stub answers 404, and the failure's parsed body carries the stub's message.
        assertEquals(404, await(unknown).httpStatus);
        assertEquals("unknown id 999", unknown.get().getParsedResponse().getMessage());

        // a missing path parameter fails before anything is sent
        AtomicReference<LtCall.Outcome.Failure<GetFuelStation>> missing = new AtomicReference<>();
        new LtApiAsync().fuelStationsIdGetAsync(null, LAT, LON, LtCall.<GetFuelStation>ifFailure(missing::set));
        // The status is 0 because there is no HTTP response for a call that never went out.
        assertEquals(0, await(missing).httpStatus);
    }

    /**
     * Reads the favourites straight from the server, so tests can check the server's state apart
     * from local storage.
     */
    private de.cyrilin.localtops.client.model.AllFavouritesList serverFavourites() {
        AtomicReference<LtCall.Outcome.Any<GetAllFavourites>> all = new AtomicReference<>();
        new LtApiAsync().favouritesGetAsync(LtCall.inAnyCaseNullable(all::set));
        return await(all).model.getData();
    }

    /** runs the main looper (where LtCall delivers) until the callback has set the value */
    private static <T> T await(AtomicReference<T> ref) {
        // Ten-second deadline; once it passes, the assertion below fails with its message instead
        // of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Runs the callbacks posted to the main looper, then sleeps 5 ms so background work
            // can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 10 s", ref.get());
        return ref.get();
    }
}
