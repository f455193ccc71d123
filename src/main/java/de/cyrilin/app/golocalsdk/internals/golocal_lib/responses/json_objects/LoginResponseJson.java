/*
 * Holds the response to a login: a response code and a nested Response with user, avatar, session
 * key and time fields. Each string getter returns an empty string for a null field. getResponse
 * returns a new empty Response when none is set, so chained calls never meet null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

public final class LoginResponseJson {
    public LoginResponseJson() {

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

        /**
         * An empty string here means the response carried no session key.
         */
        public final String getSessionKey() {
            return this.sessionKey != null ? this.sessionKey : "";
        }

        /**
         * The long fields have no fallback; when absent they stay 0, so 0 is the only sign that no
         * time was set.
         */
        private long creationTime;

        public final long getCreationTime() {
            return this.creationTime;
        }

        private long expirationTime;

        public final long getExpirationTime() {
            return this.expirationTime;
        }
    }
}
