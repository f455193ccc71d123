/*
 * Keeps a published review's id, fixed at construction, with its text and star count. These start
 * as an empty string and zero and are changed by setters before the review is sent again.
 */
package de.cyrilin.app.golocalsdk;

/**
 * A review the logged-in user has published, as read back from the server; its text and stars can
 * be changed and sent again with updatePublishedReview.
 */
public final class UserReview {
    private final String id;
    private String text = "";
    /**
     * No range check is made, so any int is kept as given.
     */
    private int starsCount = 0;

    public UserReview(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }
}
