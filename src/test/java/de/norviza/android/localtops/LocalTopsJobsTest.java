package de.norviza.android.localtops;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.dialogs.SingleChoiceListDialogFragment;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.searchtools.SearchCollectionLocalTops;
import de.norviza.stubs.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LocalTops jobs (fuel prices, cinemas, offers, My area, Abo, follow-up messages, history, push) from the
 * screens the app opens for them, against the LocalTops stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTopsJobsTest {
    private static final GeoLocationInfo BERLIN_MITTE = new GeoLocationInfo(52.5219, 13.4132, "Berlin Mitte");
    private Application app;

    /** as the app starts LocalTops: the stored push token registered by LocalTopsClient.initialize */
    @Before
    public void initLocalTops() {
        app = RuntimeEnvironment.getApplication();
        StubServers.start();
        KeyValueStorage.saveKeyValue(app, "registration_id", "push-token-11");
        LocalTopsClient.INSTANCE.onAppExit();
        LocalTopsClient.INSTANCE.initialize(app);
        awaitTrue(() -> LocalTopsClient.INSTANCE.getInited());
    }

    @Test
    public void fuelStationsAreListedByPriceAndTheFuelTypeFilterChangesTheList() {
        NorviZaActivityPhone home = Robolectric.buildActivity(NorviZaActivityPhone.class).setup().get();
        SearchCollectionLocalTops.INSTANCE.startFuelSearch(BERLIN_MITTE, null, null, null,
                QueryClientInfo.builder().where(BERLIN_MITTE.address).topicId("benzinpreise"), home);
        // no favourite fuel type yet: the app asks for one first
        chooseInDialog(home, "Super E5");
        awaitTrue(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        WithFiltersHitListActivityPhone<?, ?, ?> list = Robolectric.buildActivity(WithFiltersHitListActivityPhone.class, started).setup().get();
        awaitTrue(() -> names(list).size() == 3);
        assertEquals(List.of("Tankstelle Prenzlauer Berg", "Tankstelle Mitte", "Tankstelle Kreuzberg"), names(list));

        list.findViewById(R.id.filter_layout).performClick();
        chooseInDialog(list, "Diesel");
        awaitTrue(() -> names(list).get(0).equals("Tankstelle Kreuzberg"));
        assertEquals(List.of("Tankstelle Kreuzberg", "Tankstelle Mitte", "Tankstelle Prenzlauer Berg"), names(list));
        assertEquals("Diesel", ((TextView) list.findViewById(R.id.type)).getText().toString());
    }

    /** taps the row with this text in the single choice dialog that the activity shows */
    private static void chooseInDialog(FragmentActivity activity, String text) {
        awaitTrue(() -> activity.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SingleChoiceListDialogFragment.TAG);
        RecyclerView rows = dialog.getDialog().findViewById(R.id.dialog_list_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** the names (tv_name) in the rows of the activity's list, top down, with room for all rows */
    static List<String> names(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** the first visible view of this type under root */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
