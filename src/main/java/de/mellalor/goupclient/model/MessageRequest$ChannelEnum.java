/*
 * Maps four client channel kinds to the lowercase strings used in JSON and back. The @JsonAdapter
 * registration makes Gson write and read the string form instead of the constant name.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter (MessageRequest$ChannelEnum.Adapter.class)
public enum MessageRequest$ChannelEnum
{
    IPHONE ("oetb_iphone"), ANDROID ("oetb_android"), MOBILE ("oetb_mobile"), WEB ("oetb_web");

    public String value;

    MessageRequest$ChannelEnum (String value)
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

    // Exact, case-sensitive linear match, so "oetb_web" gives WEB while "OETB_WEB", null or any
    // unlisted text gives null.
    public static MessageRequest$ChannelEnum fromValue (String text)
    {
        for (MessageRequest$ChannelEnum b : MessageRequest$ChannelEnum.values ())
        {
            if (String.valueOf (b.value) .equals (text))
            {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<MessageRequest$ChannelEnum>
    {
        @Override
        public void write (final JsonWriter jsonWriter, final MessageRequest$ChannelEnum enumeration) throws IOException
        {
            // Writes the value string, so ANDROID is written as "oetb_android".
            jsonWriter.value (enumeration.getValue ());
        }


        @Override
        public MessageRequest$ChannelEnum read (final JsonReader jsonReader) throws IOException
        {
            // An unrecognised string is read as null through fromValue rather than raising an
            // error.
            java.lang.String value = String.valueOf (jsonReader.nextString ());
            return MessageRequest$ChannelEnum.fromValue (value);
        }
    }
}
