/*
 * Holds one shared Gson, built once when the class loads. Its adapter writes any Uri as its string
 * form and reads a JSON string back with Uri.parse.
 */
package de.evlavo.cdand.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The Gson of the SDK: web service bodies, intent extras, preferences and events. Uris are written as
 * strings.
 */
public final class GsonFactory {

	/**
	 * A hierarchy adapter is used because real Uri objects are subclasses of the abstract Uri.
	 * nullSafe writes JSON null for a null Uri.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeHierarchyAdapter(Uri.class, new UriAdapter().nullSafe())
			.create();

	private GsonFactory() {
	}

	public static Gson get() {
		return GSON;
	}

	private static class UriAdapter extends TypeAdapter<Uri> {

		@Override
		public void write(JsonWriter out, Uri uri) throws IOException {
			out.value(uri.toString());
		}

		@Override
		public Uri read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			return Uri.parse(in.nextString());
		}
	}
}
