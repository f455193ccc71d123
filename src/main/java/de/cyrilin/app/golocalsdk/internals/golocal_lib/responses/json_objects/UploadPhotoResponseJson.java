/*
 * Holds the response to a photo upload: a response code and a nested Response with an array of
 * thumbnail strings. getResponseCode and getResponse replace null with an empty string or a new
 * empty Response.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

public final class UploadPhotoResponseJson {
    public UploadPhotoResponseJson() {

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

        private String[] thumbnails;

        /**
         * Returns the raw array, which is null when none was received; it is not copied, so
         * changes to it alter this object.
         */
        public String[] getThumbnails() {
            return thumbnails;
        }

        /**
         * Stores the given array itself, not a copy.
         */
        public void setThumbnails(String[] thumbnails) {
            this.thumbnails = thumbnails;
        }
    }
}
