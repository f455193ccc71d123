/*
 * Holds the response to publishing a review by a user who is not validated: a response code and a
 * nested Response with a draft id and a list of input errors. The getters read the fields without
 * the this prefix but follow the same rule as the sibling classes. Null becomes an empty string, a
 * new empty Response or a new empty list. This response has no isReview flag.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewForNotValidatedUserResponseJson {
    public PublishReviewForNotValidatedUserResponseJson() {

    }

    private String responseCode;

    public String getResponseCode() {
        return responseCode != null ? responseCode : "";
    }

    private Response response;

    public Response getResponse() {
        return response != null ? response : new Response();
    }

    public final class Response {
        public Response() {
        }

        private String reviewDraftId;

        public final String getReviewDraftId() {
            return reviewDraftId != null ? reviewDraftId : "";
        }

        /**
         * When absent the getter hands back a new empty list each call, so an empty result means
         * no errors were received.
         */
        private List<InputError> errors;

        public final List<InputError> getErrors() {
            return errors != null ? errors : new ArrayList<InputError>();
        }

        /**
         * Each entry holds texts under USER, LOCATION, LOCATIONID, REVIEW, STARS and TEXT; any key
         * that is missing reads as an empty string.
         */
        public final class InputError {
            public InputError() {

            }

            private String USER;

            public String getUSER() {
                return USER != null ? USER : "";
            }

            private String LOCATION;

            public String getLOCATION() {
                return LOCATION != null ? LOCATION : "";
            }

            private String LOCATIONID;

            public String getLOCATIONID() {
                return LOCATIONID != null ? LOCATIONID : "";
            }

            private String REVIEW;

            public String getREVIEW() {
                return REVIEW != null ? REVIEW : "";
            }

            private String STARS;

            public String getSTARS() {
                return STARS != null ? STARS : "";
            }

            private String TEXT;

            public String getTEXT() {
                return TEXT != null ? TEXT : "";
            }
        }
    }
}
