/*
 * Carries the metadata of an image upload or update for Gson to write as JSON. Each field maps to
 * its wire key through SerializedName and starts as null. The base class exposes only the fluent
 * externallocationids setter, so every other value is set on the nested Modifiable subclass; its
 * setters write the inherited private fields and return the same object for chaining. The four
 * nested enums fix the allowed wire text of channel, source, image type and status.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Gson model of the metadata of an uploaded or updated image; values are set through Modifiable.
 */
public class ImageRequest implements Serializable
{
    @SerializedName ("channel")
    private ChannelEnum channel = null;

    @SerializedName ("contenttype")
    private String contenttype = null;

    @SerializedName ("source")
    private SourceEnum source = null;

    @SerializedName ("imagetype")
    private ImagetypeEnum imagetype = null;

    @SerializedName ("refreshtoken")
    private String refreshtoken = null;

    @SerializedName ("remark")
    private String remark = null;

    @SerializedName ("status")
    private StatusEnum status = null;

    @SerializedName ("userid")
    private String userid = null;

    /**
     * Ids of the pictured location in other systems, e.g. "recuid" to the directory entry's id.
     */
    @SerializedName ("externallocationids")
    private Map<String, String> externallocationids = null;


    private static final long serialVersionUID = 1L;

    /**
     * Stores the given map reference as it is and returns this. Because the return type is
     * ImageRequest, calling it on a Modifiable ends a chain of Modifiable setters, so call it
     * last.
     */
    public ImageRequest externallocationids (Map<String, String> externallocationids)
    {
        this.externallocationids = externallocationids;
        return this;
    }

    /**
     * Subclass with the fluent setters.
     */
    public static class Modifiable extends ImageRequest
    {
        /**
         * Each setter writes the inherited field directly through super and returns this typed as
         * Modifiable, so calls chain, e.g. new
         * Modifiable().channel(ChannelEnum.WEB).imagetype(ImagetypeEnum.AVATAR).
         */
        public Modifiable channel (ChannelEnum channel)
        {
            super.channel = channel;
            return this;
        }

        public Modifiable contenttype (String contenttype)
        {
            super.contenttype = contenttype;
            return this;
        }

        public Modifiable source (SourceEnum source)
        {
            super.source = source;
            return this;
        }

        public Modifiable imagetype (ImagetypeEnum imagetype)
        {
            super.imagetype = imagetype;
            return this;
        }

        public Modifiable refreshtoken (String refreshtoken)
        {
            super.refreshtoken = refreshtoken;
            return this;
        }

        public Modifiable remark (String remark)
        {
            super.remark = remark;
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
    }

    /**
     * Gson writes the SerializedName text rather than the constant name, e.g. WEB goes out as
     * oetb_web.
     */
    public enum ChannelEnum
    {
        @SerializedName ("oetb_iphone") IPHONE,
        @SerializedName ("oetb_android") ANDROID,
        @SerializedName ("oetb_mobile") MOBILE,
        @SerializedName ("oetb_web") WEB
    }

    /**
     * Plain constants without a value field; their wire text exists only in the annotations.
     */
    public enum SourceEnum
    {
        @SerializedName ("golocal") GOLOCAL,
        @SerializedName ("norviza") NORVIZA,
        @SerializedName ("gelbeseiten") GELBESEITEN,
        @SerializedName ("dastelefonbuch") DASTELEFONBUCH,
        @SerializedName ("goyellow") GOYELLOW,
        @SerializedName ("hamburgde") HAMBURGDE
    }

    public enum ImagetypeEnum
    {
        @SerializedName ("location") LOCATION,
        @SerializedName ("avatar") AVATAR
    }

    public enum StatusEnum
    {
        @SerializedName ("active") ACTIVE,
        @SerializedName ("notvalidated") NOTVALIDATED
    }
}
