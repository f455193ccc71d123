package de.norviza.android.search;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static de.norviza.android.features.FeatureTestSupport.layOut;
import static de.norviza.android.features.FeatureTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.smartphone.DetailsActivityPhone;
import de.norviza.android.activities.smartphone.HitListActivityPhone;
import de.norviza.android.activities.smartphone.NorviZaActivityPhone;
import de.norviza.android.activities.smartphone.StandardSearchActivityPhone;
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText;
import de.norviza.android.dialogs.SingleChoiceListDialogFragment;
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationService;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.searchtools.SearchCollectionLocalTops;
import de.norviza.android.views.OetbSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, hit lists and entry details, each from the screen the app opens for it, against the search
 * server stand-in (stubs/server/.../search/directory.txt holds what matches).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
    }

    @Test
    public void whatWhereSearchListsTheMatchingEntries() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Pizzeria");
        type(search, R.id.view_standard_search_where, "Berlin");
        search.findViewById(R.id.view_standard_search_find).performClick();

        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Pizzeria Da Lorenzo", "Pizzeria Napoli Mitte", "Ristorante Il Forno"), names(hitList));
    }

    @Test
    public void aReverseSearchByNumberListsItsSubscriber() {
        StandardSearchActivityPhone search = searchScreen(true);
        type(search, R.id.reverse_input, "030 6128 4410");
        search.findViewById(R.id.view_reverse_search_find).performClick();

        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Pizzeria Da Lorenzo"), names(hitList));
    }

    @Test
    public void anOpenedEntryShowsItsDetailsDialsAndOffersTheRoute() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Zahnarzt");
        type(search, R.id.view_standard_search_where, "Berlin");
        search.findViewById(R.id.view_standard_search_find).performClick();
        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Zahnarztpraxis Dr. Helene Brandt"), names(hitList));
        row(hitList, 0).performClick();

        DetailsActivityPhone details = next(hitList, DetailsActivityPhone.class);
        awaitTrue(() -> details.findViewById(R.id.detail_name) != null);
        assertEquals("Zahnarztpraxis Dr. Helene Brandt", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());

        details.findViewById(R.id.detail_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) || Intent.ACTION_CALL.equals(dial.getAction()));
        assertEquals("tel:030 2093 5510", Uri.decode(dial.getDataString()));

        // an installed navigation app comes first
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        waze.applicationInfo = new ApplicationInfo();
        waze.applicationInfo.packageName = "com.waze";
        shadowOf(app.getPackageManager()).installPackage(waze);
        // past the detail page's click blocker
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        details.findViewById(R.id.detail_route).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View offered = ((SingleChoiceListDialogFragment<?>) details.getSupportFragmentManager()
                .findFragmentByTag("SingleChoiceListDialogFragment")).requireView();
        layOut(offered);
        assertEquals("[" + app.getString(R.string.navi_services) + "] [] [Waze] []", texts(offered));
    }

    @Test
    public void anEmptySearchFieldGivesTheHint() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_where, "Berlin");
        search.findViewById(R.id.view_standard_search_find).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.msg_need_what), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void autocompleteOffersAWordSearchedBefore() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Bäckerei");
        search.findViewById(R.id.view_standard_search_find).performClick();
        next(search, HitListActivityPhone.class);

        StandardSearchActivityPhone again = searchScreen(false);
        DynamicAutoCompleteText what = again.findViewById(R.id.view_standard_search_what);
        what.getInputText().setText("Bäc");
        // the local provider answers after 500 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(what.getInputText().getAdapter().getCount() > 0);
        assertEquals("Bäckerei", what.getInputText().getAdapter().getItem(0).toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Becker");
        type(search, R.id.view_standard_search_where, "Berlin");
        search.findViewById(R.id.view_standard_search_find).performClick();
        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        List<String> first = names(hitList);
        assertEquals(25, first.size());
        assertEquals("Becker Xaver", first.get(24));

        // scrolled to its end on a phone-sized screen
        RecyclerView recycler = (RecyclerView) row(hitList, 0).getParent();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.scrollBy(0, 1_000_000);
        awaitTrue(() -> names(hitList).size() == 26);
        assertEquals(first, names(hitList).subList(0, 25));
        assertEquals("Becker Yvonne", names(hitList).get(25));
    }

    @Test
    public void theAtmAndPharmacyTilesListThoseNearby() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(52.5200, 13.4050, "Berlin"));
        // the home screen's tiles "025" and "045" start these
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollection.INSTANCE.startAtmSearch(home, 0);
        assertEquals(List.of("Cash Point Alexanderplatz", "Stadtsparkasse Mitte", "Volksbank Kreuzberg",
                "Direktbank Automat Prenzlauer Berg"), names(next(home, HitListActivityPhone.class)));

        SearchCollection.INSTANCE.startPharSearch(home, 0, QueryClientInfo.builder());
        assertEquals(List.of("Brunnen-Apotheke", "Apotheke am Gendarmenmarkt", "Kastanien-Apotheke",
                "Kreuzberg-Apotheke"), names(next(home, HitListActivityPhone.class)));
    }

    @Test
    public void aRadiusSearchAtTheLocationListsTheEntriesWithTheirDistance() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(53.5503, 9.9350, "Hamburg-Altona"));
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Tierarzt");
        ((OetbSwitch) search.findViewById(R.id.view_standard_search_radius_checkbox)).setChecked(true);
        ((SeekBar) search.findViewById(R.id.view_standard_search_radius_seekbar)).setProgress(1);
        search.findViewById(R.id.view_standard_search_find).performClick();

        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Tierarztpraxis am Hafen", "Tierarztpraxis Ottensen"), names(hitList));
        assertEquals(List.of("749 m", "1,1 km"), shown(hitList, R.id.distance));
    }

    @Test
    public void theFilmsNearThePlaceAreListed() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(52.5200, 13.4050, "Berlin"));
        // the home screen's cinema tile starts this by default, as does a po=movie link
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollectionLocalTops.INSTANCE.startMovieSearchOnCurrentLocation(null, null, home, null);
        HitListActivityPhone<?, ?, ?> films = next(home, HitListActivityPhone.class);
        assertEquals(List.of("Der lange Weg", "Sommer am See", "Nachtzug"), shown(films, R.id.tv_header));
    }

    // ---------------------------------------------------------------------------------------------

    private static View row(Activity hitList, int index) {
        return recycler(hitList).getChildAt(index);
    }

    private static RecyclerView recycler(Activity hitList) {
        View listView = hitList.findViewById(R.id.layout_hitlistview);
        return listView == null ? null : (RecyclerView) ((android.view.ViewGroup) listView).getChildAt(0);
    }

    /** the search screen as ActivityHelper opens it */
    private StandardSearchActivityPhone searchScreen(boolean reverse) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.startStandardSearchActivity(home, false, reverse);
        Intent intent = shadowOf(home).getNextStartedActivity();
        StandardSearchActivityPhone activity = Robolectric.buildActivity(StandardSearchActivityPhone.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int field, String text) {
        DynamicAutoCompleteText view = activity.findViewById(field);
        view.setText(text);
    }

    /** the texts a view shows, in order, e.g. "[title] [first row]" */
    private static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = texts(((android.view.ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    private static List<String> names(Activity hitList) {
        return shown(hitList, R.id.name);
    }

    /**
     * the texts of this field in the list's rows, top down; the list gets its rows once the favourites search (in
     * the list fragment's onResume) has answered, so that is awaited
     */
    private static List<String> shown(Activity hitList, int field) {
        awaitTrue(() -> recycler(hitList) != null && recycler(hitList).getAdapter() != null);
        RecyclerView recycler = recycler(hitList);
        layOut(recycler);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(field);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
