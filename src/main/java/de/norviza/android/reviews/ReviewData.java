/*
 * Mutable holder that groups the data of one review: the user and email, the draft, star count and
 * text, a location id and a separate id, a new location with its editorial info, an existing user
 * review, and a ReviewType. No checks run on set. Unset object fields stay null, and the star
 * count stays 0.
 */
package de.norviza.android.reviews;

import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.cyrilin.app.golocalsdk.User;
import de.cyrilin.app.golocalsdk.UserReview;

public class ReviewData {
    private String email;
    private User user;
    private ReviewDraft review;
    /**
     * No range is enforced; any int is stored.
     */
    private int ratingstars;
    private String ratingtext;
    private String locationID;
    /**
     * Separate from locationID; neither field is derived from the other.
     */
    private String id;
    private NewLocation newlocation;
    private NewLocationEditorialInfo newlocation_editinfo;
    /**
     * Stays null until set; a switch on a null enum value throws NullPointerException.
     */
    private ReviewType reviewType;
    private UserReview userReview;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ReviewDraft getReview() {
        return review;
    }

    public void setReview(ReviewDraft review) {
        this.review = review;
    }

    public int getRatingstars() {
        return ratingstars;
    }

    public void setRatingstars(int ratingstars) {
        this.ratingstars = ratingstars;
    }

    public String getRatingtext() {
        return ratingtext;
    }

    public void setRatingtext(String ratingtext) {
        this.ratingtext = ratingtext;
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NewLocation getNewlocation() {
        return newlocation;
    }

    public void setNewlocation(NewLocation newlocation) {
        this.newlocation = newlocation;
    }

    public NewLocationEditorialInfo getNewlocation_editinfo() {
        return newlocation_editinfo;
    }

    public void setNewlocation_editinfo(NewLocationEditorialInfo newlocation_editinfo) {
        this.newlocation_editinfo = newlocation_editinfo;
    }

    public ReviewType getReviewType() {
        return reviewType;
    }

    public void setReviewType(ReviewType reviewType) {
        this.reviewType = reviewType;
    }

    public UserReview getUserReview() {
        return userReview;
    }

    public void setUserReview(UserReview userReview) {
        this.userReview = userReview;
    }

    /**
     * name() and valueOf use these exact spellings, including the lowercase first letters, and the
     * declaration order fixes each ordinal.
     */
    public static enum ReviewType {

        review,
        reviewNewLocation,
        reviewNotValidUser,
        reviewNotValidUserNewLocation,
        updateReview
    }
}
