package de.norviza.android.moduleConsentManagement;

import static de.norviza.android.features.FeatureTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import de.cyrilin.localtops.tools.LtCall;
import de.norviza.android.R;
import de.norviza.android.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The consent choice as ActivityBase.showConsentScreen opens it (ActivityBase is not in the build yet: its
 * handler of the choices is stood in for by a recording one), against the LocalTops stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentChoiceTest {

    @Test
    public void theChoiceIsStoredHereSentToLocalTopsAndHandedToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        AtomicReference<List<Pair<String, Boolean>>> applied = new AtomicReference<>();
        ConsentManagement.Companion.init(app, (a, selection) -> {
            applied.set(selection);
            return Unit.INSTANCE;
        });
        ConsentManagement consent = ConsentManagement.Companion.getInstance();
        AtomicReference<EConsentStatus> status = new AtomicReference<>();
        consent.queryConsentStatus(status::set);
        assertEquals(EConsentStatus.PENDING, await(status));

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        ConsentChoiceFragment choice = new ConsentChoiceFragment();
        choice.setThemeResId(EConsentColorScheme.BLUE.getTheme());
        AtomicReference<LtCall.Outcome.Any<Void>> closed = new AtomicReference<>();
        choice.setDoOnClose(closed::set);
        choice.showConsentChoice(activity.getSupportFragmentManager(), false);
        FeatureTestSupport.awaitTrue(() -> choice.getView() != null);

        // the stand-in's groups; the essential one is on and fixed
        LinearLayout groups = choice.requireView().findViewById(R.id.ll_consent_groups);
        assertEquals(2, groups.getChildCount());
        SwitchCompat essential = groups.getChildAt(0).findViewById(R.id.sw_group_selected);
        assertTrue(essential.isChecked());
        assertFalse(essential.isEnabled());
        View personalization = groups.getChildAt(1);
        assertEquals("Personalisierung", ((TextView) personalization.findViewById(R.id.tv_consent_group_title)).getText().toString());
        SwitchCompat personalizationSwitch = personalization.findViewById(R.id.sw_group_selected);
        assertFalse(personalizationSwitch.isChecked());
        personalizationSwitch.setChecked(true);
        choice.requireView().findViewById(R.id.tv_continue_with_selection).performClick();

        assertTrue(await(closed).isSuccessful());
        assertEquals("essential,personalization", consent.readLocalUserSelectedIds());
        assertEquals(1, consent.getPrefs().getInt("consent_management_remote_sync_status", 0));
        // the measurement's item (agof) is on; the items of the essential group trigger nothing
        assertEquals(List.of(new Pair<>("localtops_tracking", false), new Pair<>("agof", true), new Pair<>("adjust", false)),
                applied.get());
        AtomicReference<EConsentStatus> after = new AtomicReference<>();
        consent.queryConsentStatus(after::set);
        assertEquals(EConsentStatus.CONSENT_ACTED_UPON, await(after));
    }
}
