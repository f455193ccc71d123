/*
 * Gson target for the spam-information reply, which is read by SpamInformationTextResult. It holds
 * a response code and two string-to-string maps, reviewtype and usertype, and every field starts
 * non-null.
 */
package de.norviza.android.libraries.userplatform.internals.golocal_lib.responses.json_objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Structural information for the {@link com.google.gson.Gson} parser and {@link de.norviza.android.libraries.userplatform.internals.golocal_lib.results.SpamInformationTextResult}
 * Format of the spaminformation-JSON response
 */
public class SpamInformationTextJson {

	public String responseCode = "";
	public final Response response = new Response();

	public static class Response {
		/**
		 * Both maps start as empty LinkedHashMaps, so a reply that omits either key still leaves a
		 * usable map. SpamInformationTextResult checks for null anyway.
		 */
		public Response() {
			reviewtype = new LinkedHashMap<String, String>();
			usertype = new LinkedHashMap<String, String>();
		}
		public final Map<String, String> reviewtype;
		public final Map<String, String> usertype;

		public Map<String, String> getReviewtype() {
			return reviewtype;
		}
		public Map<String, String> getUsertype() {
			return usertype;
		}
	}

}
