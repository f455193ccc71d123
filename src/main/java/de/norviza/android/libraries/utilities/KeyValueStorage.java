/*
 * Reads and writes single typed values in one private SharedPreferences file per app, named after
 * the package plus a fixed suffix. Each save opens an editor and commits it synchronously, so the
 * value is on disk when the method returns. Getters fall back to a default when a key is missing.
 * Reading a key with a getter of a different type fails with ClassCastException.
 */
package de.norviza.android.libraries.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class helps to load and save key-value pairs
 */
public class KeyValueStorage {

	public static final String PREFERENCE_SUFFIX_KEYVALUE = "_keyvalue";

	public static void saveKeyValue(Context ctx, String key, int value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		preferences.putInt(key, value);
		preferences.commit();
	}

	public static void saveKeyValue(Context ctx, String key, String value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		preferences.putString(key, value);
		preferences.commit();
	}

	public static void saveKeyValue(Context ctx, String key, boolean value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		preferences.putBoolean(key, value);
		preferences.commit();
	}

	public static void saveKeyValue(Context ctx, String key, double value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		// Doubles are stored as their raw long bits, so they must be read back with getDouble;
		// getLong on the same key returns the bit pattern, e.g. 1.0 reads as 4607182418800017408.
		preferences.putLong(key, Double.doubleToRawLongBits(value));
		preferences.commit();
	}

	public static void putLong(Context ctx, String key, long value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		preferences.putLong(key, value);
		preferences.commit();
	}

	public static void saveKeyValue(Context ctx, String key, float value) {
		SharedPreferences.Editor preferences = getKeyValuePreferences(ctx).edit();
		preferences.putFloat(key, value);
		preferences.commit();
	}

	public static int getInt(String key, Context ctx) {
		return getKeyValuePreferences(ctx).getInt(key, 0);
	}

	public static int getInt(String key, Context ctx, int defaultVal) {
		return getKeyValuePreferences(ctx).getInt(key, defaultVal);
	}

	public static float getFloat(String key, Context ctx, float def) {
		return getKeyValuePreferences(ctx).getFloat(key, def);
	}

	public static double getDouble(String key, Context ctx, double def) {
		SharedPreferences preferences = getKeyValuePreferences(ctx);
		// The default is encoded the same way so that a missing key decodes back to def.
		long result = preferences.getLong(key, Double.doubleToLongBits(def));
		return Double.longBitsToDouble(result);
	}

	public static String getString(String key, Context ctx) {
		return getKeyValuePreferences(ctx).getString(key, "");
	}

	public static boolean getBoolean(String key, Context ctx) {
		return getKeyValuePreferences(ctx).getBoolean(key, false);
	}

	public static boolean getBoolean(String key, Context ctx, boolean defaultValue) {
		return getKeyValuePreferences(ctx).getBoolean(key, defaultValue);
	}

	public static long getLong(Context ctx, String key) {
		return getKeyValuePreferences(ctx).getLong(key, 0);
	}

	public static SharedPreferences getKeyValuePreferences(Context ctx) {
		// For a package named com.example.app the file is com.example.app_keyvalue.
		return ctx.getSharedPreferences(ctx.getPackageName() + PREFERENCE_SUFFIX_KEYVALUE, Context.MODE_PRIVATE);
	}
}
