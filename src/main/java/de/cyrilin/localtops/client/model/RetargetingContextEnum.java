/*
 * Maps the single retargeting context to and from its JSON text. Gson is pointed at the nested
 * Adapter, which writes each constant's wire value and reads one back through fromValue.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Where retargetings are shown.
 */
@JsonAdapter(RetargetingContextEnum.Adapter.class)
public enum RetargetingContextEnum {
  TREFFERLISTE("trefferliste");

  private final String value;

  RetargetingContextEnum(String value) {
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
  public static RetargetingContextEnum fromValue(String value) {
    // A linear scan over all constants. A null argument matches none, because equals on a non-null
    // string returns false for null.
    for (RetargetingContextEnum b : RetargetingContextEnum.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<RetargetingContextEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final RetargetingContextEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public RetargetingContextEnum read(final JsonReader jsonReader) throws IOException {
      // Any text other than "trefferliste" gives null here instead of an error.
      return RetargetingContextEnum.fromValue(jsonReader.nextString());
    }
  }
}
