/*
 * Holds the response to a review lookup for a user: a response code plus a nested Response with
 * one Review, whose tags each carry a rank and a value. Nothing here writes the fields beyond
 * their initializers, so they are filled from outside. Each getter turns a null field into an
 * empty string, a new empty object or a new empty list. Because of this, chains such as
 * getResponse().getReview().getTags() never meet null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects;

import java.util.ArrayList;
import java.util.List;

public final class GetReviewForUserResponseJson {
    public GetReviewForUserResponseJson() {

    }

    private String responseCode;

    public String getResponseCode() {
        return this.responseCode != null ? this.responseCode : "";
    }

    private Response response;

    public Response getResponse() {
        // The substitute Response is created on each call and not stored, so changes to it are
        // lost.
        return this.response != null ? this.response : new Response();
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing instance.
     */
    public final class Response {
        public Response() {

        }

        private Review review;

        public final Review getReview() {
            return this.review != null ? this.review : new Review();
        }

        public final class Review {
            public Review() {

            }

            private String reviewId;

            public final String getReviewId() {
                return this.reviewId != null ? this.reviewId : "";
            }

            private String time;

            public final String getTime() {
                return this.time != null ? this.time : "";
            }

            private String loggedInUser;

            public String getLoggedInUser() {
                return this.loggedInUser != null ? this.loggedInUser : "";
            }

            private int stars;

            /**
             * No fallback is needed for an int; when absent it stays at its default of 0.
             */
            public final int getStars() {
                return this.stars;
            }

            private String reviewText;

            public final String getReviewText() {
                return this.reviewText != null ? this.reviewText : "";
            }

            /**
             * Starts as an empty list, but the getter still guards against the field having been
             * replaced by null.
             */
            private List<Tag> tags = new ArrayList<Tag>();

            public List<Tag> getTags() {
                return this.tags != null ? this.tags : new ArrayList<Tag>();
            }

            private String url;

            public String getUrl() {
                return this.url != null ? this.url : "";
            }

            public final class Tag {
                public Tag() {

                }

                private int rank;

                public int getRank() {
                    return this.rank;
                }

                private String value;

                public String getValue() {
                    return this.value != null ? this.value : "";
                }
            }
        }
    }
}
