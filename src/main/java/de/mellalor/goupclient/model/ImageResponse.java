/*
 * Holds one image record parsed from JSON by Gson. The @SerializedName keys bind JSON properties
 * to private fields, which no setter here writes, and a few getters expose some of them. The
 * imageurls list is handed out as a read-only view that is cached and rebuilt only when the
 * underlying list object changes. The nested Modifiable subclass and getImageurlsModifiable hand
 * out the raw list instead. Equality, hashing and toString cover the same JSON-mapped fields and
 * leave out the view cache, and the nested ImagetypeEnum with its Gson adapter converts imagetype
 * between JSON strings and constants.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Every field starts as null, so a property missing from the JSON reads back as null rather than
 * false or 0; boxed types such as Boolean and Float keep that distinction.
 */
public class ImageResponse implements Serializable
{
    @SerializedName ("channel")
    private String channel = null;

    @SerializedName ("contenttype")
    private String contenttype = null;

    @SerializedName ("createts")
    private String createts = null;

    @SerializedName ("deleted")
    private Boolean deleted = null;

    @SerializedName ("deletets")
    private String deletets = null;

    @SerializedName ("editts")
    private String editts = null;

    /**
     * The JSON key f_logo differs from the Java name, so the annotation alone carries the binding;
     * renaming the field keeps the mapping, but changing the annotation breaks parsing of that
     * key.
     */
    @SerializedName ("f_logo")
    private Boolean fLogo = null;

    @SerializedName ("id")
    private String id = null;

    /**
     * Parsed by ImagetypeEnum's adapter, so a JSON string other than the two known values lands
     * here as null, just as a missing property would.
     */
    @SerializedName ("imagetype")
    private ImagetypeEnum imagetype = null;

    /**
     * Raw list as Gson builds it; getImageurls wraps it read-only, while the Modifiable subclass
     * and getImageurlsModifiable expose it directly.
     */
    @SerializedName ("imageurls")
    private List<String> imageurls = null;

    @SerializedName ("lastuserid")
    private String lastuserid = null;

    @SerializedName ("latitude")
    private String latitude = null;

    /**
     * Nested object whose own equals, hashCode and toString are used by this class's versions.
     */
    @SerializedName ("location")
    private LocationResponse location = null;

    @SerializedName ("longitude")
    private String longitude = null;

    @SerializedName ("modifyts")
    private String modifyts = null;

    @SerializedName ("points")
    private Float points = null;

    @SerializedName ("premiumpoints")
    private Float premiumpoints = null;

    @SerializedName ("publishts")
    private String publishts = null;

    @SerializedName ("remark")
    private String remark = null;

    @SerializedName ("source")
    private String source = null;

    @SerializedName ("status")
    private String status = null;

    @SerializedName ("title")
    private String title = null;

    @SerializedName ("user")
    private UserResponse user = null;

    @SerializedName ("useragent")
    private String useragent = null;

    @SerializedName ("userid")
    private String userid = null;


    public String getCreatets ()
    {
        return createts;
    }


    public String getEditts ()
    {
        return editts;
    }


    public String getId ()
    {
        return id;
    }


    private static final long serialVersionUID = 1L;

    /**
     * Its getImageurls returns the live list instead of the read-only view, so code holding a
     * Modifiable can edit URLs through the usual getter. Because equals accepts subclasses of the
     * receiver's class, a plain ImageResponse compares field by field with a Modifiable.
     */
    public static class Modifiable extends ImageResponse
    {
        @Override
        public List<String> getImageurls ()
        {
            return getImageurlsModifiable ();
        }
    }

    /**
     * The cached read-only wrapper and the exact list instance it wraps; together they let
     * getImageurls reuse the wrapper until the field refers to a different list. Neither field
     * takes part in equals, hashCode or toString.
     */
    public List<String> imageurlsUnmodifiable = null;
    public List<String> imageurlsReferencedByUnmodifiable = null;

    public List<String> getImageurls ()
    {
        // An identity test, not equals. A different list object forces a new wrapper, but edits to
        // the same list need none, because the wrapper is a live view. On a fresh instance both
        // sides are null, so nothing is built and null is returned.
        if (imageurls != imageurlsReferencedByUnmodifiable)
        {
            imageurlsUnmodifiable = imageurls == null ? null : Collections.unmodifiableList (imageurls);
            // Recording the wrapped list after building makes the next call match and return the
            // cached view.
            imageurlsReferencedByUnmodifiable = imageurls;
        }

        return imageurlsUnmodifiable;
    }

    /**
     * Returns the field itself; changes made through it also show in any view previously returned
     * by getImageurls.
     */
    public List<String> getImageurlsModifiable ()
    {
        return imageurls;
    }


    public LocationResponse getLocation ()
    {
        return location;
    }


    public String getRemark ()
    {
        return remark;
    }


    @Override
    public boolean equals (java.lang.Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Accepts objects whose class is the receiver's runtime class or a subclass of it, so an
        // ImageResponse receiver accepts a Modifiable argument and then compares fields.
        if ((obj == null) || !(getClass () .isAssignableFrom (obj.getClass ())))
        {
            return false;
        }

        de.mellalor.goupclient.model.ImageResponse imageResponse = (de.mellalor.goupclient.model.ImageResponse)obj;

        // Objects.equals tolerates null on either side; the nested location and user use their own
        // equals, and imageurls uses List equality, so the same URLs in the same order match.
        return Objects.equals (channel, imageResponse.channel) &&
               Objects.equals (contenttype, imageResponse.contenttype) &&
               Objects.equals (createts, imageResponse.createts) &&
               Objects.equals (deleted, imageResponse.deleted) &&
               Objects.equals (deletets, imageResponse.deletets) &&
               Objects.equals (editts, imageResponse.editts) &&
               Objects.equals (fLogo, imageResponse.fLogo) &&
               Objects.equals (id, imageResponse.id) &&
               Objects.equals (imagetype, imageResponse.imagetype) &&
               Objects.equals (imageurls, imageResponse.imageurls) &&
               Objects.equals (lastuserid, imageResponse.lastuserid) &&
               Objects.equals (latitude, imageResponse.latitude) &&
               Objects.equals (location, imageResponse.location) &&
               Objects.equals (longitude, imageResponse.longitude) &&
               Objects.equals (modifyts, imageResponse.modifyts) &&
               Objects.equals (points, imageResponse.points) &&
               Objects.equals (premiumpoints, imageResponse.premiumpoints) &&
               Objects.equals (publishts, imageResponse.publishts) &&
               Objects.equals (remark, imageResponse.remark) &&
               Objects.equals (source, imageResponse.source) &&
               Objects.equals (status, imageResponse.status) &&
               Objects.equals (title, imageResponse.title) &&
               Objects.equals (user, imageResponse.user) &&
               Objects.equals (useragent, imageResponse.useragent) &&
               Objects.equals (userid, imageResponse.userid);
    }


    @Override
    public int hashCode ()
    {
        // Hashes the same fields that equals compares, so equal objects get equal hashes.
        return Objects.hash (channel, contenttype, createts, deleted, deletets, editts, fLogo, id, imagetype, imageurls, lastuserid, latitude, location, longitude, modifyts, points, premiumpoints, publishts, remark, source, status, title, user, useragent, userid);
    }


    @Override
    public java.lang.String toString ()
    {
        java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder ();
        // Output looks like "class ImageResponse {\n    channel: web\n ... }", with one
        // four-space-indented line per field and "null" for absent values.
        stringBuilder.append ("class ImageResponse {\n");

        stringBuilder.append ("    channel: ").append (toIndentedString (channel)) .append ("\n");
        stringBuilder.append ("    contenttype: ").append (toIndentedString (contenttype)) .append ("\n");
        stringBuilder.append ("    createts: ").append (toIndentedString (createts)) .append ("\n");
        stringBuilder.append ("    deleted: ").append (toIndentedString (deleted)) .append ("\n");
        stringBuilder.append ("    deletets: ").append (toIndentedString (deletets)) .append ("\n");
        stringBuilder.append ("    editts: ").append (toIndentedString (editts)) .append ("\n");
        stringBuilder.append ("    fLogo: ").append (toIndentedString (fLogo)) .append ("\n");
        stringBuilder.append ("    id: ").append (toIndentedString (id)) .append ("\n");
        stringBuilder.append ("    imagetype: ").append (toIndentedString (imagetype)) .append ("\n");
        stringBuilder.append ("    imageurls: ").append (toIndentedString (imageurls)) .append ("\n");
        stringBuilder.append ("    lastuserid: ").append (toIndentedString (lastuserid)) .append ("\n");
        stringBuilder.append ("    latitude: ").append (toIndentedString (latitude)) .append ("\n");
        stringBuilder.append ("    location: ").append (toIndentedString (location)) .append ("\n");
        stringBuilder.append ("    longitude: ").append (toIndentedString (longitude)) .append ("\n");
        stringBuilder.append ("    modifyts: ").append (toIndentedString (modifyts)) .append ("\n");
        stringBuilder.append ("    points: ").append (toIndentedString (points)) .append ("\n");
        stringBuilder.append ("    premiumpoints: ").append (toIndentedString (premiumpoints)) .append ("\n");
        stringBuilder.append ("    publishts: ").append (toIndentedString (publishts)) .append ("\n");
        stringBuilder.append ("    remark: ").append (toIndentedString (remark)) .append ("\n");
        stringBuilder.append ("    source: ").append (toIndentedString (source)) .append ("\n");
        stringBuilder.append ("    status: ").append (toIndentedString (status)) .append ("\n");
        stringBuilder.append ("    title: ").append (toIndentedString (title)) .append ("\n");
        stringBuilder.append ("    user: ").append (toIndentedString (user)) .append ("\n");
        stringBuilder.append ("    useragent: ").append (toIndentedString (useragent)) .append ("\n");
        stringBuilder.append ("    userid: ").append (toIndentedString (userid)) .append ("\n");
        stringBuilder.append ("}");
        return stringBuilder.toString ();
    }


    /**
     * Returns "null" for null, and otherwise the object's toString with each line break followed
     * by four extra spaces. For example, a location printing "class LocationResponse {\n    id:
     * 7\n}" becomes "class LocationResponse {\n        id: 7\n    }", nested one level under its
     * field.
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
     * The annotation makes Gson use the nested Adapter, so JSON carries the lowercase value
     * strings rather than constant names.
     */
    @JsonAdapter (ImagetypeEnum.Adapter.class)
    public enum ImagetypeEnum
    {
        LOCATION ("location"), AVATAR ("avatar");

        public String value;

        ImagetypeEnum (String value)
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

        // Linear search comparing each constant's string exactly and case-sensitively. "avatar"
        // returns AVATAR, while "Avatar", null or any other text falls through and returns null.
        public static ImagetypeEnum fromValue (String text)
        {
            for (ImagetypeEnum b : ImagetypeEnum.values ())
            {
                if (String.valueOf (b.value) .equals (text))
                {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<ImagetypeEnum>
        {
            @Override
            public void write (final JsonWriter jsonWriter, final ImagetypeEnum enumeration) throws IOException
            {
                // Writes the constant's string form, so AVATAR becomes "avatar".
                jsonWriter.value (enumeration.getValue ());
            }


            @Override
            public ImagetypeEnum read (final JsonReader jsonReader) throws IOException
            {
                // Reads the JSON string and maps it through fromValue, so an unknown string
                // becomes null rather than an exception.
                java.lang.String value = String.valueOf (jsonReader.nextString ());
                return ImagetypeEnum.fromValue (value);
            }
        }
    }
}
