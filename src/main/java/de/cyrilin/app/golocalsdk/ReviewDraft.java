/*
 * Holds the text, star count, location id and keyword list of a review in progress, under a random
 * id fixed when the object is constructed.
 */
package de.cyrilin.app.golocalsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A review being written for a location, kept by the SDK (as JSON) until it is published. Its id
 * is unique among the stored drafts.
 */
public final class ReviewDraft {
    /**
     * A fresh random UUID string per instance, made once and final, so two drafts created
     * separately will not share an id in practice.
     */
    private final String id = UUID.randomUUID().toString();
    private String text = "";
    /**
     * Zero until setStarsCount is called; no range is enforced here.
     */
    private int starsCount = 0;
    private String locationId = "";
    /**
     * Final, and getKeywords returns this list itself, so callers edit it in place; the list can
     * never be replaced or set to null.
     */
    private final List<String> keywords = new ArrayList<String>();

    /**
     * Returns the same value as getId.
     */
    public String id() {
        return id;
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

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /** The keywords sent with the review; add to this list to set them. */
    public List<String> getKeywords() {
        return keywords;
    }
}
