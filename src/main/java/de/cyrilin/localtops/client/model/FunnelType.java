/*
 * Names the kinds of funnel, each paired with its wire string. Its Adapter, attached via
 * @JsonAdapter, writes a constant as that string and maps a string read from JSON back through
 * fromValue.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A funnel the user goes through.
 */
@JsonAdapter(FunnelType.Adapter.class)
public enum FunnelType {
  AGENDIZEBOOKING("agendizeBooking"),
  FOTOUPLOAD("fotoUpload"),
  RATING("rating"),
  RESMIOBOOKING("resmioBooking");

  private final String value;

  FunnelType(String value) {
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
  public static FunnelType fromValue(String value) {
    // Matching is exact and case-sensitive: Rating would not match rating and would yield null.
    for (FunnelType b : FunnelType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<FunnelType> {
    @Override
    public void write(final JsonWriter jsonWriter, final FunnelType enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public FunnelType read(final JsonReader jsonReader) throws IOException {
      // An unknown string read from JSON becomes null, not an exception.
      return FunnelType.fromValue(jsonReader.nextString());
    }
  }
}
