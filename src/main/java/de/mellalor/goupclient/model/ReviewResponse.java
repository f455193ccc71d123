/*
 * Read-only model of a review as Gson decodes it from a reply, with getters for id, location,
 * rating, text, source and the two timestamps. The nested Modifiable subclass can change only
 * reviewtext and rating; a Modifiable made with new keeps every other field null.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a review record; every field stays null unless the JSON carries the matching key.
 */
public class ReviewResponse implements Serializable
{
    @SerializedName ("id")
    private String id = null;

    @SerializedName ("location")
    private LocationResponse location = null;

    /**
     * Float object; null means the reply had no rating key.
     */
    @SerializedName ("rating")
    private Float rating = null;

    @SerializedName ("reviewtext")
    private String reviewtext = null;

    @SerializedName ("source")
    private String source = null;

    /**
     * Both timestamps are kept as the raw text of the reply, and no date parsing happens here.
     */
    @SerializedName ("createts")
    private String createts = null;

    @SerializedName ("editts")
    private String editts = null;


    private static final long serialVersionUID = 1L;

    public String getId ()
    {
        return id;
    }

    public LocationResponse getLocation ()
    {
        return location;
    }

    public Float getRating ()
    {
        return rating;
    }

    public String getReviewtext ()
    {
        return reviewtext;
    }

    public String getSource ()
    {
        return source;
    }

    public String getCreatets ()
    {
        return createts;
    }

    public String getEditts ()
    {
        return editts;
    }

    /**
     * Subclass with the fluent setters, for responses built locally.
     */
    public static class Modifiable extends ReviewResponse
    {
        /**
         * Returns this as Modifiable so the two setters chain.
         */
        public Modifiable reviewtext (String reviewtext)
        {
            super.reviewtext = reviewtext;
            return this;
        }

        public Modifiable rating (Float rating)
        {
            super.rating = rating;
            return this;
        }
    }
}
