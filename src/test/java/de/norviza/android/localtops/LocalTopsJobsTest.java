/*
 * Robolectric tests that drive the app's LocalTops screens against the stub LocalTops server that
 * StubServers starts, from searches, My area, Abo and message pages to push notifications and the
 * home widget. Each test opens a screen through SearchCollection, SearchCollectionLocalTops or
 * ActivityHelper, follows each started activity with next(), and waits with awaitTrue for the
 * asynchronous server replies to reach the views. The static helpers at the bottom walk the
 * laid-out view tree to read texts, row names and fuel prices and to tap views by their text. The
 * tests share the LocalTopsClient and LocationService singletons and LocalTopsServer's static
 * lists, so initLocalTops resets the client before every test, and a test that changes server
 * state undoes it itself.
 */
package de.norviza.android.localtops;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static de.norviza.android.features.FeatureTestSupport.layOut;
import static de.norviza.android.features.FeatureTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Looper;
import android.widget.CompoundButton;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.RemoteMessage;

import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.DirectoryFavourite;
import de.cyrilin.localtops.client.model.FuelStationFavourite;
import de.cyrilin.localtops.client.model.GetAllFavourites;
import de.cyrilin.localtops.client.model.GetDirectoryFavourite;
import de.cyrilin.localtops.client.model.GetNewMessagesCount;
import de.cyrilin.localtops.tools.LtCall;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.IntroActivity;
import de.norviza.android.activities.WebViewActivity;
import de.norviza.android.activities.smartphone.AboActivity;
import de.norviza.android.activities.smartphone.DetailsActivityPhone;
import de.norviza.android.activities.smartphone.HitListActivityPhone;
import de.norviza.android.activities.smartphone.HomeActivityPhone;
import de.norviza.android.activities.smartphone.LocalMessageActivityPhone;
import de.norviza.android.activities.smartphone.MovieActivityPhone;
import de.norviza.android.activities.smartphone.MyFavActivityPhone;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.fcm.FCMService;
import de.norviza.android.fragments.DetailsFragment;
import de.norviza.android.fragments.FuelHitListFragment;
import de.norviza.android.fragments.HitListFragment;
import de.norviza.android.fragments.MyFavFragment;
import de.norviza.android.data.hititems.FuelStationItem;
import de.norviza.android.location.LocationService;
import de.norviza.android.views.FavButton;
import de.norviza.android.widget.SmallWidgetUnreadMessages;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.norviza.android.R;
import de.norviza.android.activities.smartphone.NorviZaActivityPhone;
import de.norviza.android.activities.smartphone.WithFiltersHitListActivityPhone;
import de.norviza.android.application.Query;
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.dialogs.SingleChoiceListDialogFragment;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.searchtools.SearchCollectionLocalTops;
import de.norviza.android.features.FeatureJobsTest;
import de.norviza.android.ltappointment.LtAppointmentViewerFragment;
import de.norviza.android.ltappointment.StepDateTimeData;
import de.norviza.android.ltappointment.StepOutroData;
import de.norviza.stubs.localtops.LocalTopsServer;
import de.norviza.stubs.StubServers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The LocalTops jobs (fuel prices, cinemas, offers, My area, Abo, follow-up messages, history, push) from the
 * screens the app opens for them, against the LocalTops stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTopsJobsTest {
    /**
     * Fixed user location that every test searches around; the cinema and film searches pass its
     * lat, lon and address directly, and the fuel list orders by distance from it when sorted that
     * way.
     */
    private static final GeoLocationInfo BERLIN_MITTE = new GeoLocationInfo(52.5219, 13.4132, "Berlin Mitte");
    /**
     * Application context from Robolectric, set anew before each test and used for storage, system
     * services and client calls.
     */
    private Application app;

    /** as the app starts LocalTops: the stored push token registered by LocalTopsClient.initialize */
    @Before
    public void initLocalTops() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under this authority so its onCreate runs as it would on a real
        // app start, before any activity is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.norviza.android.FacebookInitProvider");
        // Starts the stub servers that the LocalTops client and the API calls below talk to.
        StubServers.start();
        // Pins the location to user input, so searches use Berlin Mitte and not a device location
        // that Robolectric would not supply.
        LocationService.INSTANCE.setUseUserInput(app, BERLIN_MITTE);
        // Stores the push token before initialize, so it is the token the client reads and
        // registers.
        KeyValueStorage.saveKeyValue(app, "registration_id", "push-token-11");
        // Closes the client left over from an earlier test in the same JVM first, so the
        // initialize call below starts over and the wait after it is for this run.
        LocalTopsClient.INSTANCE.onAppExit();
        LocalTopsClient.INSTANCE.initialize(app);
        // Blocks until the client reports it is initialised; every test that calls the server
        // through LocalTopsClient relies on this.
        awaitTrue(() -> LocalTopsClient.INSTANCE.getInited());
    }

    @Test
    public void fuelStationsAreListedByPriceAndTheFuelTypeFilterChangesTheList() {
        // With the default fuel type Super E5, the rows come back sorted by price, cheapest first.
        FragmentActivity list = openFuelList();
        awaitTrue(() -> names(list).size() == 3);
        assertEquals(List.of("Tankstelle Prenzlauer Berg", "Tankstelle Mitte", "Tankstelle Kreuzberg"), names(list));

        // Tapping the filter header opens the fuel type choice as a
        // SingleChoiceListDialogFragment, found by its tag.
        list.findViewById(R.id.filter_layout).performClick();
        awaitTrue(() -> list.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG) != null);
        TextView fuelTitle = list.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG).requireView().findViewById(R.id.list_dialog_title);
        assertEquals("Kraftstoff", fuelTitle.getText().toString());
        // Choosing Diesel reloads the list asynchronously, so the next line waits until the first
        // row changes before the whole order is compared.
        chooseInDialog(list, "Diesel");
        awaitTrue(() -> names(list).get(0).equals("Tankstelle Kreuzberg"));
        assertEquals(List.of("Tankstelle Kreuzberg", "Tankstelle Mitte", "Tankstelle Prenzlauer Berg"), names(list));
        assertEquals("Diesel", ((TextView) list.findViewById(R.id.type)).getText().toString());
        // each row shows its station's Diesel price
        assertEquals(List.of("Diesel 1,60 9", "Diesel 1,65 9", "Diesel 1,68 9"), prices(list));
    }

    /** the filter header shown for no list yet: its sorting tap searches the saved fuel type at the location, by distance */
    @Test
    public void theSortingOfAFilterWithoutAListSearchesTheSavedFuelType() {
        // Starts from a loaded list so the fragment and its filter header exist.
        FragmentActivity list = openFuelList();
        awaitTrue(() -> names(list).size() == 3);
        // Picks the FuelHitListFragment out of the activity's fragments; get() throws if there is
        // none, which fails the test.
        FuelHitListFragment hits = (FuelHitListFragment) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FuelHitListFragment).findFirst().get();
        // Passing null puts the fragment into its no-list state while the header stays on screen.
        hits.updateHitList(null, false);
        list.findViewById(R.id.sorting_layout).performClick();
        // The sorting tap issues a new search by distance, so the nearest station, Mitte, comes
        // first instead of the cheapest.
        awaitTrue(() -> names(list).get(0).equals("Tankstelle Mitte"));
        assertEquals(List.of("Tankstelle Mitte", "Tankstelle Prenzlauer Berg", "Tankstelle Kreuzberg"), names(list));
    }

    @Test
    public void aCinemasMoviesAndShowtimes() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // Starts the cinema search at Berlin Mitte with an empty QueryClientInfo builder; the
        // result screen opens as a new activity, which next() picks up.
        SearchCollectionLocalTops.INSTANCE.startCinemaSearch(null, true, BERLIN_MITTE.lat, BERLIN_MITTE.lon, BERLIN_MITTE.address, 0,
                home, QueryClientInfo.builder());
        FragmentActivity cinemas = next(home, HitListActivityPhone.class);
        awaitTrue(() -> names(cinemas).size() == 2);
        assertEquals(List.of("Kino am Hof", "Filmtheater Ost"), names(cinemas));
        // the switch between the films and the cinemas near the place
        assertTrue(cinemas.findViewById(R.id.films_tab).isShown());
        assertEquals("Filme", ((TextView) cinemas.findViewById(R.id.films_tab)).getText().toString());
        assertEquals("Kinos", ((TextView) cinemas.findViewById(R.id.cinemas_tab)).getText().toString());
        // both labels read on the app's blue, and a cinema row offers no showtimes
        for (int tab : new int[] {R.id.films_tab, R.id.cinemas_tab})
            assertEquals(cinemas.getColor(R.color.oe_blue), ((ColorDrawable) cinemas.findViewById(tab).getBackground()).getColor());
        assertFalse(texts(cinemas).contains("Spielzeiten anzeigen"));

        // Opens the cinema's detail page, whose film list loads after the page appears.
        clickText(cinemas, "Kino am Hof");
        FragmentActivity cinema = next(cinemas, DetailsActivityPhone.class);
        awaitTrue(() -> texts(cinema).contains("Sommer am See"));
        assertTrue(texts(cinema).contains("Der lange Weg"));
        assertFalse(texts(cinema).contains("Nachtzug"));

        // Tapping a film on the cinema page opens its movie page with that cinema's showtimes.
        clickText(cinema, "Der lange Weg");
        FragmentActivity movie = next(cinema, MovieActivityPhone.class);
        // Showtimes arrive asynchronously; the test waits for one time to appear and then checks
        // the other without waiting.
        awaitTrue(() -> texts(movie).stream().anyMatch(t -> t.contains("20:15")));
        assertTrue(texts(movie).stream().anyMatch(t -> t.contains("17:00")));
        assertTrue(texts(movie).contains("Der lange Weg"));
    }

    /** a film's cinemas while the server can't answer their showtimes: listed, with no showtimes button */
    @Test
    public void aFilmsCinemasStayListedWhenTheirShowtimesCannotBeLoaded() {
        // The entry is a request pattern (method plus path, with \\d+ for any id) that the server
        // then refuses; the finally block clears the list so the other tests get answers again.
        LocalTopsServer.unavailable.add("GET /cinemas/\\d+/schedule/movies/\\d+");
        try {
            NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
            // A film search at the location with no further filters; it opens the film list rather
            // than the cinema list.
            SearchCollectionLocalTops.INSTANCE.startMovieSearchOnGeoLocation(BERLIN_MITTE.lat, BERLIN_MITTE.lon, null, null, home, null);
            FragmentActivity films = next(home, HitListActivityPhone.class);
            awaitTrue(() -> texts(films).contains("Der lange Weg"));
            clickText(films, "Der lange Weg");
            FragmentActivity movie = next(films, MovieActivityPhone.class);
            // Both conditions are checked together, so the test passes only once the cinema rows
            // have loaded and no showtimes button is shown among them.
            awaitTrue(() -> texts(movie).contains("Kino am Hof") && !texts(movie).contains("Spielzeiten anzeigen"));
            assertTrue(texts(movie).contains("Filmtheater Ost"));
        } finally {
            LocalTopsServer.unavailable.clear();
        }
    }

    /** a cinema list searched around another place, read back from its parcel as after the app was closed */
    @Test
    public void aCinemaListReadBackFromItsParcelKeepsTheSearchedPlace() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // Searches around a different place (52.5, 13.4), so the test can tell this place from the
        // fixed user location at 52.5219, 13.4132.
        SearchCollectionLocalTops.INSTANCE.startCinemaSearch(null, true, 52.5000, 13.4000, "Kreuzberg", 0,
                home, QueryClientInfo.builder());
        FragmentActivity cinemas = next(home, HitListActivityPhone.class);
        awaitTrue(() -> !names(cinemas).isEmpty());
        // Writes the intent extras into a Parcel and reads them back, which is what Android does
        // when it restores the activity after the process ends.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(cinemas.getIntent().getExtras());
        // Rewinds the parcel to its start; without this, readBundle would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        // The test's class loader lets the Query parcelable inside the bundle be found while it is
        // unparcelled.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // hitlistQueryKey is the extra under which the hit list screen keeps its query.
        Query<?, ?> query = restored.getParcelable("hitlistQueryKey");
        // Compared with a 1e-9 tolerance, so the coordinates must survive the round trip exactly
        // and must not fall back to the user location.
        assertEquals(52.5000, query.getLocationInfoForLastLTSearchFromHere().lat, 1e-9);
        assertEquals(13.4000, query.getLocationInfoForLastLTSearchFromHere().lon, 1e-9);
    }

    @Test
    public void offersNearALocationAndOneOffersDetail() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // Opens the offer list near the location; the offers load after the activity starts.
        ActivityHelper.startLocalMessageHitListActivity(home);
        FragmentActivity offers = next(home, LocalMessageActivityPhone.class);
        awaitTrue(() -> texts(offers).contains("Inspektion 20 % günstiger"));
        assertTrue(texts(offers).contains("Zwei Brote zum Preis von einem"));

        // Tapping the offer's title climbs to its clickable row and opens the offer's detail page.
        clickText(offers, "Zwei Brote zum Preis von einem");
        FragmentActivity offer = next(offers, DetailsActivityPhone.class);
        awaitTrue(() -> texts(offer).contains("Zwei Brote zum Preis von einem"));
        assertTrue(texts(offer).stream().anyMatch(t -> t.contains("Bäckerei Korn")));
    }

    @Test
    public void aFuelStationAddedToFavouritesShowsInMyAreaAndHistoryAndIsRemoved() {
        FragmentActivity station = openFuelStation("Tankstelle Mitte");
        // the page's Super E5 price stands in its (blue) price area
        assertEquals(R.id.fuel_price_area, ((View) withText(station.getWindow().getDecorView(), "1,79").getParent()).getId());
        // The FavButton's first child is the view that takes the tap; tapping the button itself
        // would not toggle the favourite.
        find(station.findViewById(android.R.id.content), FavButton.class).getChildAt(0).performClick();
        // The server holds Tankstelle Mitte under id 101; favouriteStation asks the server again
        // on each polling round until the favourite is there.
        awaitTrue(() -> favouriteStation(101) != null);

        // Opens My area on its favourites tab from the station page, with the extras that
        // MyFavFragment builds for that tab.
        ActivityHelper.startMyFavActivity(station, MyFavFragment.Companion.makeFavoritesTabExtras());
        FragmentActivity myArea = next(station, MyFavActivityPhone.class);
        awaitTrue(() -> texts(myArea).contains("Tankstelle Mitte"));
        // the favourite's row shows its price in the price area
        assertTrue(prices((ViewGroup) ((ViewGroup) myArea.findViewById(R.id.ll_myfav_sections)).getChildAt(0)).contains("Super E5 1,79 9"));
        // the visit is in the history tab
        myArea.findViewById(R.id.tab_myfav_log).performClick();
        awaitTrue(() -> texts(myArea).contains("Tankstelle Mitte"));
        assertTrue(texts(myArea).stream().anyMatch(t -> t.startsWith("Angesehen")));

        myArea.findViewById(R.id.tab_myfav_fav).performClick();
        shadowOf(myArea).clickMenuItem(1); // edit
        // With the list in edit mode, tapping the station's row removes the favourite instead of
        // opening it.
        clickText(myArea, "Tankstelle Mitte");
        // Removal is checked on the server first and then in the list, which updates after the
        // server replies.
        awaitTrue(() -> favouriteStation(101) == null);
        awaitTrue(() -> !texts(myArea).contains("Tankstelle Mitte"));
    }

    @Test
    public void anOffersVendorInTheHistoryOpensItsEntry() {
        // The history tab already holds a vendor entry from the stub server's data, before any
        // screen has been opened.
        FragmentActivity history = myArea(MyFavFragment.TAB_LOG);
        awaitTrue(() -> texts(history).contains("Radladen Süd"));
        clickText(history, "Radladen Süd");
        FragmentActivity vendor = next(history, DetailsActivityPhone.class);
        // The detail page fills its name view only once the entry has loaded, so the test waits
        // for the view before reading it.
        awaitTrue(() -> vendor.findViewById(R.id.detail_name) != null);
        assertEquals("Radladen Süd", ((TextView) vendor.findViewById(R.id.detail_name)).getText().toString());
    }

    @Test
    public void anAboIsSavedForAFuelStation() {
        FragmentActivity station = openFuelStation("Tankstelle Kreuzberg");
        FavButton fav = find(station.findViewById(android.R.id.content), FavButton.class);
        fav.getChildAt(0).performClick();
        // the button turns into a favourite (and takes clicks again) once the favourite count is back
        awaitTrue(() -> fav.isFav() && favouriteStation(103) != null);
        // The push flag is read before the change; Boolean.TRUE.equals counts a null flag as off.
        boolean push = Boolean.TRUE.equals(favouriteStation(103).isPush());
        // a favourite's button opens its Abo
        fav.getChildAt(0).performClick();
        FragmentActivity abo = next(station, AboActivity.class);
        CompoundButton notify = abo.findViewById(R.id.cleverfuel_abo_notification_switch);
        // Waits until the switch shows the stored flag, so the click below flips the saved value
        // and not a default.
        awaitTrue(() -> notify.isChecked() == push);
        notify.performClick();
        // Leaving the Abo page with back is what saves the change; the server then holds the
        // flipped flag and a confirmation toast appears.
        abo.onBackPressed();
        awaitTrue(() -> Boolean.valueOf(!push).equals(favouriteStation(103).isPush()));
        awaitTrue(() -> "Änderungen gespeichert".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAboOpensForAFuelStationWithoutAPriceList() {
        FragmentActivity station = openFuelStation("Tankstelle Prenzlauer Berg");
        FavButton fav = find(station.findViewById(android.R.id.content), FavButton.class);
        fav.getChildAt(0).performClick();
        // Makes Tankstelle Prenzlauer Berg (server id 102) a favourite, so the next tap on the
        // button opens its Abo.
        awaitTrue(() -> fav.isFav() && favouriteStation(102) != null);
        // a station whose reply holds no price list
        DetailsFragment<?, ?, ?> details = (DetailsFragment<?, ?, ?>) station.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DetailsFragment).findFirst().get();
        ((FuelStationItem) details.getHitlist().getByIndex(details.getCurrentIndex())).getRaw().setPrices(null);
        fav.getChildAt(0).performClick();
        FragmentActivity abo = next(station, AboActivity.class);
        // The Abo page must have inflated its notification switch even without prices.
        assertNotNull(abo.findViewById(R.id.cleverfuel_abo_notification_switch));
    }

    @Test
    public void aFuelStationWithoutOpeningInformationShowsItsPrices() {
        FragmentActivity list = openFuelList();
        awaitTrue(() -> names(list).contains("Tankstelle Mitte"));
        // stations whose reply holds no opening information
        HitListFragment<?, ?, ?> hits = (HitListFragment<?, ?, ?>) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HitListFragment).findFirst().get();
        // Clears the opening information on every item in the list before the tap, so the detail
        // page is built from items without it.
        for (Object station : hits.getHitlist()) ((FuelStationItem) station).getRaw().setOpeningInformation(null);
        clickText(list, "Tankstelle Mitte");
        FragmentActivity station = next(list, DetailsActivityPhone.class);
        // The FavButton appears once the detail page has loaded.
        awaitTrue(() -> find(station.findViewById(android.R.id.content), FavButton.class) != null);
        // the page's Super E5 price stands in its price area
        assertEquals(R.id.fuel_price_area, ((View) withText(station.getWindow().getDecorView(), "1,79").getParent()).getId());
    }

    @Test
    public void followUpMessagesAreListedAndMarkedRead() {
        // Opens My area on its messages tab, where the follow-up messages are listed.
        FragmentActivity myArea = myArea(MyFavFragment.TAB_MSG);
        awaitTrue(() -> texts(myArea).contains("Danke für Ihren Besuch"));
        assertTrue(texts(myArea).contains("Neue Öffnungszeiten"));
        // The counter shows one unread message before any is opened.
        assertEquals("1", ((TextView) myArea.findViewById(R.id.mymsg_counter)).getText().toString());

        clickText(myArea, "Danke für Ihren Besuch");
        FragmentActivity message = next(myArea, DetailsActivityPhone.class);
        awaitTrue(() -> texts(message).contains("Wie war es?"));
        // Holds the latest new-message count the server reported; ifSuccessNullable sets it only
        // when a call succeeds.
        AtomicReference<Integer> unread = new AtomicReference<>();
        // Each polling round sends a new count request and lets the main looper run 200 ms for the
        // callback, and the loop ends once the server reports 0, meaning that opening the message
        // marked it read.
        awaitTrue(() -> {
            new LtApiAsync().messagesCountnewGetAsync(LtCall.<GetNewMessagesCount>ifSuccessNullable(info -> unread.set(info.model.getData().getNumberOfNewMessages())));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return Integer.valueOf(0).equals(unread.get());
        });
    }

    @Test
    public void theBookingActionOfAFollowUpMessageBooksAnAppointment() {
        FragmentActivity myArea = myArea(MyFavFragment.TAB_MSG);
        awaitTrue(() -> texts(myArea).contains("Zeit für einen neuen Schnitt?"));
        clickText(myArea, "Zeit für einen neuen Schnitt?");
        FragmentActivity message = next(myArea, DetailsActivityPhone.class);
        // the action shows once the entry the message is about has loaded
        awaitTrue(() -> texts(message).contains("Termin buchen"));
        clickText(message, "Termin buchen");

        // The booking flow opens as a fragment, found by LtAppointmentViewerFragment.TAG.
        awaitTrue(() -> message.getSupportFragmentManager().findFragmentByTag(LtAppointmentViewerFragment.TAG) != null);
        LtAppointmentViewerFragment booking = (LtAppointmentViewerFragment) message.getSupportFragmentManager()
                .findFragmentByTag(LtAppointmentViewerFragment.TAG);
        // FeatureJobsTest fills every step of the form, including the service, staff member, time
        // slot and contact details checked below.
        FeatureJobsTest.fillTheBookingForm(booking, app);
        // Keeps the chosen slot from the date and time step so its day and start time can be
        // compared with what the server receives.
        StepDateTimeData.RenderableTime slot = booking.transaction.findData(StepDateTimeData.class).selected;
        FeatureJobsTest.book(booking);
        // The booking just made is the last appointment the server recorded.
        Map<String, Object> booked = LocalTopsServer.appointments().get(LocalTopsServer.appointments().size() - 1);
        assertEquals("comp-1", booked.get("company"));
        // Day and formatted start time must equal the date and time fields the server received,
        // joined with a space in the same way on both sides.
        assertEquals(slot.day.getDay() + " " + StepOutroData.timeFormat.format(slot.slotFrom), booked.get("date") + " " + booked.get("time"));
        // The service, staff and contact fields are joined into one string so a single assert
        // compares all of them.
        assertEquals("s1 p2 Erika Muster erika@example.org 01712345678", booked.get("service") + " " + booked.get("staff") + " "
                + booked.get("firstName") + " " + booked.get("lastName") + " " + booked.get("mail") + " " + booked.get("phone"));
    }

    @Test
    public void aFollowUpMessagesActionShowsAgainWhenTheMessageIsPagedBackTo() {
        FragmentActivity myArea = myArea(MyFavFragment.TAB_MSG);
        awaitTrue(() -> texts(myArea).contains("Zeit für einen neuen Schnitt?"));
        clickText(myArea, "Zeit für einen neuen Schnitt?");
        FragmentActivity message = next(myArea, DetailsActivityPhone.class);
        awaitTrue(() -> texts(message).contains("Termin buchen"));
        // to the message before and back: the entry it is about has loaded already
        shadowOf(message).clickMenuItem(R.id.menu_detail_last);
        awaitTrue(() -> texts(message).contains("Neue Öffnungszeiten"));
        // Lets the main looper run for 500 ms so the paging and its loads finish before paging
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Pages forward again; the action must show even though its entry was loaded on the first
        // visit and is not loaded again.
        shadowOf(message).clickMenuItem(R.id.menu_detail_next);
        awaitTrue(() -> texts(message).contains("Zeit für einen neuen Schnitt?"));
        assertTrue(texts(message).contains("Termin buchen"));
    }

    @Test
    public void aFollowUpMessageWithRecommendationsShowsThem() {
        FragmentActivity myArea = myArea(MyFavFragment.TAB_MSG);
        awaitTrue(() -> texts(myArea).contains("Unsere Empfehlungen"));
        clickText(myArea, "Unsere Empfehlungen");
        FragmentActivity message = next(myArea, DetailsActivityPhone.class);
        // The recommendations area becomes visible once its content has loaded.
        awaitTrue(() -> message.findViewById(R.id.fum_recommendations_area).getVisibility() == View.VISIBLE);
        assertTrue(texts(message).contains("Betriebe in Ihrer Nähe"));
    }

    @Test
    public void pushMessagesBuildTheirNotificationsWhichOpenTheirScreens() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // Each row holds the data key, its value and the push type the home screen should receive:
        // stations, cinemas, offers and a web address.
        String[][] pushes = {
                {"stationid", "101", "0"},
                {"cinemaid", "201", "1"},
                {"offerid", "401", "2"},
                {"url", "www.example.org/aktion", "3"},
        };
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (String[] push : pushes) {
            // Builds a data message as the messaging service receives it; the key of the row
            // carries the id or address that decides which screen is opened.
            service.onMessageReceived(new RemoteMessage.Builder("norviza@fcm").addData("msgtitle", "Titel " + push[0])
                    .addData("msgbody", "Text " + push[0]).addData("headline", "Titel " + push[0]).addData("text", "Text " + push[0])
                    .addData(push[0], push[1]).build());
            Notification notification = null;
            // The notification is found by its title, since earlier pushes in the loop have posted
            // notifications too; if several match, the last one wins.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (("Titel " + push[0]).equals(n.extras.getString(Notification.EXTRA_TITLE))) notification = n;
            }
            assertNotNull(push[0], notification);
            // The PendingIntent's saved intent is what tapping the notification would start.
            Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
            // Only create() runs, which is enough for IntroActivity to start the home screen with
            // the push data.
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tapped).create().get();
            Intent home = shadowOf(intro).getNextStartedActivity();
            assertEquals(HomeActivityPhone.class.getName(), home.getComponent().getClassName());
            Bundle start = home.getBundleExtra("home_intent_bundle");
            // The push type arrives as a string in the home bundle, for example "2" for the offer
            // push.
            assertEquals(push[2], start.getString("pushtype"));
            // The url push carries its address, with an https scheme added, instead of a pushid.
            if (push[0].equals("url")) {
                assertEquals("https://www.example.org/aktion", start.getString("url"));
            } else {
                assertEquals(push[1], start.getString("pushid"));
            }
            // Builds the home screen from the intent IntroActivity started, so it receives the
            // same bundle.
            HomeActivityPhone homeScreen = FeatureTestSupport.homeScreen(home);
            // the home screen hands the push on once its map is up (behind the licence check here)
            assertTrue(push[0], homeScreen.handleIntent());
            // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
            awaitTrue(() -> shadowOf(homeScreen).peekNextStartedActivity() != null);
            Intent opened = shadowOf(homeScreen).getNextStartedActivity();
            if (push[0].equals("url")) {
                assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("https://www.example.org/aktion", opened.getStringExtra("Url"));
            } else {
                assertEquals(push[0], DetailsActivityPhone.class.getName(), opened.getComponent().getClassName());
            }
        }
    }

    @Test
    public void theSmallWidgetShowsTheNewOffersOfTheFavouritesAndOpensTheApp() {
        // Bäckerei Korn (rec-1) has an offer in the stand-in
        AtomicReference<LtCall.Outcome.Any<GetDirectoryFavourite>> saved = new AtomicReference<>();
        // Registers the vendor record as a push favourite; inAnyCaseNullable sets the outcome
        // whatever it is, so the wait only tells that the server has answered.
        LocalTopsClient.INSTANCE.saveRecordRegistration(app, new DirectoryFavourite.Modifiable().record("rec-1").publisher(1).push(true),
                LtCall.inAnyCaseNullable(saved::set));
        awaitTrue(() -> saved.get() != null);

        // Creating the widget makes its provider update, which asks the server for the new offers
        // of the favourites.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallWidgetUnreadMessages.class, R.layout.widget_small_localtops_unread_message);
        // The unread count view becomes visible only once there is a count to show.
        awaitTrue(() -> widgets.getViewFor(id).findViewById(R.id.widget_unread_count).getVisibility() == View.VISIBLE);
        View widget = widgets.getViewFor(id);
        assertEquals("1", ((TextView) widget.findViewById(R.id.widget_unread_count)).getText().toString());

        // Clicking the widget fires its pending intent, which starts IntroActivity and so opens
        // the app.
        widget.findViewById(R.id.widget_localtops_unread).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Removes the favourite by the id the server returned, so it does not stay registered for
        // the other tests.
        LocalTopsClient.INSTANCE.removeRecordRegistrationByFavId(app, saved.get().model.getData().getId(), null);
    }

    @Test
    public void aRetargetingShownInAHitListStaysOutOfTheListsAfterTheNextStart() {
        // Builds a home screen as the app starts it; the second one below stands for the next app
        // start.
        HomeActivityPhone home = FeatureTestSupport.homeScreen(new Intent(app, HomeActivityPhone.class));
        SearchCollection.INSTANCE.shouldStartStandardSearch("Pizzeria", "Berlin", null, home);
        FragmentActivity hitList = next(home, HitListActivityPhone.class);
        // The first search shows the retargeting entry in its hit list.
        awaitTrue(() -> texts(hitList).contains("Kinos in der Nähe"));

        HomeActivityPhone again = FeatureTestSupport.homeScreen(new Intent(app, HomeActivityPhone.class));
        SearchCollection.INSTANCE.shouldStartStandardSearch("Pizzeria", "Berlin", null, again);
        FragmentActivity nextList = next(again, HitListActivityPhone.class);
        // On the next start the same search lists its results, Brot among them, but no longer the
        // retargeting entry that was shown before.
        awaitTrue(() -> texts(nextList).contains("Brot"));
        assertFalse(texts(nextList).contains("Kinos in der Nähe"));
    }

    /** the fuel price list near the location, as the search opens it (the fuel type is asked for once) */
    private static FragmentActivity openFuelList() {
        // The fuel search starts from the home activity with the location and the fuel price
        // topic.
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollectionLocalTops.INSTANCE.startFuelSearch(BERLIN_MITTE, null, null, null,
                QueryClientInfo.builder().where(BERLIN_MITTE.address).topicId("benzinpreise"), home);
        // Waits for whichever comes first: the list activity, when a fuel type is already saved,
        // or the fuel type dialog, when none is saved yet.
        awaitTrue(() -> shadowOf(home).peekNextStartedActivity() != null
                || home.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG) != null);
        // Only when no activity has started yet does the dialog need an answer; choosing Super E5
        // then starts the list.
        if (shadowOf(home).peekNextStartedActivity() == null) chooseInDialog(home, "Super E5");
        return next(home, WithFiltersHitListActivityPhone.class);
    }

    /** a fuel station's detail page, opened from the fuel price list */
    private static FragmentActivity openFuelStation(String name) {
        // Opens the list, waits for the named row, taps it and returns the station's detail page
        // once its FavButton shows.
        FragmentActivity list = openFuelList();
        awaitTrue(() -> names(list).contains(name));
        clickText(list, name);
        FragmentActivity station = next(list, DetailsActivityPhone.class);
        awaitTrue(() -> find(station.findViewById(android.R.id.content), FavButton.class) != null);
        return station;
    }

    /** the favourite that the server keeps for this client and station, null if none */
    private static FuelStationFavourite favouriteStation(int station) {
        // Fetches all favourites from the server and keeps the fuel station part; the reference
        // stays null until a successful reply arrives.
        AtomicReference<List<FuelStationFavourite>> favs = new AtomicReference<>();
        new LtApiAsync().favouritesGetAsync(LtCall.<GetAllFavourites>ifSuccessNullable(info -> favs.set(info.model.getData().getFuelstations())));
        awaitTrue(() -> favs.get() != null);
        // Matches by station id with ==, as getStation is compared to an int; returns null when
        // the server has no favourite for the station.
        return favs.get().stream().filter(f -> f.getStation() == station).findFirst().orElse(null);
    }

    /** the texts the activity shows, with room for all list rows */
    static List<String> texts(Activity activity) {
        // Lays the decor view out first, so list rows beyond those already on screen exist and are
        // read.
        View root = activity.getWindow().getDecorView();
        layOut(root);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView counts, which includes buttons and edit fields, as they extend TextView.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** taps the view showing this text (its nearest clickable ancestor) */
    private static void clickText(Activity activity, String text) {
        // Called only for its layout pass, so rows that are not yet laid out can be found; its
        // result is not used.
        texts(activity);
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View withText(View view, String text) {
        // Searches depth first in child order and returns the first view whose text equals the
        // given text exactly, skipping hidden subtrees.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** taps the row with this text in the single choice dialog that the activity shows */
    private static void chooseInDialog(FragmentActivity activity, String text) {
        awaitTrue(() -> activity.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG);
        // The rows live in the dialog's own window, not in the activity's views, so they are
        // looked up through getDialog().
        RecyclerView rows = dialog.getDialog().findViewById(R.id.dialog_list_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(rows.getWidth(), row.getWidth()); // a choice is laid out with the list's width
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // Reached when no laid-out row of the dialog shows the text.
        throw new AssertionError("no row " + text);
    }

    /** the names (tv_name) in the rows of the activity's list, top down, with room for all rows */
    static List<String> names(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        // Uses the first visible RecyclerView under the content view, which is the result list on
        // these screens.
        RecyclerView rows = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        // Lays the list out so all rows exist before they are read.
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth()); // a row is laid out with the list's width
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a tv_name view, such as headers, are left out of the names.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** the fuel type and price (euro and cent, tenth of a cent) that the rows of the fuel price list show, top down */
    private static List<String> prices(FragmentActivity activity) {
        // Same lookup and layout as names(), then reads the prices from the list's rows.
        RecyclerView rows = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        layOut(rows);
        return prices(rows);
    }

    /** the fuel prices that these rows show, top down; their price texts sit in the (blue) price area */
    private static List<String> prices(ViewGroup rows) {
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Skips rows with no shown price, such as headers or stations without a price for the
            // chosen type.
            if (row.findViewById(R.id.fuel_price_body) == null || !row.findViewById(R.id.fuel_price_body).isShown()) continue;
            for (int id : new int[] {R.id.fuel_price_body, R.id.fuel_price_end}) {
                View area = row.findViewById(id);
                while (area != row && area.getId() != R.id.fuel_price_area) area = (View) area.getParent();
                assertEquals("price text in the price area", R.id.fuel_price_area, area.getId());
            }
            // Joins type, body and end, for example "Super E5", "1,79" and "9" into "Super E5 1,79
            // 9".
            prices.add(((TextView) row.findViewById(R.id.fuel_price_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.fuel_price_body)).getText() + " " + ((TextView) row.findViewById(R.id.fuel_price_end)).getText());
        }
        return prices;
    }

    /** the first visible view of this type under root */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order; visibility is checked only on the match, so a visible
        // view inside a hidden group can still be returned.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** My area on this tab (MyFavFragment.TAB_*), as ActivityHelper opens it */
    private static FragmentActivity myArea(int showing) {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        Bundle tab = new Bundle();
        // The tab index goes under SHOWING_TAB_IDX, which My area reads to pick its starting tab.
        tab.putInt(MyFavFragment.SHOWING_TAB_IDX, showing);
        ActivityHelper.startMyFavActivity(home, tab);
        return next(home, MyFavActivityPhone.class);
    }
}
