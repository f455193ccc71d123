/*
 * Wraps a single Gson instance that turns request objects into JSON text and response text back
 * into typed objects.
 */
package de.cyrilin.localtops.client;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * Gson (de)serialization of the API's bodies; lenient parsing can be switched on.
 */
public class JSON {
    private final Gson gson = new Gson();
    private boolean lenientOnJson = false;

    public Gson getGson() {
        return gson;
    }

    public JSON setLenientOnJson(boolean lenientOnJson) {
        this.lenientOnJson = lenientOnJson;
        return this;
    }

    public String serialize(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * With lenientOnJson set, the body is read through a JsonReader whose lenient flag is on;
     * otherwise the string goes straight to Gson.fromJson.
     */
    public <T> T deserialize(String body, Type returnType) {
        if (lenientOnJson) {
            JsonReader jsonReader = new JsonReader(new StringReader(body));
            jsonReader.setLenient(true);
            return gson.fromJson(jsonReader, returnType);
        }
        return gson.fromJson(body, returnType);
    }
}
