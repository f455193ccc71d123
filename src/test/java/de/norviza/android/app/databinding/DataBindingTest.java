/*
 * Inflates the profile layout, wraps it in ViewUpProfileScreenBindingImpl and binds a
 * UserDashboardUIData whose click callback records views into clicked. bindProfile repeats this
 * before every test, so each test gets a fresh account and binding. Rebinding is posted to the
 * main looper, so the tests change the account, idle, and then read views through the binding's
 * fields. The consent test nests three generated bindings as the fragment does and checks each
 * field is the view its id finds.
 */
package de.norviza.android.app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import de.norviza.android.R;
import de.norviza.android.data.databinding.UserDashboardUIData;
import de.norviza.android.moduleConsentManagement.databinding.FragmentConsentChoiceBinding;
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentGroupBinding;
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentItemBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The committed binding classes over the data-binding runtime of stubs/lib and the binding layouts. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private LayoutInflater inflater;
    /**
     * Every view the account's click callback receives, in order; the logout check expects exactly
     * one entry.
     */
    private final List<View> clicked = new ArrayList<>();
    /**
     * Kept so tests can change the bound account and see what reaches the views.
     */
    private UserDashboardUIData account;
    private ViewUpProfileScreenBinding profile;

    @Before
    public void bindProfile() {
        inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        account = new UserDashboardUIData(clicked::add);
        account.setUserDisplayName("Anna");
        account.setUserEmail("anna@example.org");
        // as the app's mapper binds the layout (it is not in the build until all app bindings are)
        profile = new ViewUpProfileScreenBindingImpl(null, inflater.inflate(R.layout.view_up_profile_screen, null, false));
        profile.setUidata(account);
        // One idle lets the first binding pass run before any test reads a view.
        idle();
    }

    private static void idle() {
        // Runs the work queued on the main looper, where the binding's pending rebinds execute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheAccountAndFollowsItsChanges() {
        assertEquals("Anna", profile.etDisplayNameValue.getText().toString());
        assertEquals("anna@example.org", profile.tvEmailValue.getText().toString());

        account.setUserEmail("berta@example.org");
        assertEquals("rebinds on the main thread, not at once", "anna@example.org", profile.tvEmailValue.getText().toString());
        idle();
        assertEquals("berta@example.org", profile.tvEmailValue.getText().toString());

        // the display name is bound both ways: typing stores it in the account
        profile.etDisplayNameValue.setText("Berta");
        // The write-back from the field happens at once; no idle is needed for the account to hold
        // the typed text.
        assertEquals("Berta", account.getUserDisplayName());

        profile.tvLogoutValue.performClick();
        // Only logout was clicked, so the recorded list is exactly that view.
        assertEquals(List.of(profile.tvLogoutValue), clicked);
    }

    @Test
    public void rebindRules() {
        // a rebind that writes the text the field holds keeps the cursor where the user put it
        profile.etDisplayNameValue.setText("Berta");
        // The cursor is put mid-text after the typed text, so the idle's rebind writes the same
        // value and must leave position 2 alone.
        profile.etDisplayNameValue.setSelection(2);
        idle();
        assertEquals(2, profile.etDisplayNameValue.getSelectionStart());

        // each property rebinds its own views
        assertEquals(InputType.TYPE_NULL, profile.etDisplayNameValue.getInputType());
        // Both setters run before a single idle, and each change must still reach its own view.
        account.setDisplayNameEditable(true);
        account.setUserDeletable(false);
        idle();
        assertEquals(InputType.TYPE_CLASS_TEXT, profile.etDisplayNameValue.getInputType());
        assertEquals(View.GONE, profile.tvDeleteUser.getVisibility());

        // a new account replaces the old one, and its changes reach the views
        UserDashboardUIData other = new UserDashboardUIData(clicked::add);
        other.setUserEmail("carl@example.org");
        // After the swap, changes on the new account must reach the views, so the binding listens
        // to the object it was last given.
        profile.setUidata(other);
        idle();
        assertEquals("carl@example.org", profile.tvEmailValue.getText().toString());
        other.setUserEmail("emil@example.org");
        idle();
        assertEquals("emil@example.org", profile.tvEmailValue.getText().toString());

        // the binding stays with its root view; a view of no binding layout has none
        assertSame(profile, DataBindingUtil.bind(profile.getRoot()));
        // A view not inflated from a binding layout makes bind throw IllegalArgumentException
        // rather than return null.
        assertThrows(IllegalArgumentException.class, () -> DataBindingUtil.bind(new View(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void consentChoiceFindsItsViews() {
        // as ConsentChoiceFragment builds the choice: groups into the choice, items into a group
        FragmentConsentChoiceBinding choice = FragmentConsentChoiceBinding.inflate(inflater);
        // The group is inflated against the choice's container without attaching it; both roots
        // are then added by hand in the fragment's order.
        ViewConsentGroupBinding group = ViewConsentGroupBinding.inflate(inflater, choice.llConsentGroups, false);
        ViewConsentItemBinding item = ViewConsentItemBinding.inflate(inflater);
        group.llConsentItems.addView(item.getRoot());
        choice.llConsentGroups.addView(group.getRoot());

        View root = choice.getRoot();
        // Each field must be set and must be the same instance that findViewById returns from the
        // choice's root, including views nested two levels down.
        assertFound(choice.tvAcceptAll, root, R.id.tv_accept_all);
        assertFound(choice.tvContinueWithSelection, root, R.id.tv_continue_with_selection);
        assertFound(group.swGroupSelected, root, R.id.sw_group_selected);
        assertFound(item.tvConsentItemTitle, root, R.id.tv_consent_item_title);
        // The accept button's text is the layout's default-locale string.
        assertEquals("Alle akzeptieren", choice.tvAcceptAll.getText().toString());
    }

    /**
     * A binding field that is null, or that points at a different view than the id finds, fails
     * here.
     */
    private static void assertFound(View field, View root, int id) {
        assertNotNull(field);
        assertSame(field, root.findViewById(id));
    }
}
