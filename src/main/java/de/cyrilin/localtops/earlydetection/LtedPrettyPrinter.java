package de.cyrilin.localtops.earlydetection;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.localtops.client.model.Conspicuity;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Gson instances for printing LTED reports in a readable, multi-line form.
 */
public class LtedPrettyPrinter {


    // pretty printing for the customData Json object
    public final static Gson gsonRegular = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    // puts the fields "m", "h" and "v" of EarlyDetectionCustomDataJson first
    static JsonSerializer<EarlyDetectionCustomDataJson> preferredOrder = new SelectLeadingFieldsSerializer("m", "h", "v");
    /**
     * Derived from gsonRegular, so it keeps pretty printing and disabled HTML escaping.
     */
    public final static Gson gsonReorderCustomData = gsonRegular.newBuilder().registerTypeAdapter(EarlyDetectionCustomDataJson.class, preferredOrder).create();
    // the customData is a stringly typed JSON which is parsed here to remove double encoding.
    static JsonSerializer<Conspicuity> customDataStringAsJson = (Conspicuity src, Type typeOfSrc, JsonSerializationContext context) -> {
        // Serializes through gsonReorderCustomData rather than the context, which would recurse
        // back into this serializer.
        final JsonObject jsonTree = (JsonObject) gsonReorderCustomData.toJsonTree(src);
        if (jsonTree != null) {
            final JsonElement customDataValue = jsonTree.get("customData");
            if (customDataValue != null && customDataValue.isJsonPrimitive()) {
                final String customDataString = customDataValue.getAsString();
                if (customDataString != null) {
                    JsonElement customDataJson;
                    try {
                        // A customData string that parses as a JSON primitive also replaces the
                        // string, e.g. "3" becomes the number 3.
                        customDataJson = JsonParser.parseString(customDataString);
                        jsonTree.remove("customData");
                        jsonTree.add("customData", customDataJson);
                    } catch (JsonSyntaxException e) {
                        // not JSON: keep the plain string
                    }
                }
            }
        }
        return jsonTree;
    };
    /**
     * Registered for both classes, since adapters match the exact runtime type and a Modifiable is
     * what gets logged.
     */
    final static public Gson gsonInlineCustomData = gsonRegular.newBuilder().registerTypeAdapter(Conspicuity.class, customDataStringAsJson).registerTypeAdapter(Conspicuity.Modifiable.class, customDataStringAsJson).create();


    public static class SelectLeadingFieldsSerializer<X> implements JsonSerializer<X> {
        private final ImmutableList<String> leadingFields;

        public SelectLeadingFieldsSerializer(String... leadingFields) {
            this.leadingFields = ImmutableList.copyOf(leadingFields);
        }

        @Override
        public JsonElement serialize(X src, Type typeOfSrc, JsonSerializationContext context) {
            // Uses gsonRegular, not the context, to avoid re-entering this serializer for the same
            // type.
            final JsonObject jsonTree = (JsonObject) LtedPrettyPrinter.gsonRegular.toJsonTree(src);

            final LinkedHashMap<String, JsonElement> leading = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : jsonTree.entrySet()) {
                leading.put(entry.getKey(), entry.getValue());
            }
            // delete all fields from the standard serialized object.
            for (String member : leading.keySet()) {
                // Emptying the object and re-adding its entries is the only way to reorder, since
                // JsonObject keeps insertion order.
                jsonTree.remove(member);
            }
            // add the leading fields first, in the order of the list of leadingFields.
            for (String member : leadingFields) {
                // Leading fields missing from the object are skipped and not added as null.
                final JsonElement element = leading.remove(member);
                if (element != null) {
                    jsonTree.add(member, element);
                }
            }

            // put all remaining elements back in, in the order provided by the standard serialized object.
            for (Map.Entry<String, JsonElement> entry : leading.entrySet()) {
                jsonTree.add(entry.getKey(), entry.getValue());
            }
            return jsonTree;
        }
    }

}
