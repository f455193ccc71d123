/*
 * Keeps review data by id in a map. Adding a review whose id is already present replaces the
 * earlier entry, and getSavedReviews returns the map itself.
 */
package de.norviza.android.golocal.data;

import java.util.HashMap;

public class ReviewSaveData {
    private HashMap<String, ReviewData> savedReviews;

    public ReviewSaveData(){
        savedReviews = new HashMap<>();
    }

    public void addReview(ReviewData reviewData){
        savedReviews.put(reviewData.getId(), reviewData);
    }

    public void removeReview(String id){
        savedReviews.remove(id);
    }

    public HashMap<String, ReviewData> getSavedReviews(){
        return savedReviews;
    }
}
