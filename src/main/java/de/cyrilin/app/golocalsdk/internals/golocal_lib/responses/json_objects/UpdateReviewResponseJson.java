/*
 * Holds the response to a review update: a response code and a nested Response with a draft id and
 * a list of input errors. Each getter replaces null with an empty string, a new empty Response or
 * a new empty list, so callers can chain calls without null checks.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class UpdateReviewResponseJson {
    public UpdateReviewResponseJson() {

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
         * When null the getter returns a new empty list on each call; it is not stored, so
         * additions to it are lost.
         */
        private List<InputError> errors;

        public final List<InputError> getErrors() {
            return this.errors != null ? this.errors : new ArrayList<InputError>();
        }

        /**
         * Each entry holds texts under LOCATION and REVIEW only; a missing key reads as an empty
         * string.
         */
        public final class InputError {
            public InputError() {

            }

            private String LOCATION;

            public String getLOCATION() {
                return this.LOCATION != null ? this.LOCATION : "";
            }

            private String REVIEW;

            public String getREVIEW() {
                return this.REVIEW != null ? this.REVIEW : "";
            }
        }
    }
}
