/*
 * Parses the spam-information reply into two read-only maps. Only a responseCode of exactly "OK"
 * fills them: reviewtype becomes reasonTypes and usertype becomes userTypes. Any other code resets
 * both to empty. The constructor also starts them empty, so the getters never return null, even
 * before init_from_string runs.
 */
package de.norviza.android.libraries.userplatform.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.norviza.android.libraries.userplatform.internals.golocal_lib.responses.json_objects.SpamInformationTextJson;
import de.norviza.android.libraries.userplatform.internals.http_service.IResult;

import java.util.Collections;
import java.util.Map;

public class SpamInformationTextResult implements IResult {
	public Map<String, String> reasonTypes;
	public Map<String, String> userTypes;
	
	public SpamInformationTextResult() {
		reasonTypes = Collections.emptyMap();
		userTypes = Collections.emptyMap();
	}
		
	public void init_from_string(String response_string) {
		final Gson gson = new Gson();
		final SpamInformationTextJson result = gson.fromJson(response_string, SpamInformationTextJson.class);
		final String responseCodeString = result.responseCode;
		// The comparison is written as "OK".equals(...), so a null responseCode falls into the
		// reset branch instead of throwing.
		if ( "OK".equals(responseCodeString) ) {
			final Map<String, String> ReasonTypesMap = result.response.getReviewtype();
			// A null or empty map becomes the shared empty map. Otherwise the parsed map is
			// wrapped in an unmodifiable view, so callers cannot change it through this result.
			reasonTypes = ( ReasonTypesMap == null || ReasonTypesMap.isEmpty() ) ?
				Collections.<String, String>emptyMap() :
				Collections.unmodifiableMap( ReasonTypesMap );

			final Map<String, String> userTypesMap = result.response.getUsertype();
			userTypes = ( userTypesMap == null || userTypesMap.isEmpty() ) ?
				Collections.<String, String>emptyMap() :
				Collections.unmodifiableMap( userTypesMap );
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
