/*
 * Holds the values of a review to create or update; Gson writes them as JSON under the
 * SerializedName keys, and all start as null. Apart from the fluent externallocationids setter on
 * the base class, values are set on the nested Modifiable subclass, whose setters assign the
 * inherited private fields and return the same object for chaining. The nested enums fix the wire
 * text of channel, source and status; SourceEnum also keeps that text in a value field.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Gson model of the body that creates or updates a review; values are set through Modifiable.
 */
public class ReviewRequest implements Serializable
{
    @SerializedName ("channel")
    private ChannelEnum channel = null;

    @SerializedName ("source")
    private SourceEnum source = null;

    /**
     * Boolean object, so the flag can stay null and unset; only the wire key keeps the f_ prefix.
     */
    @SerializedName ("f_localverified")
    private Boolean fLocalverified = null;

    @SerializedName ("f_draft")
    private Boolean fDraft = null;

    @SerializedName ("refreshtoken")
    private String refreshtoken = null;

    @SerializedName ("status")
    private StatusEnum status = null;

    @SerializedName ("userid")
    private String userid = null;

    /**
     * Float object, so an unset rating stays null and apart from a rating of zero.
     */
    @SerializedName ("rating")
    private Float rating = null;

    @SerializedName ("reviewtext")
    private String reviewtext = null;

    /**
     * Ids of the reviewed location in other systems, e.g. "recuid" to the directory entry's id.
     */
    @SerializedName ("externallocationids")
    private Map<String, String> externallocationids = null;


    private static final long serialVersionUID = 1L;

    /**
     * Stores the given map reference as it is and returns this. Because the return type is
     * ReviewRequest, calling it on a Modifiable ends a chain of Modifiable setters, so call it
     * last.
     */
    public ReviewRequest externallocationids (Map<String, String> externallocationids)
    {
        this.externallocationids = externallocationids;
        return this;
    }

    /**
     * Subclass with the fluent setters.
     */
    public static class Modifiable extends ReviewRequest
    {
        /**
         * Setters return this as Modifiable so they chain, e.g. new
         * ReviewRequest.Modifiable().rating(4.5f).reviewtext(text).userid(id).
         */
        public Modifiable channel (ChannelEnum channel)
        {
            super.channel = channel;
            return this;
        }

        public Modifiable source (SourceEnum source)
        {
            super.source = source;
            return this;
        }

        public Modifiable fLocalverified (Boolean fLocalverified)
        {
            super.fLocalverified = fLocalverified;
            return this;
        }

        public Modifiable fDraft (Boolean fDraft)
        {
            super.fDraft = fDraft;
            return this;
        }

        public Modifiable refreshtoken (String refreshtoken)
        {
            super.refreshtoken = refreshtoken;
            return this;
        }

        public Modifiable status (StatusEnum status)
        {
            super.status = status;
            return this;
        }

        public Modifiable userid (String userid)
        {
            super.userid = userid;
            return this;
        }

        public Modifiable rating (Float rating)
        {
            super.rating = rating;
            return this;
        }

        public Modifiable reviewtext (String reviewtext)
        {
            super.reviewtext = reviewtext;
            return this;
        }
    }

    public enum ChannelEnum
    {
        @SerializedName ("oetb_iphone") IPHONE,
        @SerializedName ("oetb_android") ANDROID,
        @SerializedName ("oetb_mobile") MOBILE,
        @SerializedName ("oetb_web") WEB
    }

    /**
     * The wire values are also sent as query parameters, hence getValue.
     */
    public enum SourceEnum
    {
        /**
         * Each constructor argument repeats the annotation text, and the two must stay equal: Gson
         * writes the annotation, while getValue returns the field.
         */
        @SerializedName ("golocal") GOLOCAL ("golocal"),
        @SerializedName ("norviza") NORVIZA ("norviza"),
        @SerializedName ("gelbeseiten") GELBESEITEN ("gelbeseiten"),
        @SerializedName ("dastelefonbuch") DASTELEFONBUCH ("dastelefonbuch"),
        @SerializedName ("goyellow") GOYELLOW ("goyellow"),
        @SerializedName ("hamburgde") HAMBURGDE ("hamburgde");

        public final String value;

        SourceEnum (String value)
        {
            this.value = value;
        }

        /**
         * Returns the same text as the public value field, e.g. "goyellow" for GOYELLOW.
         */
        public String getValue ()
        {
            return value;
        }
    }

    public enum StatusEnum
    {
        @SerializedName ("active") ACTIVE,
        @SerializedName ("notvalidated") NOTVALIDATED
    }
}
