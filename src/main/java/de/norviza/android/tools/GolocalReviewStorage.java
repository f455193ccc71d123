/*
 * Keeps a JSON-persisted list of review id and hit id pairs, newest first, through JsonStorage.
 * Each change loads the whole list, edits it and writes the whole list back, and a null load is
 * treated as an empty list.
 */
package de.norviza.android.tools;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GolocalReviewStorage {

    private static final String FILENAME = "golocalstorage";

    public static List<ReviewIdPair> getLocationsFromFile(Context context){
        // The anonymous TypeToken subclass captures the generic List type for deserialization. The
        // result may be null, which the callers below handle.
        return JsonStorage.loadFromJson(context, new TypeToken<List<ReviewIdPair>>() {}.getType(), FILENAME);
    }

    public static void addLocation2File(Context context, ReviewIdPair pair){
        List<ReviewIdPair> locations = getLocationsFromFile(context);
        if (locations == null)
            locations = new ArrayList<>();
        // Iterates backwards so that removing an entry never shifts indices still to be visited.
        // This removes every matching duplicate.
        for (int i = locations.size() -1; i >= 0 ; i--) {
            if (locations.get(i).equals(pair))
                locations.remove(i);
        }
        // Inserting at index 0 moves the pair to the front, so each pair appears once and the most
        // recent addition comes first.
        locations.add(0, pair);
        JsonStorage.saveToJson(context, locations, FILENAME);
    }

    public static void removeLocation(Context context, ReviewIdPair pair){
        List<ReviewIdPair> locations = getLocationsFromFile(context);
        if (locations == null)
            locations = new ArrayList<>();
        for (int i = locations.size() -1; i >= 0 ; i--) {
            if (locations.get(i).equals(pair))
                locations.remove(i);
        }
        JsonStorage.saveToJson(context, locations, FILENAME);
    }

    public static class ReviewIdPair {
        private String reviewId;
        private String hitId;

        public ReviewIdPair() {
        }

        public ReviewIdPair(String reviewId, String hitId) {
            this.reviewId = reviewId;
            this.hitId = hitId;
        }

        public String getReviewId() {
            return reviewId;
        }

        public void setReviewId(String reviewId) {
            this.reviewId = reviewId;
        }

        public String getHitId() {
            return hitId;
        }

        public void setHitId(String hitId) {
            this.hitId = hitId;
        }

        /**
         * This overloads rather than overrides equals(Object), so List.remove(Object) and contains
         * would not use it. That is why the callers compare in explicit loops. Both ids must
         * match.
         */
        public boolean equals(ReviewIdPair other) {
            return (hitId.equals(other.getHitId()) && reviewId.equals(other.getReviewId()));
        }
    }
}
