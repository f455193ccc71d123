/*
 * Holds one editable review in memory: a star rating, text, a keyword list, a location id and a
 * map of external location ids, plus a flag for whether it came from the server. The id is fixed
 * at construction, while the other fields are public and can also be reached through getters and
 * setters. Equality and hashing cover the content fields but leave out the server flag.
 */
package de.norviza.android.libraries.userplatform;

import de.norviza.android.libraries.utilities.StringFormatTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public final class ReviewDraft {

    public final String id;
    public int starsCount = 0;
    public String text = "";
    public final List<String> keywords = new ArrayList<>();
    public String locationId = "";
    public final Map<String, String> externalIds = new HashMap<>();
    public boolean isReviewFromServer = false;

    /**
     * An id that fails StringFormatTool.hasText is replaced by a random UUID string, so every
     * draft gets an id.
     */
    public ReviewDraft(final String initialId) {
        if (StringFormatTool.hasText(initialId))
            id = initialId;
        else
            id = UUID.randomUUID().toString();
    }

    public String id() {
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

    public Map<String, String> getExternalLocationIds() {
        return externalIds;
    }

    /**
     * Replaces the contents of the final map in place rather than the reference; a null argument
     * makes putAll throw NullPointerException after the map has already been cleared.
     */
    public void setExternalLocationIds(Map<String, String> externalLocationIds) {
        this.externalIds.clear();
        this.externalIds.putAll(externalLocationIds);
    }

    public boolean isReviewFromServer() {
        return isReviewFromServer;
    }

    public void setReviewFromServer(boolean reviewFromServer) {
        isReviewFromServer = reviewFromServer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReviewDraft that = (ReviewDraft) o;
        // Calls equals on this draft's text and locationId, so both must be non-null here; two
        // drafts that differ only in isReviewFromServer are equal.
        return starsCount == that.starsCount &&
                id.equals(that.id) &&
                text.equals(that.text) &&
                Objects.equals(keywords, that.keywords) &&
                locationId.equals(that.locationId) &&
                Objects.equals(externalIds, that.externalIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, starsCount, text, keywords, locationId, externalIds);
    }

    @Override
    public String toString() {
        return "ReviewDraft{" +
                "id='" + id + '\'' +
                ", starsCount=" + starsCount +
                ", text='" + text + '\'' +
                ", keywords=" + keywords +
                ", locationId='" + locationId + '\'' +
                ", externalIds=" + externalIds +
                ", isReviewFromServer=" + isReviewFromServer +
                '}';
    }
}
