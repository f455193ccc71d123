/*
 * Thin wrappers around the app's default SharedPreferences for storing and reading string and
 * boolean values.
 */
package de.cyrilin.app.commons.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KeyValueStorage {

    public static void saveKeyValue(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    public static String getString(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as an empty string.
        return prefs.getString(key, "");
    }

    public static boolean getBoolean(String key, Context context, boolean defValues) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defValues);
    }

}
