/*
 * Static helpers that read and write typed values in the app's default SharedPreferences, with the
 * string constants below as the keys. Every write opens an editor, puts one value and calls
 * apply(), so the in-memory preferences change at once and the disk write happens in the
 * background without reporting failure. Doubles are stored as their 64-bit pattern in a long slot,
 * so they must be read back through getDouble. The getters return a DEFAULT_* constant, or a
 * default the caller passes, when a key has no entry.
 */
package de.norviza.android.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KeyValueStorage {

	/**
	 * Returned by the getter overloads that take no default argument when the key has no stored
	 * entry.
	 */
	public static final int DEFAULT_INT = 0;
	public static final int DEFAULT_LONG = 0;
	public static final String DEFAULT_STRING = "";
	public static final boolean DEFAULT_BOOLEAN = false;

	/**
	 * Each constant is the stored preference name; renaming one leaves values already saved under
	 * the old name unreachable.
	 */
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String APP_START_COUNT = "app_start_count";

	public static final String LOCAL_TOPS_STORAGE_VERSION = "localtops_storage_version";

	/* save user id */
	public static final String USERID = "user_id";

	/* user settings */
	public static final String TRACKING_ALLOWED = "tracking";
	public static final String AGOF_ALLOWED = "agof";
	public static final String ADJUST_ALLOWED = "adjust";
	public static final String WIPE_ALLOWED = "wipe_allowed";

	/* position */
	public static final String LAST_LOC_LAT = "last_location_lat";
	public static final String LAST_LOC_LON = "last_location_lon";
	public static final String LAST_LOC_ADDRESS = "last_location_address";
	public static final String LAST_LOC_ACC = "last_location_acc";
	public static final String LAST_LOC_ALT = "last_location_alt";
	public static final String LOCATION_USE_DEVICE = "location_device";

	public static final String LAST_INPUT_LOC_LAT = "last_input_location_lat";
	public static final String LAST_INPUT_LOC_LON = "last_input_location_lon";
	public static final String LAST_INPUT_ADDRESS = "last_input_address";

	public static final String LAST_ATM_KIND = "last_atm_kind";

	/* keys for dialogs */
	public static final String HAS_SHOWN_EDIT_LOCATION = "shown_edit_location";

	/* topiclist */
	public static final String PREFS_TOPICS_KEY = "topiclist";
	public static final String PREFS_HAS_MODIFIED_TOPICS = "has_modified_topics";
	public static final String PREFS_CHECK_UPDATE_FOR_TOPICS = "check_update_for_topics";

	/* bookmark */
	public static final String PREF_DIALOG_ADD_OFFER_TO_FAV_SHOWN = "dialog_add_to_fav";

	/* search */
	public static final String PREF_DIALOG_SEARCHLOC_SHOWN = "dialog_searchloc";

	/* help */
	public static final String PREF_HELPDIALOG_SORT_THEMEN_LIST = "infodialog_themen_list_sort";

	/* theater kalender */
	public static final String CINEMA_PAGE_TYPE = "cinema_page_type";

	/**
	 * A following getString in the same process sees the new value at once, because apply()
	 * updates the in-memory map before the background write.
	 */
	public static void saveKeyValue(Context context, String Key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(Key, value);
		editor.apply();
	}

	/**
	 * Returns false for a missing key; if a value of another type is stored under the same key,
	 * SharedPreferences throws ClassCastException.
	 */
	public static boolean getBoolean(String Key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Key, DEFAULT_BOOLEAN);
	}

	public static void saveKeyValue(Context context, String Key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(Key, value);
		editor.apply();
	}

	/**
	 * Missing key yields 0; the three-argument overload below lets the caller choose the fallback
	 * instead.
	 */
	public static int getInt(String Key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(Key, DEFAULT_INT);
	}

	public static void saveKeyValue(Context context, String Key, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(Key, value);
		editor.apply();
	}

	/**
	 * Read back with getFloat; reading this key with getInt or getLong would hit the stored type
	 * mismatch and throw.
	 */
	public static void saveKeyValue(Context context, String Key, float value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(Key, value);
		editor.apply();
	}

	/**
	 * Shares the long slot with saveKeyValue(double), so getLong on a key written as a double
	 * returns raw bit patterns, not a number.
	 */
	public static void putLong(Context context, String Key, long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(Key, value);
		editor.apply();
	}

	public static long getLong(Context context, String Key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(Key, DEFAULT_LONG);
	}

	public static String getString(String Key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(Key, DEFAULT_STRING);
	}

	public static int getInt(String Key, Context context, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(Key, defaultValue);
	}

	public static float getFloat(String Key, Context context, float defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(Key, defaultValue);
	}

	/**
	 * Despite its name, useDefaultValue is the value returned when the key is absent, not a
	 * switch.
	 */
	public static boolean getBoolean(String Key, Context context, boolean useDefaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Key, useDefaultValue);
	}

	/**
	 * SharedPreferences has no double type, so the exact IEEE 754 bit pattern goes into a long;
	 * for example 1.0 is stored as 0x3FF0000000000000 and comes back unchanged through getDouble.
	 */
	public static void saveKeyValue(Context context, String Key, double value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		long encodedDouble = Double.doubleToRawLongBits(value);
		editor.putLong(Key, encodedDouble);
		editor.apply();
	}

	public static double getDouble(String Key, Context context, double defaultValue) {
		// For a missing key the default is turned into bits and straight back, so defaultValue
		// itself is returned.
		return Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(context).getLong(Key, Double.doubleToLongBits(defaultValue)));
	}

	/**
	 * Unlike the constants above, this is a mutable static flag kept only in memory, not a
	 * preference key.
	 */
	public static boolean DEFAULT_MAP_IS_VEKTOR = true;

}
