/*
 * Maps the two teaser action kinds to and from their wire strings. Gson uses the nested Adapter
 * for every field of this type: it writes getValue and reads through fromValue.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * What a teaser's action opens.
 */
@JsonAdapter(TeaserActionEnum.Adapter.class)
public enum TeaserActionEnum {
  URL("URL"),
  ANGEBOT("Angebot");

  private final String value;

  TeaserActionEnum(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  /** the constant with this wire value, null for an unknown one */
  public static TeaserActionEnum fromValue(String value) {
    for (TeaserActionEnum b : TeaserActionEnum.values()) {
      // The match is exact and case-sensitive, so "Angebot" finds ANGEBOT while "angebot" or a
      // null value finds nothing.
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<TeaserActionEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final TeaserActionEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public TeaserActionEnum read(final JsonReader jsonReader) throws IOException {
      // An unknown wire string leaves the field null instead of failing the parse.
      return TeaserActionEnum.fromValue(jsonReader.nextString());
    }
  }
}
