/*
 * Maps six listing sources to the lowercase strings used in JSON and back. The @JsonAdapter
 * registration makes Gson write and read those strings instead of constant names.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter (MessageRequest$SourceEnum.Adapter.class)
public enum MessageRequest$SourceEnum
{
    GOLOCAL ("golocal"), NORVIZA ("norviza"), GELBESEITEN ("gelbeseiten"), DASTELEFONBUCH ("dastelefonbuch"), GOYELLOW ("goyellow"), HAMBURGDE ("hamburgde");

    public String value;

    MessageRequest$SourceEnum (String value)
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

    // Compares each constant's string exactly and case-sensitively, so "goyellow" gives GOYELLOW
    // while "GoYellow", null or unlisted text gives null.
    public static MessageRequest$SourceEnum fromValue (String text)
    {
        for (MessageRequest$SourceEnum b : MessageRequest$SourceEnum.values ())
        {
            if (String.valueOf (b.value) .equals (text))
            {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<MessageRequest$SourceEnum>
    {
        @Override
        public void write (final JsonWriter jsonWriter, final MessageRequest$SourceEnum enumeration) throws IOException
        {
            // Writes the lowercase value, for example HAMBURGDE as "hamburgde".
            jsonWriter.value (enumeration.getValue ());
        }


        @Override
        public MessageRequest$SourceEnum read (final JsonReader jsonReader) throws IOException
        {
            // An unknown source string parses to null through fromValue instead of raising an
            // error.
            java.lang.String value = String.valueOf (jsonReader.nextString ());
            return MessageRequest$SourceEnum.fromValue (value);
        }
    }
}
