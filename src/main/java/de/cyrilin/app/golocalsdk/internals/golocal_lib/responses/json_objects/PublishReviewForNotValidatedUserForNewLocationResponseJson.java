/*
 * Holds the response to publishing a review for a new location by a user who is not validated. It
 * has a response code and a nested Response with a draft id, two flag strings and a list of input
 * errors. Its error entries carry two more keys, USER and REVIEW, than the new-location response
 * does. Every getter replaces a null with an empty string, a new empty Response or a new empty
 * list, so callers can chain calls without null checks.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewForNotValidatedUserForNewLocationResponseJson {
    public PublishReviewForNotValidatedUserForNewLocationResponseJson() {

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
         * Both flags arrive as strings and are returned as given, or as an empty string when
         * absent, with no conversion to boolean.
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
         * A null list means the response carried no errors; the getter then returns a new empty
         * list, which is not stored.
         */
        private List<InputError> errors;

        public final List<InputError> getErrors() {
            return this.errors != null ? this.errors : new ArrayList<InputError>();
        }

        /**
         * Each entry holds its texts under the keys USER, REVIEW, IDS, INTERN, STARS and TEXT; a
         * missing key reads as an empty string.
         */
        public final class InputError {
            public InputError() {
            }

            private String USER;

            public String getUSER() {
                return this.USER != null ? this.USER : "";
            }

            private String REVIEW;

            public String getREVIEW() {
                return this.REVIEW != null ? this.REVIEW : "";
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
