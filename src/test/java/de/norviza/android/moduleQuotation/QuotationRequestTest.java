/*
 * Drives the quotation screen through the same starter the app uses:
 * startQuotationSequenceForTemplate runs on a plain activity, and the Intent it starts is read
 * from that activity's shadow and used to build ActivityQuotation. Each step is added as a child
 * of the binding's view flipper, so the tests wait on the child count instead of on time, and the
 * helpers look up inputs in the flipper's current child. settle moves the main looper forward so
 * that menu rebuilds and text changes take effect before visibility or enablement is checked. The
 * date test changes the JVM-wide default time zone and restores it in finally.
 */
package de.norviza.android.moduleQuotation;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.tools.RetargetingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A quotation request from the hit list's call to action (HitListFragment starts the template choice),
 * against the LocalTops stand-in: template, a choice question, a required text question, the contact form.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationRequestTest {

    @Test
    public void aRequestWalksItsStepsAndIsSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        // HitListFragment's call to action (its starter, as the hit list calls it)
        android.app.Activity hitList = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A null template makes the sequence open on the template list.
        ActivityQuotation.Companion.startQuotationSequenceForTemplate(hitList, null, ActivityQuotation.EColorScheme.BLUE);
        Intent started = shadowOf(hitList).getNextStartedActivity();
        ActivityQuotation activity = Robolectric.buildActivity(ActivityQuotation.class, started).setup().get();

        // the template list; a choice continues on its own
        awaitSteps(activity, 1);
        // Picking row 0 adds the next step without a continue click.
        clickRow(activity, 0);
        // "Wie viele Zimmer?": two choices
        awaitSteps(activity, 2);
        assertEquals(2, list(activity).getAdapter().getCount());
        // Row 1 is the second of the two choices.
        clickRow(activity, 1);
        // "Wohin?": a required text; left empty, the code hides "continue" and refuses the step (it has no message of its own)
        awaitSteps(activity, 3);
        assertFalse(continueItem(activity).isVisible());
        // Selecting the hidden item anyway shows that the step itself refuses: the step count
        // stays at 3.
        activity.onOptionsItemSelected(continueItem(activity));
        settle();
        assertEquals(3, steps(activity));
        ((EditText) current(activity).findViewById(R.id.et_quotation_input_single_line)).setText("Hamburg");
        // Lets the text change reach the toolbar before its continue item is read again.
        settle();
        assertTrue(continueItem(activity).isVisible());
        activity.onOptionsItemSelected(continueItem(activity));

        // the contact form: submit waits for all six fields
        awaitSteps(activity, 4);
        View form = current(activity);
        int[] fields = {R.id.et_quotation_first_name, R.id.et_quotation_surname, R.id.et_quotation_email,
                R.id.et_quotation_zip, R.id.et_quotation_city, R.id.et_quotation_phone};
        String[] values = {"Erika", "Muster", "erika@example.org", "20095", "Hamburg", "0401234"};
        // Each pass checks that submit is still disabled before filling the next field; on the
        // last pass (i = 5) five fields are filled and submit must still be off.
        for (int i = 0; i < fields.length; i++) {
            assertFalse(form.findViewById(R.id.btn_submit_quotation).isEnabled());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
            settle();
        }
        // Only after all six fields are filled does submit become enabled.
        assertTrue(form.findViewById(R.id.btn_submit_quotation).isEnabled());
        form.findViewById(R.id.btn_submit_quotation).performClick();

        // The thanks dialog shows asynchronously after submission.
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.quotation_sent),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
    }

    /** west of UTC: the picker answers the picked day's UTC midnight, which the step shows as that day */
    @Test
    public void aPickedDateIsShownAsThatDay() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // New York is west of UTC, so UTC midnight of a day falls on the previous local evening;
        // setDefault is JVM-wide, hence the restore in finally.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
            // "paint" asks "Ab wann?" with a date picker
            android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            ActivityQuotation.Companion.startQuotationSequenceForTemplate(page, "paint", ActivityQuotation.EColorScheme.BLUE);
            ActivityQuotation activity = Robolectric.buildActivity(ActivityQuotation.class, shadowOf(page).getNextStartedActivity()).setup().get();
            awaitSteps(activity, 1);
            EditText date = current(activity).findViewById(R.id.et_quotation_date_picker);
            date.performClick();
            settle();

            // the picker opens on this month: its 15th, then OK
            java.time.LocalDate day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(15);
            Dialog picker = ShadowDialog.getLatestDialog();
            GridView month = picker.findViewById(com.google.android.material.R.id.month_grid);
            // Boxed as Long so equals can compare it with the grid adapter's Object items.
            Long utcMidnight = day.atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            int cell = 0;
            while (!utcMidnight.equals(month.getAdapter().getItem(cell))) cell++;
            month.performItemClick(null, cell, cell);
            picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
            settle();
            // Worked case: UTC midnight of the 15th is the evening of the 14th in New York, so a
            // step that converted it in the local zone would show the 14th and fail this check.
            assertEquals(day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")), date.getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anUnknownTemplateGivesTheServicesMessage() {
        FeatureTestSupport.startLocalTops(RuntimeEnvironment.getApplication());
        // a quotation link's template (AngebotsservicesPageMatcher starts it so) that the service doesn't know
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityQuotation.Companion.startQuotationSequenceForTemplate(page, "gibt-es-nicht", ActivityQuotation.EColorScheme.BLUE);
        // Only setup is needed; the message dialog is found through ShadowDialog.
        Robolectric.buildActivity(ActivityQuotation.class, shadowOf(page).getNextStartedActivity()).setup();

        awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The exact German message from the service is compared.
        assertEquals("Für dieses Thema können Sie keine Angebote anfragen.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** a retargeting's link to an offer-services page that is no quotation ("Angebotsliste") goes to the website */
    @Test
    public void anOfferServicesPageThatIsNoQuotationStartsNoQuotation() {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // false means the URL was not handled as a special link, and the next line checks that no
        // screen was started.
        assertFalse(RetargetingHelper.Companion.handleSpecialURLs(page, "https://www.dasoertliche.de/Angebotsservice/Angebotsliste"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** runs the main looper past the next frames (the toolbar rebuilds its menu on an animation frame) */
    private static void settle() {
        // idleFor advances the main looper's clock by 100 ms, so callbacks posted for upcoming
        // frames run too.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** the toolbar's continue action (the menu is built again on each invalidation) */
    private static MenuItem continueItem(ActivityQuotation activity) {
        // Callers look the item up again after each settle rather than keeping one, since a kept
        // item would belong to the old menu.
        return activity.getBinding().quotationToolbar.getMenu().findItem(R.id.menu_step_continue);
    }

    private static int steps(ActivityQuotation activity) {
        return activity.getBinding().vfQuotationContainer.getChildCount();
    }

    /**
     * Waits for exactly this many steps; a count that has already gone past it never matches.
     */
    private static void awaitSteps(ActivityQuotation activity, int count) {
        awaitTrue(() -> steps(activity) == count);
    }

    private static View current(ActivityQuotation activity) {
        return activity.getBinding().vfQuotationContainer.getCurrentView();
    }

    private static ListView list(ActivityQuotation activity) {
        return current(activity).findViewById(R.id.lv_quotation_list_input);
    }

    private static void clickRow(ActivityQuotation activity, int row) {
        ListView list = list(activity);
        // Clicks with a null view, using the row as both position and id.
        list.performItemClick(null, row, row);
    }
}
