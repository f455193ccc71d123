/*
 * Holds the response to a password reset: a response code and a nested Response whose error
 * entries carry USER and EMAIL texts. None of the classes declares a constructor, so each has only
 * the default one. Every getter turns null into an empty string, a new empty Response or a new
 * empty list.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class ResetPasswordResponseJson {
    private String responseCode;

    public String getResponseCode() {
        return this.responseCode != null ? this.responseCode : "";
    }

    private Response response;

    public Response getResponse() {
        return this.response != null ? this.response : new Response();
    }

    public final class Response {
        private List<Error> errors;

        public final List<Error> getErrors() {
            return this.errors != null ? this.errors : new ArrayList<Error>();
        }

        /**
         * Inside Response the simple name Error refers to this nested class, which hides
         * java.lang.Error there.
         */
        public final class Error {
            private String USER;

            public String getUSER() {
                return this.USER != null ? this.USER : "";
            }

            private String EMAIL;

            public String getEMAIL() {
                return this.EMAIL != null ? this.EMAIL : "";
            }
        }
    }
}
