/*
 * Maps each sort-order constant to a lowercase wire string, and Gson reads and writes the constant
 * as that string through the nested Adapter named in @JsonAdapter. toString also returns the wire
 * string. fromValue scans the constants in declaration order and matches case-sensitively, so
 * reading "price" gives PRICE but "PRICE" gives null.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Order By
 */
@JsonAdapter(OrderByEnum.Adapter.class)
public enum OrderByEnum {
  
  PRICE("price"),
  
  DISTANCE("distance"),
  
  NAME("name"),
  
  RELEVANCE("relevance"),
  
  FSK("fsk"),
  
  YEAR("year");

  private String value;

  OrderByEnum(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  public static OrderByEnum fromValue(String value) {
    for (OrderByEnum b : OrderByEnum.values()) {
      // Calling equals on the constant's own value means a null argument just fails every match
      // and falls through to the null return.
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<OrderByEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final OrderByEnum enumeration) throws IOException {
      jsonWriter.value(String.valueOf(enumeration.getValue()));
    }

    @Override
    public OrderByEnum read(final JsonReader jsonReader) throws IOException {
      // An unknown string is not an error here; it becomes a null field in the parsed object.
      String value =  String.valueOf(jsonReader.nextString());
      return OrderByEnum.fromValue(value);
    }
  }
}
