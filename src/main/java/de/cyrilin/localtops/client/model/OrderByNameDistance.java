/*
 * Maps the two cinema list orders, by name or by distance, to their wire strings. Gson serializes
 * through the nested adapter named in the annotation, writing getValue and reading through
 * fromValue. The strings equal those of OrderByFuel's DISTANCE and OrderByMovie's NAME, but each
 * enum resolves only its own constants.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Order of a cinema list.
 */
@JsonAdapter(OrderByNameDistance.Adapter.class)
public enum OrderByNameDistance {
  NAME("name"),
  DISTANCE("distance");

  private final String value;

  OrderByNameDistance(String value) {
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
  public static OrderByNameDistance fromValue(String value) {
    for (OrderByNameDistance b : OrderByNameDistance.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<OrderByNameDistance> {
    @Override
    public void write(final JsonWriter jsonWriter, final OrderByNameDistance enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OrderByNameDistance read(final JsonReader jsonReader) throws IOException {
      // A string other than "name" or "distance" yields null, not an exception.
      return OrderByNameDistance.fromValue(jsonReader.nextString());
    }
  }
}
