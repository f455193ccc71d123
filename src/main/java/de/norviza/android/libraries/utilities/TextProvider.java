/*
 * Defers text lookup until a backend adapter and a source are supplied. res resolves a resource ID
 * through that adapter, while string always returns its fixed text.
 */
package de.norviza.android.libraries.utilities;

import android.content.Context;

/**
 * Flexible globalization BackendAdapter
 */
public interface TextProvider
{

	<S> CharSequence get(TextBackendAdapter<S> backendAdapter, S source);

	interface TextBackendAdapter<S>
	{
		CharSequence get(S source, int id);
	}

	// default implementations: resources
	TextBackendAdapter<Context> context = (source, id) -> {
		final CharSequence base;
		// A null Context yields a placeholder that names the ID instead of throwing.
		if (source == null) base = "[context:null id:" + id + "]";
		else base = source.getText(id);
		return base;
	};

	TextBackendAdapter<? extends Void> fallback = (source, id) -> "[fallback id:" + id + "]";

	static TextProvider res(int id)
	{
		return new TextProvider()
		{
			@SuppressWarnings({"unchecked"})
			public <S> CharSequence get(TextBackendAdapter<S> backendAdapter, S source)
			{
				final TextBackendAdapter<S> adapter;
				// Without an adapter, fallback is used and the source is dropped, which gives
				// placeholder text that contains the ID.
				if (backendAdapter == null)
				{
					adapter = (TextBackendAdapter<S>) fallback;
					source = null;
				}
				else adapter = backendAdapter;
				return adapter.get(source, id);
			}
		};
	}

	static TextProvider string(CharSequence text)
	{
		return new TextProvider()
		{
			public <S> CharSequence get(TextBackendAdapter<S> backendAdapter, S source)
			{
				return text;
			}
		};
	}

}
