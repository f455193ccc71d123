/*
 * Holds the push token and device details that register a client, with each field mapped to its
 * JSON key by @SerializedName for Gson. Fields start null and are filled either through the
 * chaining methods, which return this, or through plain setters; equals, hashCode and toString all
 * cover the same six fields. The app and system fields use nested enums whose own Gson adapters
 * write and read short string values instead of the constant names. Modifiable copies another body
 * field by field and keeps chaining typed as itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

/**
 * Registers a client (push token) with its app and system.
 */
public class ClientRequestBody implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("token")
  private String token = null;

  @SerializedName("app")
  private AppEnum app = null;

  @SerializedName("system")
  private SystemEnum system = null;

  @SerializedName("appVersion")
  private String appVersion = null;

  @SerializedName("osVersion")
  private String osVersion = null;

  @SerializedName("device")
  private String device = null;

  public ClientRequestBody token(String token) {
    this.token = token;
    return this;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public ClientRequestBody app(AppEnum app) {
    this.app = app;
    return this;
  }

  public AppEnum getApp() {
    return app;
  }

  public void setApp(AppEnum app) {
    this.app = app;
  }

  public ClientRequestBody system(SystemEnum system) {
    this.system = system;
    return this;
  }

  public SystemEnum getSystem() {
    return system;
  }

  public void setSystem(SystemEnum system) {
    this.system = system;
  }

  public ClientRequestBody appVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public ClientRequestBody osVersion(String osVersion) {
    this.osVersion = osVersion;
    return this;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public ClientRequestBody device(String device) {
    this.device = device;
    return this;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ClientRequestBody)) {
      return false;
    }
    ClientRequestBody other = (ClientRequestBody) o;
    // Two bodies are equal only when all six fields match, with null matching null. Because the
    // check uses instanceof, a Modifiable is equal to a plain body with the same values.
    return Objects.equals(this.token, other.token)
        && Objects.equals(this.app, other.app)
        && Objects.equals(this.system, other.system)
        && Objects.equals(this.appVersion, other.appVersion)
        && Objects.equals(this.osVersion, other.osVersion)
        && Objects.equals(this.device, other.device);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal bodies always share a hash code.
    return Objects.hash(token, app, system, appVersion, osVersion, device);
  }

  @Override
  public String toString() {
    // The enums print their wire values here, so app appears as 1 rather than NUMBER_1.
    return "class ClientRequestBody {\n"
        + "    token: " + toIndentedString(token) + "\n"
        + "    app: " + toIndentedString(app) + "\n"
        + "    system: " + toIndentedString(system) + "\n"
        + "    appVersion: " + toIndentedString(appVersion) + "\n"
        + "    osVersion: " + toIndentedString(osVersion) + "\n"
        + "    device: " + toIndentedString(device) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ClientRequestBody {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ClientRequestBody clientRequestBody) {
      if (clientRequestBody == null) {
        return;
      }
      // Every field is a String or an enum constant, and neither can be changed, so copying the
      // references gives a body that shares no mutable state with its source.
      setToken(clientRequestBody.getToken());
      setApp(clientRequestBody.getApp());
      setSystem(clientRequestBody.getSystem());
      setAppVersion(clientRequestBody.getAppVersion());
      setOsVersion(clientRequestBody.getOsVersion());
      setDevice(clientRequestBody.getDevice());
    }

    @Override
    public Modifiable token(String token) {
      super.token(token);
      return this;
    }

    @Override
    public Modifiable app(AppEnum app) {
      super.app(app);
      return this;
    }

    @Override
    public Modifiable system(SystemEnum system) {
      super.system(system);
      return this;
    }

    @Override
    public Modifiable appVersion(String appVersion) {
      super.appVersion(appVersion);
      return this;
    }

    @Override
    public Modifiable osVersion(String osVersion) {
      super.osVersion(osVersion);
      return this;
    }

    @Override
    public Modifiable device(String device) {
      super.device(device);
      return this;
    }
  }

  /** App */
  @JsonAdapter(AppEnum.Adapter.class)
  public enum AppEnum {
    /**
     * The JSON carries the text "1" or "2" as a string; the constant name only serves as the
     * Java-side handle.
     */
    NUMBER_1("1"),
    NUMBER_2("2");

    private final String value;

    AppEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // Returns the wire value, which is also what the enclosing body's toString prints.
      return String.valueOf(value);
    }

    /** the constant with this wire value, null for an unknown one */
    public static AppEnum fromValue(String value) {
      // A linear scan over the constants. Calling equals on b.value means a null argument does not
      // throw; it falls through and returns null.
      for (AppEnum b : AppEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<AppEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final AppEnum enumeration) throws IOException {
        // Writes the string value, so NUMBER_2 is sent as "2".
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public AppEnum read(final JsonReader jsonReader) throws IOException {
        // nextString also accepts a numeric token and returns its text, so both 1 and "1" map to
        // NUMBER_1. An unknown value such as "3" becomes null rather than an error, so after
        // parsing the field looks as if it had never been set.
        return AppEnum.fromValue(jsonReader.nextString());
      }
    }
  }

  /** System */
  @JsonAdapter(SystemEnum.Adapter.class)
  public enum SystemEnum {
    /**
     * Uses the same wire scheme as AppEnum: the strings "1" and "2".
     */
    NUMBER_1("1"),
    NUMBER_2("2");

    private final String value;

    SystemEnum(String value) {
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
    public static SystemEnum fromValue(String value) {
      // Same lookup as AppEnum.fromValue: unknown or null input returns null.
      for (SystemEnum b : SystemEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<SystemEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final SystemEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public SystemEnum read(final JsonReader jsonReader) throws IOException {
        // An unrecognised system value parses to null instead of failing the whole body.
        return SystemEnum.fromValue(jsonReader.nextString());
      }
    }
  }
}
