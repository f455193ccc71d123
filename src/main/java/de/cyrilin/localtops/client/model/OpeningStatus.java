/*
 * Maps the three opening states to lowercase wire strings. The class annotation makes Gson
 * serialize through the nested adapter, so JSON carries "open", "closed" or "unknown" rather than
 * the constant names. Lookup by wire value goes through fromValue, which the adapter's read also
 * uses.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Whether a station is open now.
 */
@JsonAdapter(OpeningStatus.Adapter.class)
public enum OpeningStatus {
  OPEN("open"),
  CLOSED("closed"),
  UNKNOWN("unknown");

  private final String value;

  OpeningStatus(String value) {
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
  public static OpeningStatus fromValue(String value) {
    // Scans the constants in declaration order. A null argument matches nothing, because equals is
    // called on the constant's own value, and so yields null.
    for (OpeningStatus b : OpeningStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<OpeningStatus> {
    @Override
    public void write(final JsonWriter jsonWriter, final OpeningStatus enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OpeningStatus read(final JsonReader jsonReader) throws IOException {
      return OpeningStatus.fromValue(jsonReader.nextString());
    }
  }
}
