/*
 * Holds the state of one review being prepared. This covers the author's email and user, the draft
 * with its star count and text, and the location id or a new location with its editorial info. It
 * also holds an existing user review. The type tells which of the five kinds of submission this
 * is, and the id is the key under which ReviewSaveData stores it. Every field is a plain getter
 * and setter pair with no checks, so unset fields stay null and the star count stays 0.
 */
package de.norviza.android.golocal.data;

import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.cyrilin.app.golocalsdk.User;
import de.cyrilin.app.golocalsdk.UserReview;

public class ReviewData {

    /**
     * Kinds of review: for a known or a new location, each with or without a valid user, plus an
     * update of an existing review.
     */
    public enum ReviewType { review, reviewNewLocation, reviewNotValidUser, reviewNotValidUserNewLocation, updateReview }
    private ReviewType reviewType;
    /**
     * Key used by ReviewSaveData; reviews that share an id replace each other there.
     */
    private String id;
    private String email;
	private User user;
	private ReviewDraft review;
	private int ratingstars;
	private String ratingtext;
	private NewLocation newlocation;
	private NewLocationEditorialInfo newlocation_editinfo;
    private String locationID;                      // location id of review
    private UserReview userReview;


	public String getEmail() {return email;	}
    public void setEmail(String email) {this.email = email;}

    public User getUser() {return user;}
    public void setUser(User user) {this.user = user;}

    public ReviewDraft getReview() {return review;}
    public void setReview(ReviewDraft review) {this.review = review;}

    public int getRatingstars() {return ratingstars;}
    public void setRatingstars(int ratingstars) {this.ratingstars = ratingstars;}

    public String getRatingtext() {return ratingtext;}
    public void setRatingtext(String ratingtext) {this.ratingtext = ratingtext;}

    public String getLocationID() {return locationID;}
    public void setLocationID(String locationID) {this.locationID = locationID;}

    public String getId() {return id;}
    public void setId(String id) {this.id = id;}

    public NewLocation getNewlocation() {return newlocation;}
    public void setNewlocation(NewLocation newlocation) {this.newlocation = newlocation;}

    public NewLocationEditorialInfo getNewlocation_editinfo() {return newlocation_editinfo;}
    public void setNewlocation_editinfo(NewLocationEditorialInfo newlocation_editinfo) {this.newlocation_editinfo = newlocation_editinfo;}

    public ReviewType getReviewType() {return reviewType;}
    public void setReviewType(ReviewType reviewType) {this.reviewType = reviewType;}

    public UserReview getUserReview() {
        return userReview;
    }

    public void setUserReview(UserReview userReview) {
        this.userReview = userReview;
    }
}
