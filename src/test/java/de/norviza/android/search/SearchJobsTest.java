/*
 * Robolectric tests that drive the app's search screens the way a user would and check what each
 * next screen shows. Most tests open the search screen from the Intent that ActivityHelper builds,
 * type into its fields and tap find. FeatureTestSupport.next then yields the screen that was
 * started, and the helpers at the end read its rows and texts. Other tests start a search from a
 * home screen through the SearchCollection singletons, after setting a place on LocationService. A
 * few tests check a single unit without any screen: the pinch correction, query distinctness and
 * the weak listener binder. The only per-test state the class keeps is app, which setUp sets again
 * before each test.
 */
package de.norviza.android.search;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static de.norviza.android.features.FeatureTestSupport.layOut;
import static de.norviza.android.features.FeatureTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import de.norviza.android.activities.smartphone.SearchFromHereActivity;
import de.norviza.android.activities.tablet.DetailsActivityTablet;
import de.norviza.android.activities.tablet.HitListActivityTablet;
import de.norviza.android.fragments.SearchFromHereFragment;
import de.norviza.android.application.Query;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitListBase;
import org.robolectric.annotation.Config;
import de.norviza.android.searchtools.SearchCollectionLocalTops;
import de.norviza.android.tools.TopicsHelper;
import de.norviza.android.views.TopicsView;

import androidx.recyclerview.widget.RecyclerView;
import com.facebook.internal.FacebookInitProvider;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.smartphone.DetailsActivityPhone;
import de.norviza.android.activities.smartphone.HitListActivityPhone;
import de.norviza.android.activities.smartphone.HomeActivityPhone;
import de.norviza.android.activities.smartphone.MovieActivityPhone;
import de.norviza.android.activities.smartphone.PhotoUploadActivityPhone;
import de.norviza.android.activities.VideoActivity;
import de.norviza.android.activities.smartphone.ImageViewActivity;
import de.norviza.android.fragments.GridGalleryFragment;
import de.norviza.android.views.FreecallDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import de.norviza.android.activities.smartphone.NorviZaActivityPhone;
import de.norviza.android.activities.smartphone.StandardSearchActivityPhone;
import de.norviza.android.views.OetbSwitch;
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText;
import de.norviza.android.dialogs.SingleChoiceListDialogFragment;
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationService;
import de.norviza.android.libraries.utilities.LeakproofingBase;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.freecall.FreecallStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Search, hit lists and entry details, each from the screen the app opens for it, against the search
 * server stand-in (stubs/server/.../search/directory.txt holds what matches).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * The running Robolectric application, used for resources, the package manager and the content
     * of new views; setUp reassigns it for every test.
     */
    private Application app;

    @Before
    public void setUp() {
        // Taken from RuntimeEnvironment, so it is the same Application the activities built in
        // each test run under.
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, ahead of any screen built in the test bodies, so every search
        // below already has it in place.
        FeatureTestSupport.startLocalTops(app);
    }

    @Test
    public void whatWhereSearchListsTheMatchingEntries() {
        // hitListFor types the word and "Berlin", taps find and returns the list screen, so this
        // checks the full path from the typed text to the rows.
        HitListActivityPhone<?, ?, ?> hitList = hitListFor("Pizzeria");
        assertEquals(List.of("Pizzeria Da Lorenzo", "Pizzeria Napoli Mitte", "Ristorante Il Forno"), names(hitList));
        // The search term and the hit count share one header row, and both are looked up before
        // the row is laid out.
        View term = hitList.findViewById(R.id.fragment_hitlist_search_term), count = hitList.findViewById(R.id.fragment_hitlist_header_count);
        // The parent is laid out so the two children get real bounds; without this both widths
        // would stay 0 and the check would fail.
        layOut((View) term.getParent());
        // Both views must be visible, with width > 0, and the term must end at or before the
        // count's left edge, so the two never overlap.
        assertTrue(term.getWidth() > 0 && count.getWidth() > 0 && term.getRight() <= count.getLeft());
    }

    @Test
    public void aHitListShowsTheAdStandInsBanner() {
        HitListActivityPhone<?, ?, ?> hitList = hitListFor("Friseur");

        ViewGroup banner = hitList.findViewById(R.id.banner_area);
        // The banner fills in after the list is created, so this waits for a child and a positive
        // height instead of checking once.
        awaitTrue(() -> banner.getChildCount() > 0 && banner.getLayoutParams().height > 0);
        // The cast holds only if the first child of the banner is a WebView; any other view makes
        // it throw ClassCastException.
        WebView ad = (WebView) banner.getChildAt(0);
        // The shadow keeps the HTML last given to loadDataWithBaseURL; the check looks for the
        // image URL at StubServers.baseUrl() inside it.
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains(StubServers.baseUrl() + "/ads/image.png"));
    }

    @Test
    public void aReverseSearchByNumberListsItsSubscriber() {
        // The reverse flag is passed through to ActivityHelper, so the screen opens with its
        // number-input mode.
        StandardSearchActivityPhone search = searchScreen(true);
        type(search, R.id.reverse_input, "030 6128 4410");
        search.findViewById(R.id.view_reverse_search_find).performClick();

        // The number must match exactly one entry, so the list has a single row.
        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Pizzeria Da Lorenzo"), names(hitList));
    }

    @Test
    public void anOpenedEntryShowsItsDetailsDialsAndOffersTheRoute() {
        HitListActivityPhone<?, ?, ?> hitList = hitListFor("Zahnarzt");
        assertEquals(List.of("Zahnarztpraxis Dr. Helene Brandt"), names(hitList));
        // Row 0 is the only row, because the assertion just before it demands a single name.
        row(hitList, 0).performClick();

        DetailsActivityPhone details = next(hitList, DetailsActivityPhone.class);
        awaitTrue(() -> details.findViewById(R.id.detail_name) != null);
        assertEquals("Zahnarztpraxis Dr. Helene Brandt", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());

        details.findViewById(R.id.detail_call).performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue, so later checks on
        // this screen only see Intents started after this one.
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Either a dial or a direct call action passes, so the test does not depend on which of
        // the two the screen picks.
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) || Intent.ACTION_CALL.equals(dial.getAction()));
        // Uri.decode turns the encoded data string back into plain text, so the number compares
        // with its spaces as written.
        assertEquals("tel:030 2093 5510", Uri.decode(dial.getDataString()));

        // an installed navigation app comes first
        PackageInfo waze = new PackageInfo();
        // A PackageInfo with a package name and an ApplicationInfo is enough for the shadow
        // package manager to report the app as installed.
        waze.packageName = "com.waze";
        waze.applicationInfo = new ApplicationInfo();
        waze.applicationInfo.packageName = "com.waze";
        shadowOf(app.getPackageManager()).installPackage(waze);
        // click first idles the looper for 2 seconds, so the tap gets past the screen's click
        // blocker.
        click(details, R.id.detail_route);
        // The route choice appears as a dialog fragment rather than a new activity, so it is found
        // by its tag; requireView throws if the fragment has no view.
        View offered = ((SingleChoiceListDialogFragment<?>) details.getSupportFragmentManager()
                .findFragmentByTag("SingleChoiceListDialogFragment")).requireView();
        layOut(offered);
        // texts renders each TextView as [text] and joins them with spaces, so the empty rows show
        // as []. The result reads: the title, an empty row, the installed app's label, another
        // empty row.
        assertEquals("[" + app.getString(R.string.navi_services) + "] [] [Waze] []", texts(offered));
    }

    @Test
    public void anEntrysDetailPageShowsItsRatings() {
        DetailsActivityPhone<?, ?, ?> details = detailsOf("Lorenzo");
        // Both the score and the review list are waited for, because the ratings section fills in
        // after the entry itself.
        awaitTrue(() -> details.findViewById(R.id.score) != null && details.findViewById(R.id.recycler_view) != null);
        // fromfivestars is formatted with "4,7", which is the score in German decimal notation.
        assertEquals(app.getString(R.string.fromfivestars, "4,7"), ((TextView) details.findViewById(R.id.score)).getText().toString());
        // its stars are the image of the nearest half step, not the one of no stars
        assertTrue(de.norviza.android.libraries.utilities.RatingImages.getTotalScoreUrl("4.7").endsWith("/score-4.5.png"));
        // The quantity and the format argument are both 3, so the text reads the plural form for
        // three ratings.
        String count = app.getResources().getQuantityString(R.plurals.ratings_from, 3, 3);
        assertEquals(count, ((TextView) details.findViewById(R.id.rating_count)).getText().toString());
        // one ratings block
        ArrayList<View> counts = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view in the window whose text contains the count
        // string, so a second ratings block would make the size 2.
        details.getWindow().getDecorView().findViewsWithText(counts, count, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, counts.size());
        View reviews = details.findViewById(R.id.recycler_view);
        // The RecyclerView is laid out so it creates its row views; before that it has no children
        // for texts to read.
        layOut(reviews);
        assertTrue(reviews.isShown());
        // The first argument is the failure message, so a failed check prints what the reviews
        // actually showed.
        assertTrue(texts(reviews), texts(reviews).contains("[Die beste Pizza im Kiez.]"));
    }

    @Test
    public void aFreecallEntrysCallButtonAsksForTheOwnNumberAndPlacesTheFreeCall() {
        DetailsActivityPhone<?, ?, ?> details = detailsOf("Elektriker");
        // The call button does not start an activity for this entry; the result is ignored and the
        // dialog is looked up next.
        click(details, R.id.detail_call);

        // The freecall dialog is registered under the simple class name of FreecallDialog, so it
        // is found by that tag.
        DialogFragment freecall = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(FreecallDialog.class.getSimpleName());
        EditText number = freecall.getDialog().findViewById(R.id.et_freecall_number);
        assertTrue(number.isShown());
        assertEquals("Ihre Handynummer", number.getHint().toString());
        // the window is transparent: the layout brings its own background
        View form = (View) number.getParent();
        assertNotNull(form.getBackground());
        // The form holds the prompt, an empty text, the number field (still empty at this point)
        // and the two buttons, in that order.
        assertEquals("[" + app.getString(R.string.details_freecall_dialog_prompt) + "] [] [Kostenlos anrufen] [Abbrechen]", texts(form));
        // The user's own number is entered before the positive button is tapped, so the request
        // sent carries it.
        number.setText("0171 2345678");
        // The number of requests FreecallStandIn has received so far; the checks below look only
        // at what was added after the tap.
        int sent = FreecallStandIn.received().size();
        freecall.getDialog().findViewById(R.id.btn_freecall_positive).performClick();

        // the freecall stand-in sets the call up, and the app says so
        DialogFragment[] said = new DialogFragment[1];
        // The confirmation appears only after the server has answered, so both the fragment and
        // its Dialog are waited for.
        awaitTrue(() -> (said[0] = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && said[0].getDialog() != null);
        assertEquals(app.getString(R.string.details_freecall_call_initiated),
                ((TextView) said[0].getDialog().findViewById(R.id.textViewMessage)).getText().toString());
        // Exactly one new request arrived, and get(sent) below is that request, because sent was
        // the count just before the tap.
        assertEquals(sent + 1, FreecallStandIn.received().size());
        assertTrue(FreecallStandIn.received().get(sent).startsWith("/freecall?orgin="));
        // No activity was started, so the call went through the server request and not through the
        // dialer.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theGallerysVideoOpensInTheVideoScreen() {
        DetailsActivityPhone<?, ?, ?> details = detailsOf("Kornblume");
        // The gallery opens as a fragment inside the detail screen, so the started Intent that
        // click returns is not used.
        click(details, R.id.detail_gallery);

        // the grid: the video, the image and the upload tile; the video's tile opens its page
        View gallery = details.getSupportFragmentManager().findFragmentByTag(GridGalleryFragment.class.getSimpleName()).requireView();
        ViewGroup grid = gallery.findViewById(R.id.grid_gallery);
        assertTrue(grid.isShown());
        // Three tiles: the video, the image and the upload tile, in that order, so child 0 is the
        // video.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        ViewPager pages = gallery.findViewById(R.id.vp_big_photos);
        // The pager is laid out after the tile tap, because the tap is what shows it; until then
        // its pages have no positions.
        layOut(gallery);
        assertTrue(pages.isShown());
        View page = null;
        // ViewPager places its pages side by side and scrolls to the current one, so the child
        // whose left edge equals scrollX is the page in view. If no child matches, page stays null
        // and the next line throws.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) page = pages.getChildAt(i);
        }
        assertEquals(app.getString(R.string.video_from_owner), ((TextView) page.findViewById(R.id.tv_photo_user_name)).getText().toString());
        // Tapping the video's picture starts the video screen.
        page.findViewById(R.id.iv_photo).performClick();

        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The URL is nested in a Bundle stored under the key "url", not put directly as an extra.
        assertEquals("https://www.kornblume.example/film/backstube.mp4", video.getBundleExtra("url").getString("VideoActivity_VIDEO_URL"));
    }

    @Test
    public void aPinchThatLeavesAGapBelowTheFullScreenImageShiftsItByThatGap() {
        // a 1000x2000 frame; the zoomed image reaches from y -2500 to 1500, 500 short of the bottom
        ImageViewActivity<?, ?, ?> image = new ImageViewActivity<>();
        // The visible frame and the image bounds are the same 1000x2000 rectangle.
        image.ivVisibleRect = new RectF(0, 0, 1000, 2000);
        image.ivImageBounds = new RectF(0, 0, 1000, 2000);
        Matrix zoomed = new Matrix();
        // At scale 2 the image becomes 2000x4000. The translate by (-500, -2500) places it from x
        // -500 to 1500 and from y -2500 to 1500.
        zoomed.setScale(2, 2);
        zoomed.postTranslate(-500, -2500);
        // The call changes zoomed in place. The bottom edge at 1500 leaves a 500 gap to the
        // frame's 2000, so y moves by +500 to -2000. x already covers 0..1000, so it stays at
        // -500.
        image.correctTranslateAfterZoom(zoomed);
        float[] values = new float[9];
        zoomed.getValues(values);
        assertEquals(-2000f, values[Matrix.MTRANS_Y], 0f);
        assertEquals(-500f, values[Matrix.MTRANS_X], 0f);
    }

    @Test
    public void theGalleryOfAnEntryWithoutPhotosStartsTheUploadFromItsTile() {
        DetailsActivityPhone<?, ?, ?> details = detailsOf("Zahnarzt");
        // A null result means the tap started no activity; the gallery opened in place as a
        // fragment.
        assertNull(click(details, R.id.detail_gallery));
        ViewGroup grid = details.getSupportFragmentManager().findFragmentByTag(GridGalleryFragment.class.getSimpleName())
                .requireView().findViewById(R.id.grid_gallery);
        assertTrue(grid.isShown());
        // An entry without photos has only the upload tile, so child 0 is that tile.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        // the upload screen's sign-in needs the Facebook SDK, which the manifest's init provider starts
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.norviza.android.FacebookInitProvider");
        PhotoUploadActivityPhone<?, ?, ?> upload = next(details, PhotoUploadActivityPhone.class);
        // The photo picker row is created after startup, so the test waits until it exists and is
        // shown.
        awaitTrue(() -> upload.findViewById(R.id.ll_select_photo) != null && upload.findViewById(R.id.ll_select_photo).isShown());
    }

    @Test
    public void theBestRatedEntriesOfTheTradeInThePlaceAreListed() {
        // the search that a top link starts (OeUriIntentMatcher.openBestLocalRecommendations), from the home screen
        HomeActivityPhone home = FeatureTestSupport.homeScreen(new Intent(app, HomeActivityPhone.class));
        // The home screen is passed as the context, so the list activity is started from it and
        // next(home, ...) finds it.
        SearchCollection.INSTANCE.startBLRSearch("Pizzeria", "Berlin", home);

        HitListActivityPhone<?, ?, ?> list = next(home, HitListActivityPhone.class);
        // The best-rated list has two separate lists: the top entries and the others.
        View top = list.findViewById(R.id.listview_hitlist_premium_blr), others = list.findViewById(R.id.listview_hitlist_standard_blr);
        awaitTrue(() -> top != null && others != null);
        // The whole window is laid out, so that both lists and their rows get sizes before isShown
        // and texts read them.
        layOut(list.getWindow().getDecorView());
        assertTrue(top.isShown());
        assertEquals("[Pizzeria Da Lorenzo]", texts(top.findViewById(R.id.name_blr)));
        // The featured rating is shown wrapped in typographic quotes.
        assertEquals("[\"Die beste Pizza im Kiez.\"]", texts(top.findViewById(R.id.rating_featured_blr)));
        assertTrue(others.isShown());
        assertEquals("[Ristorante Il Forno]", texts(others.findViewById(R.id.name_blr)));
    }

    @Test
    public void aBestRatedRowsListenerThatIsCollectedIsUnregistered() throws Exception {
        // the rating text's layout listener (HitListBLRAdapter) is held weakly; the GC clears its reference,
        // then enqueues it, and the prune thread takes the wrapper off what it was registered on
        CountDownLatch unregistered = new CountDownLatch(1);
        // The binder's callback is a no-op and its registration is just the view itself. Only
        // unregister matters here: it releases the latch, so the test can see that pruning reached
        // it.
        LeakproofingBase.AbsBinder<View, Runnable, View> binder = new LeakproofingBase.AbsBinder<View, Runnable, View>() {
            public Runnable createWeaklyReferencingCallback(LeakproofingBase.WrappedCallbackDataSupplier<View, Runnable, View> supplier) { return () -> {}; }
            public View register(View view, Runnable wrappedCallback) { return view; }
            public void unregister(View view, Runnable wrappedCallback, View registration) { unregistered.countDown(); }
        };
        View row = new TextView(app);
        // The cast requires that listen returns a BindingWeakReferencingListener, because the test
        // needs its selfRef.
        LeakproofingBase.BindingWeakReferencingListener<?, ?, ?> listener =
                (LeakproofingBase.BindingWeakReferencingListener<?, ?, ?>) binder.listen(row, detachable -> () -> {});
        // clear and then enqueue do by hand what the GC does when the listener is collected, so
        // the test does not wait for a real collection.
        listener.selfRef.clear();
        listener.selfRef.enqueue();
        // await returns false if unregister was not called within 10 seconds, and that fails the
        // test.
        assertTrue(unregistered.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void anEmptySearchFieldGivesTheHint() {
        // The what field is left empty, and only the place and the radius are filled in.
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_where, "Berlin");
        // the radius label shows the chosen distance
        OetbSwitch radius = search.findViewById(R.id.view_standard_search_radius_checkbox);
        radius.setChecked(true);
        ((SeekBar) search.findViewById(R.id.view_standard_search_radius_seekbar)).setProgress(4);
        // startsWith is used because the switch's view can contain more texts after the label.
        assertTrue(texts(radius).startsWith("[Umkreissuche: 5 km]"));
        search.findViewById(R.id.view_standard_search_find).performClick();
        // The toast is posted to the main looper, so it is idled before the toast text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.msg_need_what), ShadowToast.getTextOfLatestToast());
        // No hit list was started for a search without a what term.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void autocompleteOffersAWordSearchedBefore() {
        StandardSearchActivityPhone search = searchScreen(false);
        // The first search stores the word, so that the fresh search screen below can offer it.
        type(search, R.id.view_standard_search_what, "Bäckerei");
        search.findViewById(R.id.view_standard_search_find).performClick();
        // The list is only awaited here; the search has to run to completion for the word to be
        // stored.
        next(search, HitListActivityPhone.class);

        StandardSearchActivityPhone again = searchScreen(false);
        DynamicAutoCompleteText what = again.findViewById(R.id.view_standard_search_what);
        // The text is set on the inner input field, which is the one whose adapter gets the
        // suggestions.
        what.getInputText().setText("Bäc");
        // the local provider answers after 500 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // At least one suggestion is required, and the first one must be the earlier search word.
        assertTrue(what.getInputText().getAdapter().getCount() > 0);
        assertEquals("Bäckerei", what.getInputText().getAdapter().getItem(0).toString());
    }

    @Test
    public void aPlaceChosenFromTheSuggestionsIsSearched() {
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Pizzeria");
        DynamicAutoCompleteText where = search.findViewById(R.id.view_standard_search_where);
        where.getInputText().setText("Mit");
        // the server's suggestions come between the "current location" and the "delete history" rows
        awaitTrue(() -> where.getInputText().getAdapter().getCount() > 2);
        // Index 0 is the current-location row, so the first suggestion from the server is at 1.
        assertEquals("Mitte, Berlin", where.getInputText().getAdapter().getItem(1).toString());
        where.showDropDown();
        // The shadow application keeps the ListPopupWindow shown most recently, which is the
        // drop-down just opened.
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        // The popup's list is laid out so it has child views that can be clicked.
        layOut(suggestions);
        // A tap on row 1, the first server suggestion, passes the same index as both position and
        // id.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        // Choosing the suggestion writes its text into the place field, and the search then uses
        // that text.
        assertEquals("Mitte, Berlin", where.getText().toString());
        search.findViewById(R.id.view_standard_search_find).performClick();

        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        // Restricting the place to the district narrows the results to one entry.
        assertEquals(List.of("Pizzeria Napoli Mitte"), names(hitList));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // This search has 26 matches and a page holds 25, so the first page lacks one entry.
        HitListActivityPhone<?, ?, ?> hitList = hitListFor("Becker");
        List<String> first = names(hitList);
        assertEquals(25, first.size());
        assertEquals("Becker Xaver", first.get(24));
        // The header reads rows 1 to 25 of 26 matches; the dash is an en dash.
        assertEquals("1–25 von 26 Treffern", ((TextView) hitList.findViewById(R.id.fragment_hitlist_header_count)).getText().toString());

        // scrolled to its end on a phone-sized screen
        RecyclerView recycler = (RecyclerView) row(hitList, 0).getParent();
        // Without an exact size the RecyclerView would lay out no rows, and scrollBy would have
        // nothing to scroll.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // The 1,000,000-pixel scroll goes far past any content, so it always reaches the end and
        // triggers the next page.
        recycler.scrollBy(0, 1_000_000);
        // The second page arrives asynchronously, so the test waits until the list holds all 26
        // rows.
        awaitTrue(() -> names(hitList).size() == 26);
        // The first 25 rows are unchanged, so the next page is appended and does not replace them.
        assertEquals(first, names(hitList).subList(0, 25));
        assertEquals("Becker Yvonne", names(hitList).get(25));
    }

    @Test
    public void theAtmAndPharmacyTilesListThoseNearby() {
        // Sets the place the app uses as the user's location; the ATM, pharmacy and topic searches
        // below search around it.
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(52.5200, 13.4050, "Berlin"));
        // the home screen's tiles "025" and "045" start these
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // The second argument is the page index; 0 asks for the first page.
        SearchCollection.INSTANCE.startAtmSearch(home, 0);
        assertEquals(List.of("Cash Point Alexanderplatz", "Stadtsparkasse Mitte", "Volksbank Kreuzberg",
                "Direktbank Automat Prenzlauer Berg"), names(next(home, HitListActivityPhone.class)));

        // The pharmacy search is started from the same home screen, and next yields the second
        // list.
        SearchCollection.INSTANCE.startPharSearch(home, 0, QueryClientInfo.builder());
        assertEquals(List.of("Brunnen-Apotheke", "Apotheke am Gendarmenmarkt", "Kastanien-Apotheke",
                "Kreuzberg-Apotheke"), names(next(home, HitListActivityPhone.class)));
    }

    @Test
    public void anAtmOfAGroupTheAppDoesNotKnowIsListedToo() {
        // A different place, whose ATMs include one that belongs to a group the app's filter does
        // not know.
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(48.1372, 11.5756, "München"));
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollection.INSTANCE.startAtmSearch(home, 0);
        // the server's group "regional" is none of the app's filter groups
        assertEquals(List.of("Stadtsparkasse Marienplatz", "Geldautomat Sendlinger Tor"),
                names(next(home, HitListActivityPhone.class)));
    }

    /** the second page of the ATMs near the place, as a link to it opens it (OeUriIntentMatcher.openGeldautomaten) */
    @Test
    public void theSecondPageOfTheAtmsListsItsAtmBelowTheRowOfThoseBefore() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(51.3397, 12.3731, "Leipzig"));
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // Page index 1 asks for the second page, which holds only the 26th ATM.
        SearchCollection.INSTANCE.startAtmSearch(home, 1);
        HitListActivityPhone<?, ?, ?> atms = next(home, HitListActivityPhone.class);
        // names skips row 0 because that row has no name field, so only the one ATM is listed.
        assertEquals(List.of("Geldautomat Leipzig 26"), names(atms));
        // the row of the 25 ATMs before it comes first
        assertEquals("[" + app.getString(R.string.hitlist_further_hits, 25) + "]", texts(row(atms, 0)));
    }

    @Test
    public void aTopicTileListsTheEntriesOfItsTradesNearby() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(52.5200, 13.4050, "Berlin"));
        HomeActivityPhone home = FeatureTestSupport.homeScreen(new Intent(app, HomeActivityPhone.class));
        home.startInitFragments(); // where the start goes on behind the map licence
        // The main looper is idled so the tiles that startInitFragments sets up are in place
        // before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // tapTile waits for the adapter and finds the tile by its title, so the tile's position is
        // not hard-coded.
        tapTile(home.findViewById(R.id.fragment_phone_location_discover_topicpromoview), "Restaurants");
        assertEquals(List.of("Pizzeria Da Lorenzo", "Pizzeria Napoli Mitte", "Ristorante Il Forno"), // the top entry first
                names(next(home, HitListActivityPhone.class)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet's hit list, which its map searches again
    public void aTradesHitListIsSearchedAgainWhereTheMapIsMoved() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // a po=c link with a trade (its request has "cat=", but no "at=") at a place in Eimsbüttel
        SearchCollection.INSTANCE.startCategorySearch("c-tierarzt", 53.5750, 9.9550, "Tierarzt", home);
        HitListActivityTablet<?, ?, ?> hitList = next(home, HitListActivityTablet.class);
        assertEquals(List.of("Tierklinik Eimsbüttel", "Tierarztpraxis Ottensen", "Tierarztpraxis am Hafen"), names(hitList));
        // the map moved to Altona searches the list there, as LocationDiscoverMapFragment does on a move
        SearchCollection.INSTANCE.startMapSearch(hitList.hitlist.getQuery(), 53.5503, 9.9350, 1500,
                QueryClientInfo.builder().where("Altona"), hitList, hitList.hitlist);
        // The rows are replaced in the same activity, so the test waits for the count to drop to 2
        // instead of using next.
        awaitTrue(() -> names(hitList).size() == 2);
        assertEquals(List.of("Tierarztpraxis am Hafen", "Tierarztpraxis Ottensen"), names(hitList));
    }

    @Test
    public void aPharmacyRowReadsUntilWhenItIsOpen() {
        // a po=pha link with a radius over the country: one of its pharmacies is on emergency service at each time
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollection.INSTANCE.startPharSearch(51.0, 10.0, false, 500_000, home, QueryClientInfo.builder());
        // shown reads the opening-hours field of each row that has one.
        List<String> open = shown(next(home, HitListActivityPhone.class), R.id.opening_till);
        // Either "today" or "tomorrow" is accepted, so the check holds whatever time of day the
        // test runs.
        assertTrue(open.toString(), open.stream().anyMatch(t -> t.matches("geöffnet bis (heute|morgen) 08:00 Uhr")));
    }

    @Test
    public void anOpenedEntryStaysShownAndItsButtonsReachTheirActions() {
        // openEntry searches for the word in Berlin and opens the row with this exact name.
        DetailsActivityPhone<?, ?, ?> details = openEntry("Café", "Café Morgenrot");
        // LocalTops answers for the entry without offers: only the offers' part is hidden
        awaitTrue(() -> details.findViewById(R.id.detail_offer_title) != null && !details.findViewById(R.id.detail_offer_title).isShown());
        assertTrue(details.findViewById(R.id.detail_name).isShown());
        // Every listed button must be visible for this entry; the resource entry name is the
        // failure message, so a failure names the hidden button.
        for (int id : new int[]{R.id.detail_call, R.id.detail_route, R.id.detail_website, R.id.detail_save_contact,
                R.id.detail_send_contact, R.id.detail_search_from_here, R.id.detail_shop, R.id.detail_brochure, R.id.detail_panorama}) {
            assertTrue(app.getResources().getResourceEntryName(id), details.findViewById(id).isShown());
        }
        // Sharing is hidden for this entry, while the content item in aContentItemIsShared shows
        // it.
        assertFalse(details.findViewById(R.id.detail_share).isShown());

        // Each tap returns the Intent it started, and the data string carries the link from the
        // entry's data.
        assertEquals("https://shop.morgenrot.example", click(details, R.id.detail_shop).getDataString());
        assertEquals("https://www.morgenrot.example/kuchenkarte.pdf", click(details, R.id.detail_brochure).getDataString());
        assertEquals("https://panorama.morgenrot.example/innen", click(details, R.id.detail_panorama).getDataString());
        assertEquals("https://www.morgenrot.example", click(details, R.id.detail_website).getDataString());
        // Here only the dial action is accepted.
        assertEquals(Intent.ACTION_DIAL, click(details, R.id.detail_call).getAction());
        // The route opens a dialog and no activity, so its result is not used.
        click(details, R.id.detail_route);
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("SingleChoiceListDialogFragment")); // the navigation apps
        // The contact is sent as an ACTION_SEND Intent whose text contains the entry's name.
        Intent sent = click(details, R.id.detail_send_contact);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Café Morgenrot"));
        assertEquals(SearchFromHereActivity.class.getName(), click(details, R.id.detail_search_from_here).getComponent().getClassName());

        // its sub entry opens as an entry of its own
        ViewGroup subEntries = details.findViewById(R.id.detail_sub_entries);
        // The first child of the sub-entries container is a TextView with the sub entry's name.
        assertEquals("Bäckerei Kornblume", ((TextView) subEntries.getChildAt(0)).getText().toString());
        // Two seconds are idled before this direct click, as click does, so the click blocker lets
        // the tap through.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        subEntries.getChildAt(0).performClick();
        DetailsActivityPhone<?, ?, ?> sub = next(details, DetailsActivityPhone.class);
        awaitTrue(() -> sub.findViewById(R.id.detail_name) != null);
        assertEquals("Bäckerei Kornblume", ((TextView) sub.findViewById(R.id.detail_name)).getText().toString());
        // The sub entry's own number is dialed, not its parent's number.
        assertEquals("tel:030 6914 0021", Uri.decode(click(sub, R.id.detail_call).getDataString()));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet shows it beside the entry, without a map
    public void searchFromHereOpensAndItsTilesSearchAroundTheEntry() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // The tiles must be loaded, because the fragment's tile grid reads them.
        TopicsHelper.INSTANCE.loadOrReuse(app); // as the home screen loads the tiles
        // Opens the detail screen of an entry directly by its id, with no search beforehand.
        SearchCollection.INSTANCE.startDetailSearchById("b1020", home);
        DetailsActivityTablet<?, ?, ?> details = next(home, DetailsActivityTablet.class);
        awaitTrue(() -> details.findViewById(R.id.detail_search_from_here) != null);
        // A null result means no activity was started; the fragment was added to the detail screen
        // instead.
        assertNull(click(details, R.id.detail_search_from_here));
        View fromHere = details.getSupportFragmentManager().findFragmentByTag(SearchFromHereFragment.Companion.getTAG()).requireView();
        assertEquals("Café Morgenrot", ((TextView) fromHere.findViewById(R.id.tv_title)).getText().toString());

        tapTile(fromHere.findViewById(R.id.topicsview_sfh), "Geldautomaten");
        // peek leaves the Intent in the queue, so the following get still returns it.
        awaitTrue(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(HitListActivityTablet.class.getName(), started.getComponent().getClassName());
        // the nearest first: the Café is in Prenzlauer Berg (the list as the tablet's hit list, beside its map, reads it)
        HitListBase<?, ?, ?> atms = BundleHelper.getHitListStatic(started.getExtras());
        assertEquals("Direktbank Automat Prenzlauer Berg", atms.getInSubset(0).name());
    }

    @Test
    public void aContentItemIsShared() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // A content search at a fixed Berlin place; the three null arguments are left out.
        SearchCollectionLocalTops.INSTANCE.startLogecoSearchOnGeoLocation("logeco", "Regional einkaufen",
                new GeoLocationInfo(52.5200, 13.4050, "Berlin"), null, home, null);
        HitListActivityPhone<?, ?, ?> hitList = next(home, HitListActivityPhone.class);
        // The row's root view is laid out, so the pill gets its text and colour before they are
        // read.
        layOut(row(hitList, 0).getRootView());
        TextView pill = row(hitList, 0).findViewById(R.id.pill_left_regular);
        assertEquals("Sortiment", pill.getText().toString());
        // The alpha byte FF makes the expected colour fully opaque.
        assertEquals(0xFF2E7D32, pill.getCurrentTextColor()); // the list's colour, not a transparent one
        row(hitList, 0).performClick();
        DetailsActivityPhone<?, ?, ?> details = next(hitList, DetailsActivityPhone.class);
        awaitTrue(() -> details.findViewById(R.id.detail_share) != null);
        assertEquals("Unverpackt Mitte", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());
        assertTrue(details.findViewById(R.id.detail_share).isShown());
        // The started Intent carries the actual share Intent in EXTRA_INTENT, and that inner
        // Intent holds the text.
        Intent shared = click(details, R.id.detail_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.example.org/unverpackt-mitte"));
    }

    @Test
    public void aRadiusSearchAtTheLocationListsTheEntriesWithTheirDistance() {
        // The search runs around this set location, and the distances below are measured from it.
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(53.5503, 9.9350, "Hamburg-Altona"));
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, "Tierarzt");
        ((OetbSwitch) search.findViewById(R.id.view_standard_search_radius_checkbox)).setChecked(true);
        ((SeekBar) search.findViewById(R.id.view_standard_search_radius_seekbar)).setProgress(1);
        search.findViewById(R.id.view_standard_search_find).performClick();

        HitListActivityPhone<?, ?, ?> hitList = next(search, HitListActivityPhone.class);
        assertEquals(List.of("Tierarztpraxis am Hafen", "Tierarztpraxis Ottensen"), names(hitList));
        // The distances are formatted in metres below a kilometre and with a decimal comma above.
        assertEquals(List.of("749 m", "1,1 km"), shown(hitList, R.id.distance));
    }

    @Test
    public void theFilmsNearThePlaceAreListed() {
        LocationService.INSTANCE.setUseUserInput(app, new GeoLocationInfo(52.5200, 13.4050, "Berlin"));
        // the home screen's cinema tile starts this by default, as does a po=movie link
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        // The three null arguments are left out, and the search runs at the location set above.
        SearchCollectionLocalTops.INSTANCE.startMovieSearchOnCurrentLocation(null, null, home, null);
        HitListActivityPhone<?, ?, ?> films = next(home, HitListActivityPhone.class);
        // Film rows show their title in tv_header, not in name, so names would not find them.
        assertEquals(List.of("Der lange Weg", "Sommer am See", "Nachtzug"), shown(films, R.id.tv_header));

        // a film's page lists the cinemas near the place; Kino am Hof doesn't show Nachtzug, so offers no showtimes
        row(films, 2).performClick();
        Activity film = next(films, MovieActivityPhone.class);
        ViewGroup cinemas = film.findViewById(R.id.area_cinemas);
        // Both cinemas are waited for, and the first one must not offer its showtimes button.
        awaitTrue(() -> cinemas.getChildCount() == 2 && !cinemas.getChildAt(0).findViewById(R.id.cinema_schedule_button).isShown());
        assertEquals("[Kino am Hof]", texts(cinemas.getChildAt(0).findViewById(R.id.tv_name)));
        // OetbButton hands its click listener to its first child
        ((ViewGroup) cinemas.getChildAt(1).findViewById(R.id.cinema_schedule_button)).getChildAt(0).performClick();
        // The schedule layout is shown only after the button tap, so the test waits for it and for
        // a 22:30 text.
        ViewGroup shows = cinemas.getChildAt(1).findViewById(R.id.cinema_schedule_layout);
        awaitTrue(() -> shows.isShown() && texts(shows).contains("22:30"));

        // Filmtheater Ost shows it on 1 June at 22:30 (hall B), on 2 June at 20:00 (hall A) and 22:30 (hall C):
        // the second day's late show goes into the calendar with its hall
        assertEquals(2, shows.getChildCount());
        ViewGroup secondDay = (ViewGroup) shows.getChildAt(1);
        // The last child of the second day is its latest show.
        TextView lateShow = (TextView) secondDay.getChildAt(secondDay.getChildCount() - 1);
        // Only the first five characters are compared, because the text can carry more than the
        // time.
        assertEquals("22:30", lateShow.getText().toString().substring(0, 5));
        lateShow.performClick();
        // Tapping a show starts a calendar Intent, and the event title names the film, the cinema
        // and the hall.
        Intent event = shadowOf(film).getNextStartedActivity();
        assertEquals("Nachtzug im Filmtheater Ost im C", event.getStringExtra(android.provider.CalendarContract.Events.TITLE));
    }

    @Test
    public void localQueriesMadeOnTwoThreadsAtOnceAreAllDistinct() throws InterruptedException {
        // equal queries share one hit list in HitlistRepository, so a repeated id hands out another query's list
        int each = 200_000;
        List<Query<?, ?>> mine = new ArrayList<>(), theirs = new ArrayList<>();
        // The other thread fills its own list, so no two threads ever write to the same ArrayList.
        Thread other = new Thread(() -> { for (int i = 0; i < each; i++) theirs.add(Query.LocalQuery.localQuery()); });
        other.start();
        for (int i = 0; i < each; i++) mine.add(Query.LocalQuery.localQuery());
        // join waits for the other thread, so theirs is complete before it is read.
        other.join();
        Set<Query<?, ?>> all = new HashSet<>(mine);
        all.addAll(theirs);
        // The set drops equal queries, so a size below 400,000 means two queries came out equal.
        assertEquals(2 * each, all.size());
    }

    // ---------------------------------------------------------------------------------------------

    /** the entry of this name from a what search in Berlin, opened from the hit list */
    private DetailsActivityPhone<?, ?, ?> openEntry(String what, String name) {
        // The word is searched in Berlin.
        HitListActivityPhone<?, ?, ?> hitList = hitListFor(what);
        // The name must be one of the rows; otherwise indexOf gives -1, no row is found and the
        // click throws.
        DetailsActivityPhone<?, ?, ?> details = openRow(hitList, names(hitList).indexOf(name));
        // openRow has already waited for the name view, so it can be read at once.
        assertEquals(name, ((TextView) details.findViewById(R.id.detail_name)).getText().toString());
        return details;
    }

    /** taps the tile of this title, once the tiles are shown */
    private static void tapTile(GridView tiles, String title) {
        // Waits until the grid has its adapter, which it gets once the tiles are loaded.
        awaitTrue(() -> tiles.getAdapter() != null);
        // The grid is laid out so its tiles exist as child views that can be clicked.
        layOut(tiles);
        // The loop has no bound of its own, so the title must be among the tiles. The child index
        // is used as the adapter position, which holds while the first tile is child 0.
        int tile = 0;
        while (!title.equals(((TopicsView) tiles).getByIndex(tile).getTitle())) tile++;
        // A tap on the matching tile, with its index passed as both position and id.
        tiles.performItemClick(tiles.getChildAt(tile), tile, tile);
    }

    /** taps the page's button (past its click blocker) and returns the Intent it started */
    private static Intent click(Activity details, int button) {
        // Two seconds are idled first, so the screen's click blocker no longer swallows the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        details.findViewById(button).performClick();
        // The looper is idled again, so work posted by the click runs before the result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity, which several tests assert for buttons
        // that open a fragment.
        return shadowOf(details).getNextStartedActivity();
    }

    private static View row(Activity hitList, int index) {
        // Indexes the RecyclerView's child views, which are the rows laid out at present, not
        // adapter positions.
        return recycler(hitList).getChildAt(index);
    }

    private static RecyclerView recycler(Activity hitList) {
        // The hit list's container, whose first child is expected to be the RecyclerView.
        View listView = hitList.findViewById(R.id.layout_hitlistview);
        // Returns null while the container is not there yet, which shown uses to keep waiting. The
        // cast throws if the first child is some other view.
        return listView == null ? null : (RecyclerView) ((android.view.ViewGroup) listView).getChildAt(0);
    }

    /** the detail page of the only entry that a search for the text in Berlin lists, opened from its row */
    private DetailsActivityPhone<?, ?, ?> detailsOf(String what) {
        HitListActivityPhone<?, ?, ?> hitList = hitListFor(what);
        // Exactly one row is required, so row 0 is the entry the text was meant to find.
        assertEquals(1, names(hitList).size());
        return openRow(hitList, 0);
    }

    /** the hit list of a search for the text in Berlin, started from the search screen */
    private HitListActivityPhone<?, ?, ?> hitListFor(String what) {
        // A fresh search screen in normal mode, not reverse.
        StandardSearchActivityPhone search = searchScreen(false);
        type(search, R.id.view_standard_search_what, what);
        type(search, R.id.view_standard_search_where, "Berlin");
        // The find button starts the search, and next yields the list screen it started.
        search.findViewById(R.id.view_standard_search_find).performClick();
        return next(search, HitListActivityPhone.class);
    }

    /** the detail page of the list's row, opened by a tap on it */
    private static DetailsActivityPhone<?, ?, ?> openRow(HitListActivityPhone<?, ?, ?> hitList, int index) {
        // Tapping the row starts the detail screen, which next then returns.
        row(hitList, index).performClick();
        DetailsActivityPhone<?, ?, ?> details = next(hitList, DetailsActivityPhone.class);
        // The detail name view appears only once the entry has loaded, so the test waits for it.
        awaitTrue(() -> details.findViewById(R.id.detail_name) != null);
        return details;
    }

    /** the search screen as ActivityHelper opens it */
    private StandardSearchActivityPhone searchScreen(boolean reverse) {
        // A plain activity only launches the search screen, so that the Intent comes from
        // ActivityHelper itself.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.startStandardSearchActivity(home, false, reverse);
        // The Intent ActivityHelper started, with the extras for the chosen mode.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The search screen is built from that Intent, so it sees the same extras it would on a
        // real start.
        StandardSearchActivityPhone activity = Robolectric.buildActivity(StandardSearchActivityPhone.class, intent).setup().get();
        // Work the screen posted during setup runs before a test types into it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int field, String text) {
        // Every field passed here must be a DynamicAutoCompleteText, or the assignment throws
        // ClassCastException.
        DynamicAutoCompleteText view = activity.findViewById(field);
        view.setText(text);
    }

    /** the texts a view shows, in order, e.g. "[title] [first row]" */
    private static String texts(View v) {
        // A TextView always gives a bracketed part, even when empty, as "[]". Buttons and edit
        // fields are TextViews too, so they count.
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        // Any other view that is not a ViewGroup gives an empty string and so adds nothing.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = texts(((android.view.ViewGroup) v).getChildAt(i));
                // Child results are joined with single spaces, and empty results are skipped. For
                // example, a title and an empty text give "[title] []", while an image view
                // between them adds nothing.
                if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    public static List<String> names(Activity hitList) {
        // Reads the name field, so rows without one, such as the further-hits row, are left out.
        return shown(hitList, R.id.name);
    }

    /**
     * the texts of this field in the list's rows, top down; the list gets its rows once the favourites search (in
     * the list fragment's onResume) has answered, so that is awaited
     */
    private static List<String> shown(Activity hitList, int field) {
        // The recycler and its adapter appear at different times, so both are waited for.
        awaitTrue(() -> recycler(hitList) != null && recycler(hitList).getAdapter() != null);
        RecyclerView recycler = recycler(hitList);
        // Laying out the recycler creates its row views; only those rows are read.
        layOut(recycler);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Every row must be as wide as the list; a narrower row fails the test here.
            assertEquals(recycler.getWidth(), recycler.getChildAt(i).getWidth()); // a row is laid out with the list's width
            TextView text = recycler.getChildAt(i).findViewById(field);
            // Rows without this field are skipped rather than added as null.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
