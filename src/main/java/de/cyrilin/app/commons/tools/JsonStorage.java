/*
 * Saves objects as JSON files in the app's private storage and reads them back, using one shared
 * Gson that can also build Guava ImmutableList values. Failures are logged through Log.warn rather
 * than thrown.
 */
package de.cyrilin.app.commons.tools;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.app.androidlog.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class JsonStorage {

    /**
     * The adapter finds the List supertype of the requested ImmutableList type, has Gson
     * deserialize that List with its element type, then copies it into an ImmutableList, whose
     * copyOf rejects null elements.
     */
    public static Gson gsonBuilderBase = new GsonBuilder()
            .registerTypeAdapter(ImmutableList.class, (JsonDeserializer<ImmutableList>) (json, typeOfT, context) -> ImmutableList.<Object>copyOf((List) context.deserialize(json, ((TypeToken) TypeToken.of(typeOfT)).getSupertype(List.class).getType()))).create();


    public static void saveToJson(Context c, Object obj, String saveName) {
        String json = gsonBuilderBase.toJson(obj);
        try {
            // MODE_PRIVATE replaces any existing file of that name; any exception is logged and
            // the method returns.
            FileOutputStream out = c.openFileOutput(saveName, Context.MODE_PRIVATE);
            out.write(json.getBytes());
            out.close();

        } catch (Exception e) {
            Log.warn("JsonStorage", "failed to save {} to {}", obj, saveName);

        }
    }

    /**
     * Returns null when the file is missing, unreadable or not valid JSON; the result is cast to T
     * unchecked.
     */
    public static <T> T loadFromJson(Context c, Type t, String fileName) {
        try (Reader br = new BufferedReader(new InputStreamReader(c.openFileInput(fileName), Charsets.UTF_8))) {
            return gsonBuilderBase.fromJson(br, t);
        } catch (FileNotFoundException e) {
            Log.warn("JsonStorage", "File not found: {}", fileName);
        } catch (IOException e) {
            Log.warn("JsonStorage", "Failed to load: {}", e, fileName);
        } catch (JsonSyntaxException e) {
            Log.warn("JsonStorage", "Failed to parse: {}", e, fileName);
        }
        return null;
    }

}
