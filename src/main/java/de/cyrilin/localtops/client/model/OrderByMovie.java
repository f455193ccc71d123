/*
 * Maps the four movie list orders to lowercase wire strings, and the annotation routes Gson
 * through the nested adapter so the JSON holds these strings. Reading returns the matching
 * constant via fromValue, and null when the string matches none of them.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Order of a movie list.
 */
@JsonAdapter(OrderByMovie.Adapter.class)
public enum OrderByMovie {
  RELEVANCE("relevance"),
  NAME("name"),
  FSK("fsk"),
  YEAR("year");

  private final String value;

  OrderByMovie(String value) {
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
  public static OrderByMovie fromValue(String value) {
    // values() returns a fresh array on each call, so every lookup allocates one and scans all
    // four constants in declaration order.
    for (OrderByMovie b : OrderByMovie.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<OrderByMovie> {
    @Override
    public void write(final JsonWriter jsonWriter, final OrderByMovie enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OrderByMovie read(final JsonReader jsonReader) throws IOException {
      return OrderByMovie.fromValue(jsonReader.nextString());
    }
  }
}
