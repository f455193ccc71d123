/*
 * Holds the response to a spam report: a response code and a nested Response with one spam string.
 * getResponseCode and getResponse replace null with an empty string or a new empty Response.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

public final class ReportSpamResponseJson {
    public ReportSpamResponseJson() {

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

        private String spam;

        public String getSpam() {
            // Unlike the getters of the outer class, this returns the raw field, so it can be
            // null.
            return this.spam;
        }

        public void setSpam(String spam) {
            this.spam = spam;
        }
    }
}
