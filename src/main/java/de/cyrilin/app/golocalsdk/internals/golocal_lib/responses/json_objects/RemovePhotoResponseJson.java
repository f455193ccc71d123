/*
 * Holds the response to a photo removal. Only the response code carries data, since the nested
 * Response has no fields. getResponseCode gives an empty string and getResponse a new empty
 * Response when nothing is set.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

public final class RemovePhotoResponseJson {
    public RemovePhotoResponseJson() {

    }

    private String responseCode;

    public String getResponseCode() {
        return this.responseCode != null ? this.responseCode : "";
    }

    private Response response;

    public Response getResponse() {
        return this.response != null ? this.response : new Response();
    }

    public final class Response {
        public Response() {

        }
    }
}
