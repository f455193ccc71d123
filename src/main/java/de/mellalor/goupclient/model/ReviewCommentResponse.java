/*
 * Holds one comment on a review, parsed from JSON by Gson. Each property is bound to a private
 * field through @SerializedName, and the class has no getters, so within it the fields are read
 * only by equals, hashCode and toString. Two properties are closed sets handled by nested enums,
 * each carrying a Gson adapter that maps constants to lowercase JSON strings and unknown strings
 * to null. The review and user properties are nested response objects, and toString indents their
 * multi-line output under the field name.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class ReviewCommentResponse implements Serializable
{
    @SerializedName ("channel")
    private String channel = null;

    /**
     * Parsed through CommentatorroleEnum's adapter, so a role string outside owner, guide and
     * communitymanager arrives as null, the same as a missing property.
     */
    @SerializedName ("commentatorrole")
    private CommentatorroleEnum commentatorrole = null;

    @SerializedName ("commenttext")
    private String commenttext = null;

    @SerializedName ("createts")
    private String createts = null;

    @SerializedName ("deleted")
    private Boolean deleted = null;

    @SerializedName ("deletets")
    private String deletets = null;

    @SerializedName ("editts")
    private String editts = null;

    @SerializedName ("id")
    private String id = null;

    @SerializedName ("lastuserid")
    private String lastuserid = null;

    @SerializedName ("modifyts")
    private String modifyts = null;

    @SerializedName ("publishts")
    private String publishts = null;

    /**
     * The nested review object and reviewid are separate properties. Gson fills each only from its
     * own key, and equals compares them independently.
     */
    @SerializedName ("review")
    private ReviewResponse review = null;

    @SerializedName ("reviewid")
    private String reviewid = null;

    @SerializedName ("source")
    private String source = null;

    @SerializedName ("status")
    private String status = null;

    /**
     * Boxed Integer, so a missing sumspam stays null rather than reading as 0.
     */
    @SerializedName ("sumspam")
    private Integer sumspam = null;

    /**
     * Parsed through SuppressreasonEnum's adapter; an unlisted reason string becomes null.
     */
    @SerializedName ("suppressreason")
    private SuppressreasonEnum suppressreason = null;

    @SerializedName ("user")
    private UserResponse user = null;

    @SerializedName ("useragent")
    private String useragent = null;

    @SerializedName ("userid")
    private String userid = null;


    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals (java.lang.Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Accepts the receiver's runtime class or any subclass of it; null and unrelated types
        // return false before the cast.
        if ((obj == null) || !(getClass () .isAssignableFrom (obj.getClass ())))
        {
            return false;
        }

        de.mellalor.goupclient.model.ReviewCommentResponse reviewCommentResponse = (de.mellalor.goupclient.model.ReviewCommentResponse)obj;

        // All twenty fields must match under null-tolerant Objects.equals. The nested review and
        // user use their own equals, and enums compare by identity.
        return Objects.equals (channel, reviewCommentResponse.channel) &&
               Objects.equals (commentatorrole, reviewCommentResponse.commentatorrole) &&
               Objects.equals (commenttext, reviewCommentResponse.commenttext) &&
               Objects.equals (createts, reviewCommentResponse.createts) &&
               Objects.equals (deleted, reviewCommentResponse.deleted) &&
               Objects.equals (deletets, reviewCommentResponse.deletets) &&
               Objects.equals (editts, reviewCommentResponse.editts) &&
               Objects.equals (id, reviewCommentResponse.id) &&
               Objects.equals (lastuserid, reviewCommentResponse.lastuserid) &&
               Objects.equals (modifyts, reviewCommentResponse.modifyts) &&
               Objects.equals (publishts, reviewCommentResponse.publishts) &&
               Objects.equals (review, reviewCommentResponse.review) &&
               Objects.equals (reviewid, reviewCommentResponse.reviewid) &&
               Objects.equals (source, reviewCommentResponse.source) &&
               Objects.equals (status, reviewCommentResponse.status) &&
               Objects.equals (sumspam, reviewCommentResponse.sumspam) &&
               Objects.equals (suppressreason, reviewCommentResponse.suppressreason) &&
               Objects.equals (user, reviewCommentResponse.user) &&
               Objects.equals (useragent, reviewCommentResponse.useragent) &&
               Objects.equals (userid, reviewCommentResponse.userid);
    }


    @Override
    public int hashCode ()
    {
        // Uses the same fields as equals, so equal comments hash alike; a change to the nested
        // review changes this hash too.
        return Objects.hash (channel, commentatorrole, commenttext, createts, deleted, deletets, editts, id, lastuserid, modifyts, publishts, review, reviewid, source, status, sumspam, suppressreason, user, useragent, userid);
    }


    @Override
    public java.lang.String toString ()
    {
        java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder ();
        // Emits "class ReviewCommentResponse {", then one four-space-indented "name: value" line
        // per field, with enums printed as their lowercase strings, then "}".
        stringBuilder.append ("class ReviewCommentResponse {\n");

        stringBuilder.append ("    channel: ").append (toIndentedString (channel)) .append ("\n");
        stringBuilder.append ("    commentatorrole: ").append (toIndentedString (commentatorrole)) .append ("\n");
        stringBuilder.append ("    commenttext: ").append (toIndentedString (commenttext)) .append ("\n");
        stringBuilder.append ("    createts: ").append (toIndentedString (createts)) .append ("\n");
        stringBuilder.append ("    deleted: ").append (toIndentedString (deleted)) .append ("\n");
        stringBuilder.append ("    deletets: ").append (toIndentedString (deletets)) .append ("\n");
        stringBuilder.append ("    editts: ").append (toIndentedString (editts)) .append ("\n");
        stringBuilder.append ("    id: ").append (toIndentedString (id)) .append ("\n");
        stringBuilder.append ("    lastuserid: ").append (toIndentedString (lastuserid)) .append ("\n");
        stringBuilder.append ("    modifyts: ").append (toIndentedString (modifyts)) .append ("\n");
        stringBuilder.append ("    publishts: ").append (toIndentedString (publishts)) .append ("\n");
        stringBuilder.append ("    review: ").append (toIndentedString (review)) .append ("\n");
        stringBuilder.append ("    reviewid: ").append (toIndentedString (reviewid)) .append ("\n");
        stringBuilder.append ("    source: ").append (toIndentedString (source)) .append ("\n");
        stringBuilder.append ("    status: ").append (toIndentedString (status)) .append ("\n");
        stringBuilder.append ("    sumspam: ").append (toIndentedString (sumspam)) .append ("\n");
        stringBuilder.append ("    suppressreason: ").append (toIndentedString (suppressreason)) .append ("\n");
        stringBuilder.append ("    user: ").append (toIndentedString (user)) .append ("\n");
        stringBuilder.append ("    useragent: ").append (toIndentedString (useragent)) .append ("\n");
        stringBuilder.append ("    userid: ").append (toIndentedString (userid)) .append ("\n");
        stringBuilder.append ("}");
        return stringBuilder.toString ();
    }


    /**
     * Returns "null" for null; otherwise it adds four spaces after every line break. A nested
     * review whose toString spans several lines therefore prints one level deeper than the fields
     * of this object.
     */
    public final java.lang.String toIndentedString (java.lang.Object object)
    {
        if (object == null)
        {
            return "null";
        }

        return object.toString ().replace ("\n", "\n    ");
    }

    /**
     * Registered so Gson converts between the lowercase role strings and constants instead of
     * using constant names.
     */
    @JsonAdapter (CommentatorroleEnum.Adapter.class)
    public enum CommentatorroleEnum
    {
        OWNER ("owner"), GUIDE ("guide"), COMMUNITYMANAGER ("communitymanager");

        public String value;

        CommentatorroleEnum (String value)
        {
            this.value = value;
        }

        public String getValue ()
        {
            return value;
        }

        @Override
        public String toString ()
        {
            return String.valueOf (value);
        }

        // Exact, case-sensitive scan; "guide" returns GUIDE, while "Guide", null or any unlisted
        // role returns null.
        public static CommentatorroleEnum fromValue (String text)
        {
            for (CommentatorroleEnum b : CommentatorroleEnum.values ())
            {
                if (String.valueOf (b.value) .equals (text))
                {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<CommentatorroleEnum>
        {
            @Override
            public void write (final JsonWriter jsonWriter, final CommentatorroleEnum enumeration) throws IOException
            {
                // Writes the lowercase string, for example COMMUNITYMANAGER as "communitymanager".
                jsonWriter.value (enumeration.getValue ());
            }


            @Override
            public CommentatorroleEnum read (final JsonReader jsonReader) throws IOException
            {
                // The string read from JSON goes through fromValue, so an unknown role parses to
                // null rather than failing.
                java.lang.String value = String.valueOf (jsonReader.nextString ());
                return CommentatorroleEnum.fromValue (value);
            }
        }
    }

    /**
     * Registered so Gson reads and writes the seven lowercase reason strings rather than constant
     * names.
     */
    @JsonAdapter (SuppressreasonEnum.Adapter.class)
    public enum SuppressreasonEnum
    {
        ADVERT ("advert"), AGB ("agb"), INTERNAL ("internal"), OFFENSE ("offense"), OFFTOPIC ("offtopic"), SPAM ("spam"), USERBLOCK ("userblock");

        public String value;

        SuppressreasonEnum (String value)
        {
            this.value = value;
        }

        public String getValue ()
        {
            return value;
        }

        @Override
        public String toString ()
        {
            return String.valueOf (value);
        }

        // Compares each constant's string exactly; "offtopic" gives OFFTOPIC, while "OffTopic",
        // null or an unlisted reason gives null.
        public static SuppressreasonEnum fromValue (String text)
        {
            for (SuppressreasonEnum b : SuppressreasonEnum.values ())
            {
                if (String.valueOf (b.value) .equals (text))
                {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<SuppressreasonEnum>
        {
            @Override
            public void write (final JsonWriter jsonWriter, final SuppressreasonEnum enumeration) throws IOException
            {
                // Writes the reason's lowercase string, such as USERBLOCK as "userblock".
                jsonWriter.value (enumeration.getValue ());
            }


            @Override
            public SuppressreasonEnum read (final JsonReader jsonReader) throws IOException
            {
                // Maps the JSON string through fromValue, so an unrecognised reason becomes null
                // in the parsed comment.
                java.lang.String value = String.valueOf (jsonReader.nextString ());
                return SuppressreasonEnum.fromValue (value);
            }
        }
    }
}
