/*
 * Holds the response to publishing a review: a response code and a nested Response with a draft
 * id, an isReview string and a list of input errors. Each getter returns an empty string, a new
 * empty Response or a new empty list in place of null, so callers can chain calls without null
 * checks.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewResponseJson {
    public PublishReviewResponseJson() {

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

        private String reviewDraftId;

        public final String getReviewDraftId() {
            return this.reviewDraftId != null ? this.reviewDraftId : "";
        }

        /**
         * Returned as the received text, or an empty string when absent, with no conversion to
         * boolean.
         */
        private String isReview;

        public final String getIsReview() {
            return this.isReview != null ? this.isReview : "";
        }

        /**
         * When null, the getter returns a new empty list on each call; it is not stored, so
         * additions to it are lost.
         */
        private List<InputError> errors;

        public final List<InputError> getErrors() {
            return this.errors != null ? this.errors : new ArrayList<InputError>();
        }

        /**
         * Each entry holds texts under LOCATIONID, LOCATION, STARS and TEXT; any key that is
         * missing reads as an empty string.
         */
        public final class InputError {
            public InputError() {

            }

            private String LOCATIONID;

            public String getLOCATIONID() {
                return this.LOCATIONID != null ? this.LOCATIONID : "";
            }

            private String LOCATION;

            public String getLOCATION() {
                return this.LOCATION != null ? this.LOCATION : "";
            }

            private String STARS;

            public String getSTARS() {
                return this.STARS != null ? this.STARS : "";
            }

            private String TEXT;

            public String getTEXT() {
                return this.TEXT != null ? this.TEXT : "";
            }
        }
    }
}
