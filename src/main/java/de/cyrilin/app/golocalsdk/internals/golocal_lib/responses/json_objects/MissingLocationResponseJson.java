/*
 * Target of JSON parsing for the reply to a location report. The getters replace absent fields
 * with an empty string or an empty Response, so callers never receive null from them.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

/**
 * JSON shape of the answer to reporting a missing, changed or closed location.
 */
public final class MissingLocationResponseJson {
    private String responseCode;
    private Response response;

    public String getResponseCode() {
        return this.responseCode != null ? this.responseCode : "";
    }

    public Response getResponse() {
        // Returns a fresh Response on each call while the field is absent, and its getId gives an
        // empty string.
        return this.response != null ? this.response : new Response();
    }

    public static final class Response {
        /** The id the server gave the reported location. */
        private String id;

        public String getId() {
            return this.id != null ? this.id : "";
        }
    }
}
