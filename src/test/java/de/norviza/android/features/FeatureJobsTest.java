/*
 * Drives the app's consent dialog, settings, support form, legal and imprint pages, deep links,
 * detail page banner and appointment booking under Robolectric, against the servers that
 * StubServers provides, and checks what each screen stores, shows or starts. Screens are reached
 * through fromDrawer, which clicks a navigation drawer entry and takes the intent it started, or
 * through openDetailPage and openedByDeepLink, which go through the home screen. Asynchronous work
 * is waited on with FeatureTestSupport.awaitTrue and await. The booking tests share
 * walkToTheBookingForm, fillTheBookingForm and book, which advance the booking fragment step by
 * step through awaitStep and clickRow. Every test calls FeatureTestSupport.startLocalTops first,
 * either directly or through walkToTheBookingForm.
 */
package de.norviza.android.features;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.ProxyAppointmentPostAppointment;
import de.cyrilin.localtops.client.model.ProxyBookAppointmentRequest;
import de.cyrilin.localtops.tools.LocalTopsStorage;
import de.cyrilin.localtops.tools.LtCall;
import de.evlavo.cdand.sdk.controller.Preferences_;
import de.norviza.android.R;
import de.norviza.android.activities.ContactUserSupportActivity;
import de.norviza.android.activities.ImprintInfoActivity;
import de.norviza.android.activities.IntroActivity;
import de.norviza.android.activities.LegalInfoActivity;
import de.norviza.android.activities.smartphone.DetailsActivityPhone;
import de.norviza.android.activities.smartphone.HitListActivityPhone;
import de.norviza.android.activities.smartphone.HomeActivityPhone;
import de.norviza.android.data.WordCompletion;
import de.norviza.android.database.WordCompletionDB;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.android.ltappointment.AbsStepViewer;
import de.norviza.android.ltappointment.AppointmentAvailabilityCalendar;
import de.norviza.android.ltappointment.LtAppointmentViewerFragment;
import de.norviza.android.ltappointment.StepBookingViewer;
import de.norviza.android.ltappointment.StepDateTimeData;
import de.norviza.android.ltappointment.StepDateTimeViewer;
import de.norviza.android.ltappointment.StepOutroData;
import de.norviza.android.ltappointment.StepOutroViewer;
import de.norviza.android.ltappointment.StepDateViewer;
import de.norviza.android.ltappointment.StepIntroViewer;
import de.norviza.android.ltappointment.StepServiceViewer;
import de.norviza.android.ltappointment.StepStaffData;
import de.norviza.android.ltappointment.StepStaffViewer;
import de.norviza.android.moduleConsentManagement.ConsentChoiceFragment;
import de.norviza.android.moduleConsentManagement.ConsentManagement;
import de.norviza.android.moduleConsentManagement.EConsentStatus;
import de.norviza.android.preferences.OetbPreferencesActivity;
import de.norviza.android.search.SearchJobsTest;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.views.navigationdrawer.NavigationDrawerView;

import de.norviza.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The jobs of the consent, quotation, appointment, settings, deep link, support, info and ad screens. */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    /** the screen the drawer's entry opens: the drawer view is clicked in a plain activity */
    private static Intent fromDrawer(int entry) {
        // Any set-up activity can host the drawer view; clicking an entry does not launch
        // anything, and the shadow only records the intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NavigationDrawerView(host, null).findViewById(entry).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Fails if the entry started nothing, so callers always receive an intent to build their
        // screen from.
        assertNotNull(started);
        return started;
    }

    @Test
    public void theConsentChoiceIsStoredSentAndTrackingFollowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        // Both flags are preset to the opposite of what the choice below should produce: "agof"
        // starts true and must end false, "adjust" starts false and must end true.
        KeyValueStorage.saveKeyValue(app, "agof", true);
        KeyValueStorage.saveKeyValue(app, "adjust", false);
        // while the choice is pending, a screen's start shows the consent dialog (ActivityBase.showConsentScreen)
        LegalInfoActivity activity = Robolectric.buildActivity(LegalInfoActivity.class, fromDrawer(R.id.info_termsofuse)).setup().get();
        // The consent fragment and its view appear asynchronously after the screen starts, so both
        // must exist before the switches can be found.
        awaitTrue(() -> activity.getConsentFragment() != null && activity.getConsentFragment().getView() != null);
        ConsentChoiceFragment choice = activity.getConsentFragment();

        // the stand-in's groups: personalization and marketing chosen, statistics not
        LinearLayout groups = choice.requireView().findViewById(R.id.ll_consent_groups);
        // The server's consent configuration yields exactly three groups, in the order that the
        // titles array checks.
        assertEquals(3, groups.getChildCount());
        String[] titles = {"Personalisierung", "Statistik", "Marketing"};
        for (int i = 0; i < 3; i++) {
            View group = groups.getChildAt(i);
            assertEquals(titles[i], ((TextView) group.findViewById(R.id.tv_consent_group_title)).getText().toString());
            ((SwitchCompat) group.findViewById(R.id.sw_group_selected)).setChecked(i != 1);
        }
        choice.requireView().findViewById(R.id.tv_continue_with_selection).performClick();
        // The dialog removes itself once the selection has been handled; the stored values are
        // read only after that.
        awaitTrue(() -> activity.getConsentFragment() == null);

        ConsentManagement consent = ConsentManagement.Companion.getInstance();
        assertEquals("personalization,marketing", consent.readLocalUserSelectedIds());
        // The key defaults to 0 when absent, so a value of 1 shows that the sync step wrote its
        // status.
        assertEquals(1, consent.getPrefs().getInt("consent_management_remote_sync_status", 0));
        // each group's choice reaches its item (the app's handler): LocalTops tracking and Adjust are on, the measurement (agof) is off
        assertTrue(KeyValueStorage.getBoolean("tracking", app, false));
        assertTrue(LocalTopsStorage.getTrackingIsEnabled());
        assertTrue(KeyValueStorage.getBoolean("adjust", app, false));
        assertFalse(KeyValueStorage.getBoolean("agof", app, true));
        AtomicReference<EConsentStatus> after = new AtomicReference<>();
        consent.queryConsentStatus(after::set);
        // Once the choice has been applied, querying the status reports CONSENT_ACTED_UPON.
        assertEquals(EConsentStatus.CONSENT_ACTED_UPON, FeatureTestSupport.await(after));
    }

    @Test
    public void theConsentChoiceCountsAfterTheUserLeftTheDialogAndCameBack() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        ActivityController<LegalInfoActivity> screen = Robolectric.buildActivity(LegalInfoActivity.class, fromDrawer(R.id.info_termsofuse)).setup();
        awaitTrue(() -> screen.get().getConsentFragment() != null && screen.get().getConsentFragment().getView() != null);
        ConsentChoiceFragment choice = screen.get().getConsentFragment();
        LinearLayout groups = choice.requireView().findViewById(R.id.ll_consent_groups);
        for (int i = 0; i < 3; i++) {
            ((SwitchCompat) groups.getChildAt(i).findViewById(R.id.sw_group_selected)).setChecked(i == 1);
        }
        // a link of the dialog opens another app, then the user comes back
        screen.pause().stop().restart().start().resume();
        choice.requireView().findViewById(R.id.tv_continue_with_selection).performClick();
        awaitTrue(() -> screen.get().getConsentFragment() == null);
        assertEquals("statistics", ConsentManagement.Companion.getInstance().readLocalUserSelectedIds());
    }

    @Test
    public void settingsChangesTakeEffect() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OetbPreferencesActivity.Companion.start(host);
        // The preferences screen is built from the intent that Companion.start created, so any
        // extras it adds are present.
        OetbPreferencesActivity activity = Robolectric.buildActivity(OetbPreferencesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        OetbPreferencesActivity.PreferenceWithCDFragment fragment = activity.getFragment();

        // caller-ID options: the SDK reads the same settings
        Preferences_ cdPrefs = new Preferences_(app);
        // Caller identification starts enabled; clicking the app's preference flips the value that
        // the SDK's own preferences object reads.
        assertTrue(cdPrefs.cd_sdk_identifyPhoneNumber().get());
        ((Preference) fragment.findPreference(app.getString(R.string.cd_sdk_pref_caller_id_enabled))).performClick();
        assertFalse(cdPrefs.cd_sdk_identifyPhoneNumber().get());
        ((Preference) fragment.findPreference(app.getString(R.string.cd_sdk_pref_spam_protection_enabled))).performClick();
        // The fallback is true, so reading false proves that false was stored, not that the key is
        // missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.cd_sdk_pref_spam_protection_enabled), true));

        ListPreference fuel = fragment.findPreference(app.getString(R.string.pref_clever_fuel_key));
        // callChangeListener only runs the listener without setting the value; the favourite fuel
        // is stored asynchronously, hence the wait.
        fuel.callChangeListener("Diesel");
        awaitTrue(() -> LocalTopsStorage.getFavoriteFuelType(app, false) != null);
        assertEquals("Diesel", LocalTopsStorage.getFavoriteFuelType(app, false).getName());
        assertEquals("Diesel", fuel.getSummary().toString());

        EditTextPreference number = fragment.findPreference(app.getString(R.string.pref_numberedit_key));
        assertTrue(number.callChangeListener("0171 2345678"));
        // The accepted number is stored without spaces: "0171 2345678" becomes "01712345678".
        assertEquals("01712345678", OetbPreferencesActivity.Companion.getOwnPhoneNumber(app));
        // a number that is no mobile number is refused with the code's message and not stored
        assertFalse(number.callChangeListener("030 1234567"));
        // The refusal toast shows the number with its spaces removed ("030 1234567" becomes
        // "0301234567"), and the previously stored mobile number stays.
        assertEquals(app.getString(R.string.msg_number_not_valid_will_not_be_saved, "0301234567"), ShadowToast.getTextOfLatestToast());
        assertEquals("01712345678", OetbPreferencesActivity.Companion.getOwnPhoneNumber(app));

        new WordCompletionDB(app).writeCompletion(new WordCompletion("Name", "Bäckerei", null));
        // One completion is written first, so the count going from 1 to 0 shows the delete
        // preference clears the table.
        assertEquals(1, new WordCompletionDB(app).getWordCompletions(null, null).size());
        ((Preference) fragment.findPreference(app.getString(R.string.pref_delete_db_key))).performClick();
        assertEquals(0, new WordCompletionDB(app).getWordCompletions(null, null).size());
        assertEquals(app.getString(R.string.pref_delete_db_toast), ShadowToast.getTextOfLatestToast());

        // dark mode last: switching it recreates the screen
        CheckBoxPreference darkMode = fragment.findPreference(app.getString(R.string.pref_darkmode_key));
        darkMode.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(KeyValueStorage.getBoolean("dark_mode_activated", app, false));
        // The night mode is a process-wide static setting; resetting it keeps later tests from
        // starting in dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theSupportFormIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        ContactUserSupportActivity activity = Robolectric.buildActivity(ContactUserSupportActivity.class,
                fromDrawer(R.id.contact_support)).setup().get();
        Spinner category = activity.findViewById(R.id.input_category);
        // The category spinner's adapter is filled asynchronously; the form is only used once it
        // exists.
        awaitTrue(() -> category.getAdapter() != null);
        // mail and subject are required: left empty, the code's message shows and nothing is sent
        activity.findViewById(R.id.contact_support_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mandatory_error).getVisibility());
        ((EditText) activity.findViewById(R.id.input_mail)).setText("erika@example.org");
        ((EditText) activity.findViewById(R.id.input_subject)).setText("Frage");
        ((EditText) activity.findViewById(R.id.input_message)).setText("Wie ändere ich meinen Eintrag?");
        // The second send has mail, subject and message filled in; success is seen as the sent
        // toast, after which the activity finishes.
        activity.findViewById(R.id.contact_support_button).performClick();
        awaitTrue(() -> app.getString(R.string.support_message_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imprintAndLegalPagesOpen() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        LegalInfoActivity legal = Robolectric.buildActivity(LegalInfoActivity.class, fromDrawer(R.id.info_privacy)).setup().get();
        assertEquals(app.getString(R.string.info_privacy),
                ((TextView) legal.findViewById(R.id.navigation_drawer_item_toolbar_title)).getText().toString());
        WebView page = legal.findViewById(R.id.navigation_drawer_item_content);
        // The privacy entry loads a web page whose URL contains "datenschutz" into the content
        // WebView.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("datenschutz"));

        ImprintInfoActivity imprint = Robolectric.buildActivity(ImprintInfoActivity.class, fromDrawer(R.id.info_imprint)).setup().get();
        assertEquals("Impressum", ((TextView) imprint.findViewById(R.id.navigation_drawer_item_toolbar_title)).getText().toString());
        TextView content = imprint.findViewById(R.id.navigation_drawer_item_content_tv);
        // The imprint text arrives asynchronously; the second check passes the text as its message
        // so a mismatch shows what arrived.
        awaitTrue(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().contains("Verzeichnis Medien GmbH"));
        assertTrue(content.getText().toString(), content.getText().toString().contains("Handelsregister:\nAmtsgericht Berlin HRB 10001 B\nUSt-IdNr.: DE 100000001\n"));
        // The imprint screen stays open once its content has loaded.
        assertFalse(imprint.isFinishing());
    }

    @Test
    public void aPhoneNumberOnALegalPageDialsAtEveryTap() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        LegalInfoActivity legal = Robolectric.buildActivity(LegalInfoActivity.class, fromDrawer(R.id.info_privacy)).setup().get();
        WebView page = legal.findViewById(R.id.navigation_drawer_item_content);
        // the page's WebView hands a tapped link to its client
        for (int tap = 1; tap <= 2; tap++) {
            // Runs twice so that a second tap must dial again; getNextStartedActivity consumes
            // each recorded intent, so every tap needs its own.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+493020935510"));
            Intent dial = shadowOf(legal).getNextStartedActivity();
            assertNotNull("tap " + tap, dial);
            assertEquals("tel:+493020935510", dial.getDataString());
        }
    }

    /**
     * the home screen as the manifest's activity for norviza: links (IntroActivity) starts it for the link; once the map
     * init has run (it ends at the licence check, so the test goes on behind it), HomeActivity.handleIntent hands the
     * link to the deep link handlers (ParsedSearch)
     */
    private static HomeActivityPhone openedByDeepLink(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set so that the resolution only looks at this app; the assertion checks
        // that the manifest routes the link to IntroActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
        HomeActivityPhone home = FeatureTestSupport.homeScreen(shadowOf(intro).getNextStartedActivity());
        // handleIntent returns true only when the link was handled; the uri is the failure
        // message.
        assertTrue(uri, home.handleIntent());
        return home;
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        assertEquals(LegalInfoActivity.class.getName(),
                shadowOf(openedByDeepLink("norviza:///view/?po=tou")).getNextStartedActivity().getComponent().getClassName());
        // a search link: the hit list of the search stand-in's answer to its words
        HitListActivityPhone<?, ?, ?> hits = FeatureTestSupport.next(
                openedByDeepLink("norviza:///search?po=v&qs=Fischgesch%C3%A4ft&dv=Neustadt%20in%20Holstein"), HitListActivityPhone.class);
        assertEquals(List.of("Fischräucherei Küstenhof"), SearchJobsTest.names(hits));
        // a reverse search link: its hit list is headed by the number
        TextView heading = FeatureTestSupport.next(openedByDeepLink("norviza:///search?po=r&qs=03061284410"), HitListActivityPhone.class)
                .findViewById(R.id.toolbar_title);
        // The title is set asynchronously; contentEquals compares the CharSequence without
        // converting it first.
        awaitTrue(() -> "03061284410".contentEquals(heading.getText()));
    }

    /** the detail page of a directory entry, as the app opens it for a record id (SearchCollection.startDetailSearchById) */
    private static DetailsActivityPhone<?, ?, ?> openDetailPage(String recuid) {
        HomeActivityPhone home = FeatureTestSupport.homeScreen(new Intent(RuntimeEnvironment.getApplication(), HomeActivityPhone.class));
        // The detail search runs asynchronously and starts the detail screen from the home screen
        // when its answer arrives.
        SearchCollection.INSTANCE.startDetailSearchById(recuid, home);
        AtomicReference<Intent> started = new AtomicReference<>();
        awaitTrue(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so the first non-null one is kept, and
            // later polls that return null do not lose it.
            if (next != null) started.set(next);
            return started.get() != null;
        });
        return (DetailsActivityPhone<?, ?, ?>) Robolectric.buildActivity(DetailsActivityPhone.class, started.get()).setup().get();
    }

    @Test
    public void aDetailPageShowsTheAdStandInsBanner() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        DetailsActivityPhone<?, ?, ?> detail = openDetailPage("b1001");
        ViewGroup banner = detail.findViewById(R.id.detail_banner_area);
        // The banner counts as shown once a view was added and the area was given a height above
        // zero, both of which happen asynchronously.
        awaitTrue(() -> banner.getChildCount() > 0 && banner.getLayoutParams().height > 0);
        WebView ad = (WebView) banner.getChildAt(0);
        // The ad is loaded as HTML with a base URL, and its data refers to the image on the local
        // server.
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains(StubServers.baseUrl() + "/ads/image.png"));
    }

    /** the step the booking shows now */
    private static AbsStepViewer<?, ?> awaitStep(LtAppointmentViewerFragment booking, Class<?> type) {
        // Waits until the booking has viewers, has shown a step, that step is of the requested
        // type and its data has loaded; only then is its view safe to use.
        awaitTrue(() -> booking.stepViewers != null && booking.lastShownStep >= 0
                && type.isInstance(booking.stepViewers.get().get(booking.lastShownStep))
                && booking.stepViewers.get().get(booking.lastShownStep).data.hasLoaded());
        return booking.stepViewers.get().get(booking.lastShownStep);
    }

    private static void clickRow(AbsStepViewer<?, ?> step, int position) {
        RecyclerView list = step.stepRootView.findViewById(R.id.ltappointmend_selector_rv);
        // Measuring and laying out the list (1080 wide exactly, at most 1920 high) makes the
        // RecyclerView bind its rows; without it no view holder exists for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** from the detail page to the booking's contact form: intro, service, staff, a free day and its first slot */
    private static LtAppointmentViewerFragment walkToTheBookingForm(Application app) {
        // Starts the servers itself, so tests using this helper need no set-up of their own.
        FeatureTestSupport.startLocalTops(app);
        DetailsActivityPhone<?, ?, ?> detail = openDetailPage("b1001");
        // the follow-up message's booking action (DetailsFragment's onAppointment) with the entry's booking provider
        return fillTheBookingForm(LtAppointmentViewerFragment.showNewInstance("comp-1", "agendize", "oetb",
                "https://booking.example/comp-1", detail, "Termin buchen", R.drawable.ic_followup_appointment, null), app);
    }

    /** the opened booking to its contact form: intro, service, staff, a free day and its first slot, filled in */
    public static LtAppointmentViewerFragment fillTheBookingForm(LtAppointmentViewerFragment booking, Application app) {
        // Each step is awaited before it is used, because the next step only appears after the
        // previous click's data has loaded.
        awaitStep(booking, StepIntroViewer.class).stepRootView.findViewById(R.id.ltapp_next).performClick();
        clickRow(awaitStep(booking, StepServiceViewer.class), 0);
        // Picks the staff row at position 1 of the list for the chosen service.
        clickRow(awaitStep(booking, StepStaffViewer.class), 1);
        // the calendar: the first day with free slots (the active colour)
        AbsStepViewer<?, ?> date = awaitStep(booking, StepDateViewer.class);
        // Days with free slots are drawn in the oe_blue colour, so the first visible text in that
        // colour is the first bookable day.
        firstText(((StepDateViewer) date).datePicker, app.getColor(R.color.oe_blue)).performClick();
        // Takes the time row at position 1; that slot is the one the booking tests read back as
        // the selection.
        clickRow(awaitStep(booking, StepDateTimeViewer.class), 1);

        View form = awaitStep(booking, StepBookingViewer.class).stepRootView;
        ((EditText) form.findViewById(R.id.ltapp_booking_name)).setText("Erika");
        ((EditText) form.findViewById(R.id.ltapp_booking_lastname)).setText("Muster");
        ((EditText) form.findViewById(R.id.ltapp_booking_mail)).setText("erika@example.org");
        ((EditText) form.findViewById(R.id.ltapp_booking_phone)).setText("01712345678");
        return booking;
    }

    /** books with the contact form's button and its confirmation dialog; the outro shows the outcome */
    public static AbsStepViewer<?, ?> book(LtAppointmentViewerFragment booking) {
        // The book button only opens a confirmation dialog; the booking is sent when its positive
        // button is clicked.
        awaitStep(booking, StepBookingViewer.class).stepRootView.findViewById(R.id.ltapp_booking_book).performClick();
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogPositive).performClick();
        // The outro step is shown for both outcomes, a booked appointment and a refused one.
        return awaitStep(booking, StepOutroViewer.class);
    }

    private static String outroText(AbsStepViewer<?, ?> outro) {
        return ((TextView) outro.stepRootView.findViewById(R.id.ltapp_step_description_markup)).getText().toString();
    }

    @Test
    public void anAppointmentIsBookedInAFreeSlot() {
        LtAppointmentViewerFragment booking = walkToTheBookingForm(RuntimeEnvironment.getApplication());
        // The selected slot is read before booking, so its time can be compared with the outro's
        // text.
        StepDateTimeData.RenderableTime slot = booking.transaction.findData(StepDateTimeData.class).selected;
        AbsStepViewer<?, ?> outro = book(booking);
        assertTrue(((StepOutroData) outro.data).bookedId.startsWith("apt-"));
        // The outro ends with the booked time formatted by the time step's format, e.g. " um 10:30
        // ist gebucht."
        assertTrue(outroText(outro), outroText(outro).endsWith(" um " + StepDateTimeViewer.timeFormat.format(slot.slotFrom) + " ist gebucht."));
    }

    @Test
    public void afterGoingBackToTheServicesTheOtherServicesStaffIsListedAndChosen() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        LtAppointmentViewerFragment booking = LtAppointmentViewerFragment.showNewInstance("comp-1", "agendize", "oetb",
                "https://booking.example/comp-1", openDetailPage("b1001"), "Termin buchen", R.drawable.ic_followup_appointment, null);
        awaitStep(booking, StepIntroViewer.class).stepRootView.findViewById(R.id.ltapp_next).performClick();
        clickRow(awaitStep(booking, StepServiceViewer.class), 0);
        awaitStep(booking, StepStaffViewer.class);
        // back, and the other service: its staff are as many as the first one's, but others
        booking.onBackPressed();
        clickRow(awaitStep(booking, StepServiceViewer.class), 1);
        AbsStepViewer<?, ?> staff = awaitStep(booking, StepStaffViewer.class);
        clickRow(staff, 0);
        // The first staff row of the second service must be this service's own first staff member,
        // not one left over from the first service.
        assertEquals("Carla", ((StepStaffData) staff.data).selected.getName());
    }

    @Test
    public void theBookingCalendarIsRestoredAfterTheAppWasClosed() {
        LtAppointmentViewerFragment booking = walkToTheBookingForm(RuntimeEnvironment.getApplication());
        AppointmentAvailabilityCalendar calendar = null;
        // Looks up the date step's calendar among all step viewers, since the shown step is now
        // the contact form.
        for (AbsStepViewer<?, ?> step : booking.stepViewers.get()) {
            if (step instanceof StepDateViewer) calendar = ((StepDateViewer) step).datePicker;
        }
        int shown = calendar.getDisplayedMonth().yearMonthKey;
        // the saved state goes through a parcel, as when the system brings back the screen of a closed app
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel and reading it back from position 0 marshals the saved
        // state as the system does, and the calendar's class loader lets its own types be read
        // back.
        parcel.writeBundle((Bundle) calendar.onSaveInstanceState());
        parcel.setDataPosition(0);
        Bundle saved = parcel.readBundle(AppointmentAvailabilityCalendar.class.getClassLoader());
        parcel.recycle();
        calendar.onRestoreInstanceState(saved);
        // The restored calendar must show the same month, compared through its year-month key.
        assertEquals(shown, calendar.getDisplayedMonth().yearMonthKey);
    }

    @Test
    public void aSlotTakenMeanwhileGivesTheServersMessage() {
        LtAppointmentViewerFragment booking = walkToTheBookingForm(RuntimeEnvironment.getApplication());
        StepDateTimeData.RenderableTime slot = booking.transaction.findData(StepDateTimeData.class).selected;
        // someone else books the same slot first
        AtomicReference<LtCall.Outcome.Any<ProxyAppointmentPostAppointment>> other = new AtomicReference<>();
        // Books the same day and time directly through the API, formatting the time as
        // StepOutroData does, so the slot is taken before the app's own booking is sent.
        new LtApiAsync().proxyAppointmentProviderCompaniesPublisherCompanyAppointmentsPostAsync("agendize", "oetb", "comp-1",
                new ProxyBookAppointmentRequest.Modifiable().date(slot.day.getDay()).time(StepOutroData.timeFormat.format(slot.slotFrom))
                        .firstName("Max").lastName("Andere").mail("max@example.org").phone("01761234567"),
                LtCall.inAnyCaseNullable(other::set));
        // The competing booking must succeed first; otherwise the app's booking would not meet a
        // taken slot.
        assertTrue(FeatureTestSupport.await(other).isSuccessful());

        AbsStepViewer<?, ?> outro = book(booking);
        // The refused booking has no booked id, and the outro shows the server's message in place
        // of the confirmation.
        assertNull(((StepOutroData) outro.data).bookedId);
        assertEquals("Der Termin ist nicht mehr frei.", outroText(outro));
    }

    @Test
    public void aBookingTheServerRefusesShowsItsMessage() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        DetailsActivityPhone<?, ?, ?> detail = openDetailPage("b1001");
        // a booking action without a web address, for a company the appointment server does not know
        LtAppointmentViewerFragment.showNewInstance("comp-9", "agendize", "oetb", null, detail, "Termin buchen",
                R.drawable.ic_followup_appointment, null);
        awaitTrue(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Bei diesem Unternehmen kann kein Termin gebucht werden.", ShadowToast.getTextOfLatestToast());
    }

    private static TextView firstText(View view, int color) {
        // Depth-first search in child order: a view is taken only if it is a TextView, currently
        // has exactly the given colour and is shown.
        if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == color && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i), color);
                if (found != null) return found;
            }
        }
        // Returns null when no text view in the tree matches.
        return null;
    }
}
