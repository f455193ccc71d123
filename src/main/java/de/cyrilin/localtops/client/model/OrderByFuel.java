/*
 * Maps the two fuel list orders to their wire strings "price" and "distance". The annotation makes
 * Gson use the nested adapter, which writes getValue and reads back through fromValue, so an
 * unmatched string becomes null rather than an error.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Order of a fuel station list.
 */
@JsonAdapter(OrderByFuel.Adapter.class)
public enum OrderByFuel {
  PRICE("price"),
  DISTANCE("distance");

  private final String value;

  OrderByFuel(String value) {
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
  public static OrderByFuel fromValue(String value) {
    // The match is case-sensitive: "Price" finds no constant and the result is null.
    for (OrderByFuel b : OrderByFuel.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<OrderByFuel> {
    @Override
    public void write(final JsonWriter jsonWriter, final OrderByFuel enumeration) throws IOException {
      // Writes the wire string, not the constant name, so PRICE goes out as "price".
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OrderByFuel read(final JsonReader jsonReader) throws IOException {
      return OrderByFuel.fromValue(jsonReader.nextString());
    }
  }
}
