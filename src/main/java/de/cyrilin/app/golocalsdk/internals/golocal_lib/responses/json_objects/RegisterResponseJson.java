/*
 * Holds the response to a registration: a response code and a nested Response with user id, name,
 * gender, locality key and name, a creation time and a list of error strings. String getters give
 * an empty string for null, and getResponse and getErrors give new empty objects. As a result a
 * failed or partial response reads as empty values rather than null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class RegisterResponseJson {
    public RegisterResponseJson() {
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

        private String userId;

        public final String getUserId() {
            return this.userId != null ? this.userId : "";
        }

        private String userName;

        public final String getUserName() {
            return this.userName != null ? this.userName : "";
        }

        private String gender;

        public final String getGender() {
            return this.gender != null ? this.gender : "";
        }

        private String localityKey;

        public final String getLocalityKey() {
            return this.localityKey != null ? this.localityKey : "";
        }

        private String localityName;

        public final String getLocalityName() {
            return this.localityName != null ? this.localityName : "";
        }

        /**
         * Stays 0 when absent, since a long has no null state.
         */
        private long creationTime;

        public final long getCreationTime() {
            return this.creationTime;
        }

        /**
         * Plain strings here, unlike the keyed error objects of the review responses; a null list
         * reads as a new empty list.
         */
        private List<String> errors;

        public final List<String> getErrors() {
            return this.errors != null ? this.errors : new ArrayList<String>();
        }
    }
}
