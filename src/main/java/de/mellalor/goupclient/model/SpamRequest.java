/*
 * Builds the JSON body of a spam report; Gson writes it under the SerializedName keys, and every
 * field starts as null. All values are set through the nested Modifiable subclass. Its first six
 * setters return this for chaining, while comment, reviewid, imageid and email have void setters
 * and must be set as separate statements. The enums fix the wire text of channel, source, status
 * and reporter role, and ReporterroleEnum also maps wire text back to a constant through
 * fromValue.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a spam report on a review or an image; values are set through Modifiable.
 */
public class SpamRequest implements Serializable
{
    @SerializedName ("channel")
    private ChannelEnum channel = null;

    @SerializedName ("source")
    private SourceEnum source = null;

    @SerializedName ("status")
    private StatusEnum status = null;

    @SerializedName ("reporterrole")
    private ReporterroleEnum reporterrole = null;

    @SerializedName ("userid")
    private String userid = null;

    @SerializedName ("refreshtoken")
    private String refreshtoken = null;

    @SerializedName ("comment")
    private String comment = null;

    @SerializedName ("reviewid")
    private String reviewid = null;

    @SerializedName ("imageid")
    private String imageid = null;

    @SerializedName ("email")
    private String email = null;


    private static final long serialVersionUID = 1L;

    /**
     * Subclass with the setters.
     */
    public static class Modifiable extends SpamRequest
    {
        /**
         * Chaining setters return this as Modifiable, e.g. new
         * SpamRequest.Modifiable().channel(ChannelEnum.ANDROID).reporterrole(ReporterroleEnum.USER).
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

        public Modifiable status (StatusEnum status)
        {
            super.status = status;
            return this;
        }

        public Modifiable reporterrole (ReporterroleEnum reporterrole)
        {
            super.reporterrole = reporterrole;
            return this;
        }

        public Modifiable userid (String userid)
        {
            super.userid = userid;
            return this;
        }

        public Modifiable refreshtoken (String refreshtoken)
        {
            super.refreshtoken = refreshtoken;
            return this;
        }

        /**
         * The remaining setters return void, so they cannot join a chain and must be called one by
         * one, e.g. m.setComment(text); m.setReviewid(id);.
         */
        public void setComment (String comment)
        {
            super.comment = comment;
        }

        public void setReviewid (String reviewid)
        {
            super.reviewid = reviewid;
        }

        public void setImageid (String imageid)
        {
            super.imageid = imageid;
        }

        public void setEmail (String email)
        {
            super.email = email;
        }
    }

    public enum ChannelEnum
    {
        @SerializedName ("oetb_iphone") IPHONE,
        @SerializedName ("oetb_android") ANDROID,
        @SerializedName ("oetb_mobile") MOBILE,
        @SerializedName ("oetb_web") WEB
    }

    public enum SourceEnum
    {
        @SerializedName ("golocal") GOLOCAL,
        @SerializedName ("norviza") NORVIZA,
        @SerializedName ("gelbeseiten") GELBESEITEN,
        @SerializedName ("dastelefonbuch") DASTELEFONBUCH,
        @SerializedName ("goyellow") GOYELLOW,
        @SerializedName ("hamburgde") HAMBURGDE
    }

    public enum StatusEnum
    {
        @SerializedName ("active") ACTIVE,
        @SerializedName ("notvalidated") NOTVALIDATED
    }

    /**
     * Who reports; the screen offers the wire values and maps the chosen one back with fromValue.
     */
    public enum ReporterroleEnum
    {
        /**
         * The value argument repeats the annotation text so that fromValue matches what Gson
         * writes; the two must stay equal.
         */
        @SerializedName ("owner") OWNER ("owner"),
        @SerializedName ("registereduser") REGISTEREDUSER ("registereduser"),
        @SerializedName ("user") USER ("user");

        public final String value;

        ReporterroleEnum (String value)
        {
            this.value = value;
        }

        /**
         * The constant with this wire value, or null for an unknown or null text.
         */
        public static ReporterroleEnum fromValue (String text)
        {
            // Linear, case-sensitive search over the three constants. role.value is the receiver
            // of equals, so a null text fails every match instead of throwing, e.g. "user" gives
            // USER, while "User" gives null.
            for (ReporterroleEnum role : values ())
            {
                if (role.value.equals (text))
                {
                    return role;
                }
            }
            return null;
        }
    }
}
