/*
 * Checks, under Robolectric's application context, that a stored double reads back exactly and
 * that absent keys yield the caller's default or an empty string.
 */
package de.norviza.android.libraries.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStorageTest {

    @Test
    public void storesValuesInTheAppsPreferences() {
        Context ctx = RuntimeEnvironment.getApplication();
        KeyValueStorage.saveKeyValue(ctx, "radius", 2.5d);
        // A delta of 0 demands exact equality, which holds because 2.5 is exactly representable as
        // a double.
        assertEquals(2.5d, KeyValueStorage.getDouble("radius", ctx, 0d), 0d);
        assertEquals(7.25d, KeyValueStorage.getDouble("missing", ctx, 7.25d), 0d);
        assertEquals("", KeyValueStorage.getString("missing", ctx));
        // Also confirms the app's own resources are loaded by reading its app_name string.
        assertEquals("Norviza", ctx.getString(de.norviza.android.R.string.app_name));
    }
}
