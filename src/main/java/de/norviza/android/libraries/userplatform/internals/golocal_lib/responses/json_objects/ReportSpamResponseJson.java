/*
 * Gson target for a spam-report reply; its getters replace a missing responseCode with an empty
 * string and a missing response with an empty Response.
 */
package de.norviza.android.libraries.userplatform.internals.golocal_lib.responses.json_objects;

public final class ReportSpamResponseJson {
	public String getResponseCode() {
		return responseCode == null ? "" : responseCode;
	}

	public Response getResponse() {
		return response == null ? new Response() : response;
	}

	public String responseCode;
	public Response response;

	public final class Response {
		public String getSpam() {
			return spam;
		}

		public String spam;
	}
}
