/*
 * Holds the response to publishing a review for a new location: a response code and a nested
 * Response with a draft id, two flag strings and a list of input errors. Every getter replaces a
 * null with an empty string, a new empty Response or a new empty list. A response without the
 * response part therefore reads as empty values rather than null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewForNewLocationResponseJson {
    public PublishReviewForNewLocationResponseJson() {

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
         * isReview and isMlocReview are kept as strings, not booleans; the getters pass on the
         * received text, or an empty string if none came.
         */
        private String isReview;

        public final String getIsReview() {
            return this.isReview != null ? this.isReview : "";
        }

        private String isMlocReview;

        public final String getIsMlocReview() {
            return this.isMlocReview != null ? this.isMlocReview : "";
        }

        /**
         * Each InputError holds texts under the keys IDS, INTERN, STARS and TEXT; any key that is
         * missing reads as an empty string.
         */
        private List<InputError> errors;

        public final List<InputError> getErrors() {
            // The substitute empty list is new on each call and not stored, so items added to it
            // are lost.
            return this.errors != null ? this.errors : new ArrayList<InputError>();
        }

        public final class InputError {
            public InputError() {
            }

            private String IDS;

            public String getIDS() {
                return this.IDS != null ? this.IDS : "";
            }

            private String INTERN;

            public String getINTERN() {
                return this.INTERN != null ? this.INTERN : "";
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
