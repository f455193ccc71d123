/*
 * Keeps reviews in a map keyed by each review's id, so adding one with an id already present
 * replaces it, and hands out the live map itself.
 */
package de.norviza.android.reviews;

import java.util.HashMap;

public class ReviewSaveData {
    private HashMap<String, ReviewData> savedReviews = new HashMap<String, ReviewData>();

    public void addReview(ReviewData reviewData)
    {
        savedReviews.put(reviewData.getId(), reviewData);
    }

    public void removeReview(String reviewDataId)
    {
        savedReviews.remove(reviewDataId);
    }

    public HashMap<String, ReviewData> getSavedReviews() {
        return savedReviews;
    }
}
