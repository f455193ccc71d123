/*
 * Lists the steps a funnel can pass through, each tied to the camel-case string used on the wire.
 * The Adapter, bound through @JsonAdapter, makes Gson write a constant as its string and read a
 * string back through fromValue. JSON therefore never carries the Java constant names.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A step of a funnel.
 */
@JsonAdapter(FunnelStep.Adapter.class)
public enum FunnelStep {
  DATETIMESELECT("dateTimeSelect"),
  DONE("done"),
  GATHER("gather"),
  LOGIN("login"),
  LOGINFACEBOOK("loginFacebook"),
  LOGINGOOGLE("loginGoogle"),
  PICTURESELECT("pictureSelect"),
  PICTURETAKE("pictureTake"),
  REGISTRATIONGOLOCAL("registrationGolocal"),
  RESOURCEOPTIONS("resourceOptions"),
  RESOURCESELECT("resourceSelect"),
  SERVICESELECT("serviceSelect"),
  SOURCERESULTITEM("sourceResultItem"),
  STAFFSELECT("staffSelect"),
  STARS("stars"),
  UPLOAD("upload");

  /**
   * The wire string; toString returns it too, so string concatenation shows the wire form and not
   * the constant name.
   */
  private final String value;

  FunnelStep(String value) {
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
  public static FunnelStep fromValue(String value) {
    // Linear, case-sensitive scan over the constants; a null argument matches nothing, since
    // equals(null) is false.
    for (FunnelStep b : FunnelStep.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<FunnelStep> {
    @Override
    public void write(final JsonWriter jsonWriter, final FunnelStep enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public FunnelStep read(final JsonReader jsonReader) throws IOException {
      // A string that matches no constant comes back as null instead of throwing.
      return FunnelStep.fromValue(jsonReader.nextString());
    }
  }
}
