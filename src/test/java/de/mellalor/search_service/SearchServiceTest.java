/*
 * Sends each kind of directory search request through SearchService to the local server that
 * StubServers starts, then checks the parsed result and the request URL that reach the callback.
 * The send helper configures SearchService, issues the request and then pumps the Robolectric main
 * looper until the callback has run, because the callback must run on the main thread.
 * normalSearch builds a what/where request with fixed paging and display options, and
 * reverseSearch builds a bare number lookup. The tests cover matching entries, empty and
 * unknown-place answers, ambiguous places, unknown ids and numbers, and an unreachable base URL
 * whose exception reaches the callback in place of a result.
 */
package de.mellalor.search_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.mellalor.oetb_search.requests.DetailSearch;
import de.mellalor.oetb_search.requests.InvertedSearch;
import de.mellalor.oetb_search.requests.NormalSearch;
import de.mellalor.oetb_search.requests.support.AdBannerKind;
import de.mellalor.oetb_search.requests.support.DevicePixelDensity;
import de.mellalor.oetb_search.results.DetailSearchResult;
import de.mellalor.oetb_search.results.InvertedSearchResult;
import de.mellalor.oetb_search.results.NormalSearchResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.Phone;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails;
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.DaysInterval;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.stubs.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The directory search client as the app sends its requests (built like searchtools/RequestFactory.kt does),
 * against the search server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceTest {

    /**
     * Runs once before any test in the class, so every test talks to the same running server.
     */
    @BeforeClass
    public static void startServer() {
        StubServers.start();
    }

    /** The outcome handed to the callback. */
    private static final class Outcome<P> {
        P result;
        String url;
        Exception exception;
        /**
         * Set last in the callback, so it tells a callback that ran with null result or exception
         * apart from one that never ran, since both fields start as null.
         */
        boolean called;
    }

    /**
     * Calls SearchService.configure before every request, so a servers property that a test sets
     * before calling send is in place when configure runs.
     */
    private static <P extends IResult> Outcome<P> send(IRequest<P> request) throws InterruptedException {
        SearchService.configure(new ConfigurationsModel.State(false));
        Outcome<P> outcome = new Outcome<>();
        SearchService.current.sendRequest(request, (result, url, e) -> {
            // The callback only runs inside the looper idle below, so a failure here surfaces on
            // the test thread and fails the test.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            outcome.result = result;
            outcome.url = url;
            outcome.exception = e;
            outcome.called = true;
        });
        // Polls at most 1000 times, sleeping 10 ms each time (about 10 seconds in all), and idles
        // the main looper on every pass so that the result posted to it is delivered.
        for (int i = 0; i < 1000 && !outcome.called; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out before the callback came, the test fails here instead of returning
        // an empty outcome.
        assertTrue(outcome.called);
        return outcome;
    }

    /** As RequestFactory.getNormalSearch. */
    private static NormalSearch normalSearch(String what, String where) {
        // Mirrors the app's normal search: fixed density and ad banner kind, with only the search
        // term and location varying between tests.
        NormalSearch request = new NormalSearch();
        request.set_device_pixel_density(DevicePixelDensity.XHDPI);
        request.set_search_term(what);
        // The first page of up to 25 hits; every expected list in these tests is shorter, so all
        // hits arrive on this one page.
        request.set_max_results_count(25);
        request.set_start_index(0);
        request.set_top_subscribers_first(false);
        request.set_location(where);
        // Location suggestions must be requested here, or the ambiguous-place case could not
        // return its LOCATION_LIST suggestions.
        request.set_return_location_suggestions(true);
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST);
        request.setImgszType("logo");
        request.setAppVersion("1.0");
        return request;
    }

    private static List<String> names(List<Subscriber> subscribers) {
        // Keeps the server's order, so the list comparisons also check the ranking.
        return subscribers.stream().map(Subscriber::get_name).collect(Collectors.toList());
    }

    @Test
    public void whatWhereSearchGivesTheMatchingEntries() throws Exception {
        Outcome<NormalSearchResult> outcome = send(normalSearch("Pizzeria", "Berlin"));

        assertNull(outcome.exception);
        // The URL is passed as the assertion message so that a mismatch prints it; the prefix
        // fixes both the endpoint path and the apiv parameter that comes first.
        assertTrue(outcome.url, outcome.url.startsWith(StubServers.baseUrl() + "/search?apiv=3.51.0&pid="));
        // Requiring '&' on both sides places qs and po as complete parameters in the middle of the
        // query, not at its ends.
        assertTrue(outcome.url, outcome.url.contains("&qs=Pizzeria&") && outcome.url.contains("&po=v&"));
        NormalSearchResult result = outcome.result;
        assertEquals(ResultInfo.ResultKind.OK, result._result_info.get_result_kind());
        assertEquals(3, result.get_total_results_count());
        assertEquals(List.of("Pizzeria Da Lorenzo", "Pizzeria Napoli Mitte", "Ristorante Il Forno"),
                names(result.get_subscribers()));
        Subscriber first = result.get_subscribers().get(0);
        assertEquals("Oranienstraße 21", first.get_street_and_house_number());
        assertEquals("Berlin", first.get_city());
        assertEquals("Kreuzberg", first.get_district());
        assertEquals("030 6128 4410", first.get_phone());
        assertEquals(List.of("Pizzeria", "Restaurant"), first.get_categories());
        // The new-style categories carry ids alongside the plain category names checked just
        // above.
        assertEquals("c-pizzeria", first.get_categories_new().get(0).get_id());
        assertEquals("4.7", first.get_reviews().get_average_score());
        assertEquals("Die beste Pizza im Kiez.", first.get_reviews().get_featured().get_text());
        // an entry without reviews has no featured one
        assertNull(result.get_subscribers().get(1).get_reviews().get_featured());
    }

    @Test
    public void reverseSearchFindsTheSubscriberOfTheNumber() throws Exception {
        // as RequestFactory.getReversedSearch
        InvertedSearch request = new InvertedSearch();
        request.set_device_pixel_density(DevicePixelDensity.XHDPI);
        request.set_phone_number("+49 30 44712230");
        request.set_max_results_count(25);
        request.set_start_index(0);
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST);
        request.setAppVersion("1.0");

        InvertedSearchResult result = send(request).result;

        assertEquals(List.of("Ristorante Il Forno"), names(result.get_subscribers()));
        // The number was given in international form, +49 30 …, and the matching area code comes
        // back in national form: country code dropped, leading zero added, giving 030.
        assertEquals("030", result.get_matchingLocationAreaCode());
    }

    @Test
    public void detailSearchByIdGivesTheEntrysFields() throws Exception {
        // as RequestFactory.getDetailSearch
        DetailSearch request = new DetailSearch();
        request.set_devicePixelDensity(DevicePixelDensity.XHDPI);
        // A detail search needs only the entry id; no paging or location is set.
        request.set_search_id("b1005");
        request.setAppVersion("1.0");

        DetailSearchResult result = send(request).result;

        assertEquals(ResultInfo.ResultKind.OK, result.get_request_result());
        SubscriberDetails details = result.get_subscriber_details();
        assertEquals("b1005", details.get_id());
        assertEquals("Zahnarztpraxis Dr. Helene Brandt", details.get_name());
        assertEquals("Brandt", details.get_last_name());
        assertEquals("Friedrichstraße", details.get_street());
        assertEquals("140", details.get_house_number());
        assertEquals("10117", details.get_zip_code());
        assertEquals("praxis@brandt-zahn.example", details.get_email_address());
        List<Phone> phones = details.get_phones();
        // The phones keep the server's order: index 0 is the landline, index 1 the fax.
        assertEquals(Phone.Type.LANDLINE, phones.get(0).get_type());
        assertEquals("030 2093 5510", phones.get(0).get_number());
        assertEquals(Phone.Type.FAX, phones.get(1).get_type());
        assertEquals("Zahnarzt", details.get_categories_new().get(0).get_name());
        DaysInterval mondayToThursday = details.get_opening_times().get_days_intervals().get(0);
        assertEquals(DaysInterval.Day.MONDAY, mondayToThursday.get_start_day());
        assertEquals(DaysInterval.Day.THURSDAY, mondayToThursday.get_end_day());
        // Index 1 is the second hours interval of the Monday–Thursday range, e.g. the afternoon
        // block after a midday break.
        assertEquals("14:00", mondayToThursday.get_hours_intervals().get(1).get_start_hour());
        assertEquals(2, details.get_reviews().get_count());
    }

    @Test
    public void searchesWithoutMatchGiveTheEmptyOrNoHitResults() throws Exception {
        // A known place with no matching entry still counts as OK with a total of 0, unlike an
        // unknown place, which is reported as LOCATION_NOT_FOUND.
        NormalSearchResult noHit = send(normalSearch("Pizzeria", "Leipzig")).result;
        assertEquals(ResultInfo.ResultKind.OK, noHit._result_info.get_result_kind());
        assertEquals(0, noHit.get_total_results_count());
        assertTrue(noHit.get_subscribers().isEmpty());

        NormalSearchResult unknownPlace = send(normalSearch("Pizzeria", "Atlantis")).result;
        assertEquals(ResultInfo.ResultKind.LOCATION_NOT_FOUND, unknownPlace._result_info.get_result_kind());
        assertTrue(unknownPlace.get_subscribers().isEmpty());

        // an ambiguous place gives its suggestions instead of hits
        NormalSearchResult ambiguous = send(normalSearch("", "Neustadt")).result;
        assertEquals(ResultInfo.ResultKind.LOCATION_LIST, ambiguous._result_info.get_result_kind());
        List<LocationSuggestion> places = ambiguous.get_location_suggestions();
        assertEquals(List.of("neustadt-wstr", "neustadt-holst"),
                places.stream().map(LocationSuggestion::getId).collect(Collectors.toList()));
        assertTrue(ambiguous.get_subscribers().isEmpty());

        // Only the id is set; an unknown id gives a result of kind ERROR, not an exception.
        DetailSearch unknownEntry = new DetailSearch();
        unknownEntry.set_search_id("x0000");
        assertEquals(ResultInfo.ResultKind.ERROR, send(unknownEntry).result.get_request_result());

        // An unmatched number gives empty lists, not null, for both subscribers and matching
        // locations.
        InvertedSearchResult unknownNumber = send(reverseSearch("0999 123")).result;
        assertTrue(unknownNumber.get_subscribers().isEmpty());
        assertTrue(unknownNumber.get_matchingLocations().isEmpty());
    }

    /**
     * Sets only the number, with no paging, density or app version; the server still answers such
     * a request.
     */
    private static InvertedSearch reverseSearch(String number) {
        InvertedSearch request = new InvertedSearch();
        request.set_phone_number(number);
        return request;
    }

    @Test
    public void aFailedRequestGivesNoResultButTheException() throws Exception {
        // no server answers under this base (HTTP 404)
        String servers = System.getProperty(ConfigurationsModel.SERVERS_SETTING);
        System.setProperty(ConfigurationsModel.SERVERS_SETTING, StubServers.baseUrl() + "/none");
        try {
            Outcome<InvertedSearchResult> outcome = send(reverseSearch("030 4471 2230"));
            // On failure the callback receives no result, only the exception.
            assertNull(outcome.result);
            assertNotNull(outcome.exception);
        } finally {
            System.setProperty(ConfigurationsModel.SERVERS_SETTING, servers);
        }
    }
}
