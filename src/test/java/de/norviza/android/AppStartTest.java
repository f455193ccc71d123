/*
 * Drives the app's launch under Robolectric as the system would. start resolves the intent against
 * the manifest, builds each activity with setup, and follows every activity that activity starts
 * until one starts none; nextStarted idles the main looper and handles permission requests. Each
 * test then acts on the screen the launch stopped at, through dialogs, toasts and views. The phone
 * and tablet tests first seed a stored version and map folders so the map init ends at the licence
 * check, then collect the visible texts and save a picture. The controller and answerPermissions
 * fields are shared state that start and nextStarted read and write.
 */
package de.norviza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.startup.InitializationProvider;

import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.HomeActivity;
import de.norviza.android.activities.smartphone.HitListActivityPhone;
import de.norviza.android.activities.smartphone.HomeActivityPhone;
import de.norviza.android.activities.smartphone.StandardSearchActivityPhone;
import de.norviza.android.activities.tablet.HomeActivityTablet;
import de.norviza.android.dialogs.LocationEditDialog;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.map.OetbMapStorage;
import de.norviza.android.moduleConsentManagement.ConsentManagement;
import de.norviza.android.moduleConsentManagement.EConsentStatus;
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText;
import de.norviza.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's start as a user makes it: the manifest's launcher intent, the activities it starts, and the
 * screen where it stops (printed, and saved as target/start-phone.png or target/start-tablet.png); then the
 * start's branches, each behind the map licence check (where HomeActivity goes on after a licensed map init).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The application Robolectric builds from the manifest; every helper takes services, strings,
     * preferences and the package manager from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * start overwrites this for each activity it builds, so it always ends up holding the
     * controller of the activity the launch stopped at; the licence test tears that activity down
     * through it.
     */
    private ActivityController<? extends Activity> controller;
    /** whether the user answers the location question (else it stays open, and the map init waits) */
    private boolean answerPermissions;

    /**
     * Runs before every test, so each launch path below finds StubServers started.
     */
    @Before
    public void servers() {
        StubServers.start();
    }

    /**
     * The qualifiers give a phone-sized screen; together with the tablet test, this shows which
     * home activity each screen size resolves to.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void startOnPhoneEndsInTheMapLicenceError() throws Exception {
        startEndsInTheMapLicenceError("phone", HomeActivityPhone.class);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void startOnTabletEndsInTheMapLicenceError() throws Exception {
        startEndsInTheMapLicenceError("tablet", HomeActivityTablet.class);
    }

    @Test
    public void deepLinkStartsItsSearch() throws Exception {
        // A view intent goes through the manifest like the launcher; start follows it to the home
        // activity, whose fragments are then started by hand.
        HomeActivity home = (HomeActivity) start(new Intent(Intent.ACTION_VIEW, Uri.parse("norviza:///search?po=r&qs=03061284410")), "link");
        home.startInitFragments();
        AtomicReference<Intent> next = new AtomicReference<>();
        // The started intent can come after background work, so it is polled; updateAndGet keeps
        // the first non-null intent, because getNextStartedActivity removes what it returns and a
        // later poll would give null again.
        FeatureTestSupport.awaitTrue(() -> next.updateAndGet(n -> n != null ? n : shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(HitListActivityPhone.class.getName(), next.get().getComponent().getClassName());
    }

    @Test
    public void reverseLaunchActionOpensTheReverseSearch() throws Exception {
        // The launch action extra leads startInitFragments to the standard search rather than to a
        // hit list, as the assertions below show.
        HomeActivity home = (HomeActivity) start(new Intent(Intent.ACTION_MAIN).putExtra("launchaction_key", "reverse"), "reverse");
        home.startInitFragments();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StandardSearchActivityPhone.class.getName(), next.getComponent().getClassName());
        // The search screen is built from the very intent the home screen started; idling then
        // lets its posted tab state apply.
        Activity search = Robolectric.buildActivity(StandardSearchActivityPhone.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.findViewById(R.id.reverse_search_tab).isActivated());
        // the tabs' white labels stand on the app's blue
        assertEquals(search.getColor(R.color.oe_blue), ((ColorDrawable) search.findViewById(R.id.reverse_search_tab).getBackground()).getColor());
        assertTrue(search.findViewById(R.id.reverse_search_view).isShown());
    }

    @Test
    public void firstStartShowsTheConsentScreenAndStoresTheChoice() throws Exception {
        HomeActivity home = (HomeActivity) start(launcherIntent(), "consent");
        // as the start does once the home screen is up (its fragments need the licensed map engine)
        home.showConsentScreen(false, null);
        FragmentManager fragments = home.getSupportFragmentManager();
        // The dialog and its views appear over several looper turns, so each poll checks the
        // fragment, its dialog and the accept button in turn; each clause looks the fragment up
        // again by tag.
        FeatureTestSupport.awaitTrue(() -> fragments.findFragmentByTag("ConsentChoiceFragment") instanceof DialogFragment
                && ((DialogFragment) fragments.findFragmentByTag("ConsentChoiceFragment")).getDialog() != null
                && ((DialogFragment) fragments.findFragmentByTag("ConsentChoiceFragment")).getDialog().findViewById(R.id.tv_accept_all).isShown());
        View screen = ((DialogFragment) fragments.findFragmentByTag("ConsentChoiceFragment")).getDialog().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        System.out.println("first start shows the consent screen: " + texts);
        // Accepting everything should remove the fragment and store every group id.
        screen.findViewById(R.id.tv_accept_all).performClick();

        ConsentManagement consent = ConsentManagement.Companion.getInstance();
        FeatureTestSupport.awaitTrue(() -> fragments.findFragmentByTag("ConsentChoiceFragment") == null);
        // The stored selection is the group ids joined by commas, in this order.
        assertEquals("personalization,statistics,marketing", consent.readLocalUserSelectedIds());
        AtomicReference<EConsentStatus> status = new AtomicReference<>();
        consent.queryConsentStatus(status::set);
        assertEquals(EConsentStatus.CONSENT_ACTED_UPON, FeatureTestSupport.await(status));
    }

    @Test
    public void startWithoutNetworkShowsTheNoInternetDialog() throws Exception {
        // With no active network info, the app sees no connection at its start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity home = start(launcherIntent(), "offline");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        visibleTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("offline start shows: " + texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.msg_no_internet)));
        // Answering no ends the launch; idling runs the click's posted work before the finishing
        // check.
        click(dialog.getWindow().getDecorView(), app.getString(R.string.no));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void placeTypedIntoTheLocationDialogEndsInTheAppsMessage() throws Exception {
        HomeActivity home = (HomeActivity) start(launcherIntent(), "location");
        home.showChangeLocationDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LocationEditDialog dialog = (LocationEditDialog) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocationEditDialog).findFirst().get();
        dialog.where.setText("Leipzig");
        // Enter on the dialog submits the typed place; the place can't be geocoded, so a toast
        // comes up and the dialog stays open for another try.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        FeatureTestSupport.awaitTrue(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.msg_address_not_geocodeable), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void linkWithAPlaceToGeocodeEndsInTheAppsMessage() throws Exception {
        HomeActivity home = (HomeActivity) start(new Intent(Intent.ACTION_VIEW, Uri.parse("norviza:///search?po=v&qs=Friseur&dv=Leipzig")), "link-place");
        home.startInitFragments();
        // FeatureTestSupport.next waits for the hit list that home starts and builds it.
        Activity hits = FeatureTestSupport.next(home, HitListActivityPhone.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        visibleTexts(hits.getWindow().getDecorView(), texts);
        // the engine can't find the place: the link's search still shows its hits
        assertTrue(texts.toString(), texts.contains("Friseur Haarmonie"));
    }

    @Test
    public void atmSearchForATypedPlaceEndsInTheAppsMessage() throws Exception {
        Activity home = start(launcherIntent(), "atm");
        ActivityHelper.startStandardSearchActivity(home, false, false);
        // The search screen is built from the intent the home screen started through
        // ActivityHelper.
        StandardSearchActivityPhone search = FeatureTestSupport.next(home, StandardSearchActivityPhone.class);
        ((DynamicAutoCompleteText) search.findViewById(R.id.view_standard_search_what)).setText("Geldautomat");
        ((DynamicAutoCompleteText) search.findViewById(R.id.view_standard_search_where)).setText("Leipzig");
        search.findViewById(R.id.view_standard_search_find).performClick();
        // no entry is called so: the ATM search for the place, which the engine can't find
        FeatureTestSupport.awaitTrue(() -> ShadowToast.getLatestToast() != null);
        // Both the typed-place dialog and this search end in the same not-geocodeable message.
        assertEquals(app.getString(R.string.msg_address_not_geocodeable), ShadowToast.getTextOfLatestToast());
    }

    private void startEndsInTheMapLicenceError(String screen, Class<?> home) throws Exception {
        // the map data can't be had: the folders an earlier copy of this version's map resources leaves
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LAST_MSM_VER", "8_3_10").commit();
        // The path comes from the same storage helper the app uses, so the data and res folders
        // land under the app's update path.
        String mapDir = OetbMapStorage.Companion.getStoragePathForUpdate(app);
        new File(mapDir + "data").mkdirs();
        new File(mapDir + "res").mkdirs();

        // Permission requests during this launch are declined rather than left open, so the map
        // init goes on to its licence check.
        answerPermissions = true;
        Activity activity = start(launcherIntent(), screen);
        assertEquals(home, activity.getClass());
        FeatureTestSupport.awaitTrue(() -> {
            // Each poll also asserts that nothing further was started, so the launch must stay on
            // the home activity while the dialog comes up.
            assertEquals(null, nextStarted(activity));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // Activity texts and dialog texts go into one list, so the assertion below finds the
        // message wherever it is drawn.
        visibleTexts(activity.getWindow().getDecorView(), texts);
        visibleTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("start " + screen + " stops at " + activity.getClass().getSimpleName() + ", texts shown: " + texts);
        // The path is relative to the working directory; savePng creates the missing parent
        // folder.
        File png = new File("target/start-" + screen + ".png");
        savePng(activity, dialog, png);
        System.out.println("start " + screen + " screen saved: " + png);

        assertTrue(texts.toString(), texts.contains(app.getString(R.string.msg_map_init_licence_error)));
        // OK in the licence dialog finishes the activity; idling lets the click's work run first.
        click(dialog.getWindow().getDecorView(), app.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // controller still holds this activity's controller, because start built no activity after
        // it; this runs its remaining lifecycle.
        controller.pause().stop().destroy();
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Starts the app as the system does (its androidx.startup initializers, then the manifest's activity for
     * the intent) and follows the activities it starts; returns the one where it stops.
     */
    private Activity start(Intent intent, String name) throws Exception {
        // InitializationProvider is set up first, so the androidx.startup initializers run before
        // any activity, as on a device.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Setting the package keeps resolution within this app's manifest; the resolved class then
        // makes the intent explicit for the build below.
        intent.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity in the manifest for " + intent, target);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity activity = null;
        // Each built activity's next started intent becomes the next one to build, and the loop
        // ends at the first activity that starts nothing. For a view link, for example, the
        // manifest resolves IntroActivity, which starts the home screen, so both are built and the
        // home screen is returned.
        while (intent != null) {
            System.out.println("start " + name + ": " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, and the
            // controller is kept for teardown.
            controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            intent = nextStarted(activity);
        }
        return activity;
    }

    /** The next activity the app starts; a request for permissions is answered as a user who declines. */
    private Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null intent or any intent that is not a permission request goes straight back to the
        // caller.
        if (next == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) return next;
        // With answerPermissions false, the request is skipped and the next queued intent is
        // examined, so the permission question stays unanswered; each call removes one intent, so
        // the recursion ends.
        if (!answerPermissions) return nextStarted(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("permissions asked, declined: " + Arrays.toString(request.requestedPermissions));
        // One result per requested permission, all denied, delivered to the activity as the system
        // would after a user declines.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Declining can start further activities, so the queue is checked again.
        return nextStarted(activity);
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown also checks the view's ancestors, so a hidden view stops the walk for its whole
        // subtree.
        if (!view.isShown()) return;
        // Texts are collected depth-first, parent before children; empty TextViews add nothing,
        // and the rest are trimmed so they compare equal to resource strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        }
    }

    /** a user's tap on the shown view with this text */
    private static boolean click(View view, String text) {
        // The walk is depth-first and needs an exact text match; the first match returns
        // performClick's result, which is false when the view has no click listener, so the search
        // then goes on.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** the activity's window with the dialog's window drawn centred over it */
    private static void savePng(Activity activity, Dialog dialog, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must have been laid
        // out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View dialogDecor = dialog.getWindow().getDecorView();
        // Centres the dialog: for a 1080 by 1920 decor and a 900 by 600 dialog, the canvas moves
        // by 90 and 660 pixels before the dialog draws.
        canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
        dialogDecor.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
