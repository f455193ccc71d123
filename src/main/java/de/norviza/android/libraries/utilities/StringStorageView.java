package de.norviza.android.libraries.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Frontend API for storing strings
 */
public interface StringStorageView<S>
{
	/**
	 * @param source can be anything, e.g. a context
	 * @return a StringStorage that operates on the backend data source
	 */
	StringStorage<S> asStorage(S source);

	/**
	 * Generic API to load and set a string
	 * @param <S> Anything that can store / load a string
	 */
	interface StringStorage<S>
	{
		void store(String key, String value);
		String load(String key);
	}

	/**
	 * Stores strings in the default SharedPreferences of the given context.
	 */
	class ContextAsStorage implements StringStorageView<Context>
	{

		public static final StringStorageView<Context> instance = new ContextAsStorage();

		@Override
		public StringStorage<Context> asStorage(Context source)
		{
			return new ContextWrapper(source);
		}

		public static class ContextWrapper implements StringStorage<Context>
		{

			public final Context context;

			public ContextWrapper(Context context)
			{
				this.context = context;
			}

			@Override
			public void store(String key, String value)
			{
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putString(key, value);
				// apply writes in the background, so a load right after store reads the in-memory
				// value.
				editor.apply();
			}

			@Override
			public String load(String key)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// A missing key loads as an empty string, never null.
				return prefs.getString(key, "");
			}

		}

	}

}
