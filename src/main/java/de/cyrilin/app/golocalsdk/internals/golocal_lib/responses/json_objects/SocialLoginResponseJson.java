/*
 * Holds the response to a social login: a response code and a nested Response with user, avatar
 * and session key strings, an error array, a new-user flag and creation and expiration times. The
 * string getters and getResponse replace null with an empty string or a new empty Response. The
 * array and primitive getters return their fields as they are.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

public final class SocialLoginResponseJson {
    public SocialLoginResponseJson() {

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

        private String avatarUrl74s;

        public final String getAvatarUrl74s() {
            return this.avatarUrl74s != null ? this.avatarUrl74s : "";
        }

        private String avatarUrl133;

        public final String getAvatarUrl133() {
            return this.avatarUrl133 != null ? this.avatarUrl133 : "";
        }

        private String sessionKey;

        public final String getSessionKey() {
            return this.sessionKey != null ? this.sessionKey : "";
        }

        /**
         * Unlike the list-based error fields of the other responses, this is an array with no
         * fallback, so getErrors returns null when no errors were received.
         */
        private String[] errors;

        public final String[] getErrors() {
            return this.errors;
        }

        /**
         * Reads false when absent, so a missing flag and a false flag look the same.
         */
        private boolean newUser;

        public final boolean getNewUser() {
            return this.newUser;
        }

        private long creationTime;

        public final long getCreationTime() {
            return this.creationTime;
        }

        /**
         * Both times stay 0 when absent, so 0 is the only sign that a time was not received.
         */
        private long expirationTime;

        public final long getExpirationTime() {
            return this.expirationTime;
        }
    }
}
