/*
 * Reads the server's lists of spam reasons and reporter types from a JSON reply and exposes them
 * as read-only maps. init_from_string parses the text with Gson. On an OK response code, the
 * reply's review-type map becomes reasonTypes and its user-type map becomes userTypes; otherwise
 * both are reset to empty maps.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.norviza.android.libraries.userplatform.internals.golocal_lib.responses.json_objects.SpamInformationTextJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Der Ergebnis-Wrapper für das Abfragen der Spam-Ursachen und -Meldertypen.
 */
public class SpamInformationTextResult implements IResult {

    LinkedHashMap<String, String> reviewType;
    /**
     * Both maps start empty, and every later assignment is a non-null map, so the getters never
     * return null, even before init_from_string runs.
     */
    private Map<String, String> reasonTypes = Collections.emptyMap();
    private Map<String, String> userTypes = Collections.emptyMap();


    @Override
    public void init_from_string(final String resultString) {
        final SpamInformationTextJson responseJson = new Gson().fromJson(resultString, SpamInformationTextJson.class);

        // With the constant first, a null responseCode cannot fail on equals and takes the else
        // branch.
        if ("OK".equals(responseJson.responseCode)) {

            final Map<String, String> reviewtype = responseJson.response.getReviewtype();

            // A null or empty map is replaced by the shared empty map. Otherwise an unmodifiable
            // view is kept, so callers cannot change it, but changes to the underlying parsed map
            // would show through.
            reasonTypes = (reviewtype == null || reviewtype.isEmpty()) ? Collections.<String,String>emptyMap() : Collections.unmodifiableMap(reviewtype);

            final Map<String, String> usertype = responseJson.response.getUsertype();

            userTypes = (usertype == null || usertype.isEmpty()) ? Collections.<String,String>emptyMap() : Collections.unmodifiableMap(usertype);

        } else {
            reasonTypes = Collections.emptyMap();
            userTypes = Collections.emptyMap();
        }
    }

    public Map<String, String> getReasonTypes() {
        return reasonTypes;
    }

    public Map<String, String> getUserTypes() {
        return userTypes;
    }
}
