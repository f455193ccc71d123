/*
 * Holds one reported error or oddity as a value object that Gson maps to and from JSON. It has
 * eleven nullable fields, each with a fluent setter that returns this, a getter and a plain
 * setter. Four nested enums cover level, context, category and interface. Each enum carries its
 * own JSON string and a TypeAdapter attached through @JsonAdapter, so the wire format uses that
 * string rather than the constant name. equals, hashCode, toString and the Modifiable copy
 * constructor each walk the same field list, so a new field has to be added to all four to keep
 * them consistent.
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
 * An error or oddity the app reports.
 */
public class Conspicuity implements Serializable {
  /**
   * Fixed at 1 so Java serialization keeps reading stored instances across compatible field
   * changes.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("errorText")
  private String errorText = null;

  @SerializedName("fileName")
  private String fileName = null;

  /**
   * An Integer rather than an int, so the line can stay null when none is known. Unboxing a null
   * from getFileLine into an int throws a NullPointerException.
   */
  @SerializedName("fileLine")
  private Integer fileLine = null;

  @SerializedName("functionName")
  private String functionName = null;

  @SerializedName("customData")
  private String customData = null;

  @SerializedName("level")
  private LevelEnum level = null;

  @SerializedName("context")
  private ContextEnum context = null;

  @SerializedName("category")
  private CategoryEnum category = null;

  @SerializedName("interface")
  private InterfaceEnum _interface = null;

  @SerializedName("request")
  private String request = null;

  @SerializedName("functionReturnCode")
  private String functionReturnCode = null;

  /**
   * Fluent setters return this so calls chain, as in new
   * Conspicuity().errorText("x").level(LevelEnum.ERROR). Nothing is validated, and passing null
   * clears the field.
   */
  public Conspicuity errorText(String errorText) {
    this.errorText = errorText;
    return this;
  }

  public String getErrorText() {
    return errorText;
  }

  public void setErrorText(String errorText) {
    this.errorText = errorText;
  }

  public Conspicuity fileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public Conspicuity fileLine(Integer fileLine) {
    this.fileLine = fileLine;
    return this;
  }

  public Integer getFileLine() {
    return fileLine;
  }

  public void setFileLine(Integer fileLine) {
    this.fileLine = fileLine;
  }

  public Conspicuity functionName(String functionName) {
    this.functionName = functionName;
    return this;
  }

  public String getFunctionName() {
    return functionName;
  }

  public void setFunctionName(String functionName) {
    this.functionName = functionName;
  }

  public Conspicuity customData(String customData) {
    this.customData = customData;
    return this;
  }

  public String getCustomData() {
    return customData;
  }

  public void setCustomData(String customData) {
    this.customData = customData;
  }

  public Conspicuity level(LevelEnum level) {
    this.level = level;
    return this;
  }

  public LevelEnum getLevel() {
    return level;
  }

  public void setLevel(LevelEnum level) {
    this.level = level;
  }

  public Conspicuity context(ContextEnum context) {
    this.context = context;
    return this;
  }

  public ContextEnum getContext() {
    return context;
  }

  public void setContext(ContextEnum context) {
    this.context = context;
  }

  public Conspicuity category(CategoryEnum category) {
    this.category = category;
    return this;
  }

  public CategoryEnum getCategory() {
    return category;
  }

  public void setCategory(CategoryEnum category) {
    this.category = category;
  }

  /**
   * Keeps the underscore for the same keyword reason as the field, unlike getInterface and
   * setInterface.
   */
  public Conspicuity _interface(InterfaceEnum _interface) {
    this._interface = _interface;
    return this;
  }

  public InterfaceEnum getInterface() {
    return _interface;
  }

  public void setInterface(InterfaceEnum _interface) {
    this._interface = _interface;
  }

  public Conspicuity request(String request) {
    this.request = request;
    return this;
  }

  public String getRequest() {
    return request;
  }

  public void setRequest(String request) {
    this.request = request;
  }

  public Conspicuity functionReturnCode(String functionReturnCode) {
    this.functionReturnCode = functionReturnCode;
    return this;
  }

  public String getFunctionReturnCode() {
    return functionReturnCode;
  }

  public void setFunctionReturnCode(String functionReturnCode) {
    this.functionReturnCode = functionReturnCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof rather than getClass, so a Modifiable and a plain Conspicuity with the same
    // values are equal in both directions.
    if (!(o instanceof Conspicuity)) {
      return false;
    }
    Conspicuity other = (Conspicuity) o;
    // Objects.equals treats two nulls as equal. The enum fields compare by identity because each
    // constant exists only once.
    return Objects.equals(this.errorText, other.errorText)
        && Objects.equals(this.fileName, other.fileName)
        && Objects.equals(this.fileLine, other.fileLine)
        && Objects.equals(this.functionName, other.functionName)
        && Objects.equals(this.customData, other.customData)
        && Objects.equals(this.level, other.level)
        && Objects.equals(this.context, other.context)
        && Objects.equals(this.category, other.category)
        && Objects.equals(this._interface, other._interface)
        && Objects.equals(this.request, other.request)
        && Objects.equals(this.functionReturnCode, other.functionReturnCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields that equals compares, so equal objects always give equal
    // hashes.
    return Objects.hash(errorText, fileName, fileLine, functionName, customData, level, context, category, _interface, request, functionReturnCode);
  }

  @Override
  public String toString() {
    // Enum fields print through their own toString, which is the wire value. A level of
    // CRITICAL_ERROR therefore shows as "level: critical error".
    return "class Conspicuity {\n"
        + "    errorText: " + toIndentedString(errorText) + "\n"
        + "    fileName: " + toIndentedString(fileName) + "\n"
        + "    fileLine: " + toIndentedString(fileLine) + "\n"
        + "    functionName: " + toIndentedString(functionName) + "\n"
        + "    customData: " + toIndentedString(customData) + "\n"
        + "    level: " + toIndentedString(level) + "\n"
        + "    context: " + toIndentedString(context) + "\n"
        + "    category: " + toIndentedString(category) + "\n"
        + "    _interface: " + toIndentedString(_interface) + "\n"
        + "    request: " + toIndentedString(request) + "\n"
        + "    functionReturnCode: " + toIndentedString(functionReturnCode) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, "a\nb" becomes "a\n    b", so a multi-line nested value lines up under its
    // field label. A null prints as the word null.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Conspicuity {

    /**
     * Leaves every field null, like a fresh base instance.
     */
    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Conspicuity conspicuity) {
      // A null source gives an empty instance instead of throwing.
      if (conspicuity == null) {
        return;
      }
      // Copies field by field through getters and setters. Strings, Integer and enum constants are
      // immutable, so sharing the references still yields an independent copy.
      setErrorText(conspicuity.getErrorText());
      setFileName(conspicuity.getFileName());
      setFileLine(conspicuity.getFileLine());
      setFunctionName(conspicuity.getFunctionName());
      setCustomData(conspicuity.getCustomData());
      setLevel(conspicuity.getLevel());
      setContext(conspicuity.getContext());
      setCategory(conspicuity.getCategory());
      setInterface(conspicuity.getInterface());
      setRequest(conspicuity.getRequest());
      setFunctionReturnCode(conspicuity.getFunctionReturnCode());
    }

    /**
     * Narrows the return type to Modifiable so a chain started on a Modifiable keeps that type.
     * The value itself is still stored by the base setter.
     */
    @Override
    public Modifiable errorText(String errorText) {
      super.errorText(errorText);
      return this;
    }

    @Override
    public Modifiable fileName(String fileName) {
      super.fileName(fileName);
      return this;
    }

    @Override
    public Modifiable fileLine(Integer fileLine) {
      super.fileLine(fileLine);
      return this;
    }

    @Override
    public Modifiable functionName(String functionName) {
      super.functionName(functionName);
      return this;
    }

    @Override
    public Modifiable customData(String customData) {
      super.customData(customData);
      return this;
    }

    @Override
    public Modifiable level(LevelEnum level) {
      super.level(level);
      return this;
    }

    @Override
    public Modifiable context(ContextEnum context) {
      super.context(context);
      return this;
    }

    @Override
    public Modifiable category(CategoryEnum category) {
      super.category(category);
      return this;
    }

    @Override
    public Modifiable _interface(InterfaceEnum _interface) {
      super._interface(_interface);
      return this;
    }

    @Override
    public Modifiable request(String request) {
      super.request(request);
      return this;
    }

    @Override
    public Modifiable functionReturnCode(String functionReturnCode) {
      super.functionReturnCode(functionReturnCode);
      return this;
    }
  }

  /** Level */
  @JsonAdapter(LevelEnum.Adapter.class)
  public enum LevelEnum {
    /**
     * Each constant is paired with the string used in JSON. For example, CRITICAL_ERROR travels as
     * "critical error", with a space.
     */
    INFORMATION("information"),
    WARNING("warning"),
    ERROR("error"),
    CRITICAL_ERROR("critical error"),
    CRASH("crash");

    private final String value;

    LevelEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // value is always one of the literals passed to the constructors, so this never yields the
      // text "null".
      return String.valueOf(value);
    }

    /** the constant with this wire value, null for an unknown one */
    public static LevelEnum fromValue(String value) {
      // A linear, case-sensitive scan for an exact match. "warning" returns WARNING, while
      // "Warning", an unknown string or null falls through to return null.
      for (LevelEnum b : LevelEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<LevelEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final LevelEnum enumeration) throws IOException {
        // Emits the wire string, so CRASH is written as "crash" rather than as the constant name.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public LevelEnum read(final JsonReader jsonReader) throws IOException {
        // Reads the next token as a string and maps it through fromValue, so an unrecognised
        // string becomes a null field instead of an error.
        return LevelEnum.fromValue(jsonReader.nextString());
      }
    }
  }

  /** Context */
  @JsonAdapter(ContextEnum.Adapter.class)
  public enum ContextEnum {
    /**
     * The wire strings here are capitalised words, and fromValue matches them case-sensitively.
     */
    ALLGEMEIN("Allgemein"),
    DETAILSEITE("Detailseite"),
    FAVORITEN("Favoriten"),
    KARTENSUCHE("Kartensuche"),
    STARTSEITE("Startseite"),
    TREFFERLISTE("Trefferliste");

    private final String value;

    ContextEnum(String value) {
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
    public static ContextEnum fromValue(String value) {
      // Exact match only: "startseite" in lower case maps to null, not to STARTSEITE.
      for (ContextEnum b : ContextEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<ContextEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final ContextEnum enumeration) throws IOException {
        // Writes getValue, so FAVORITEN goes out as "Favoriten".
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public ContextEnum read(final JsonReader jsonReader) throws IOException {
        return ContextEnum.fromValue(jsonReader.nextString());
      }
    }
  }

  /** Category */
  @JsonAdapter(CategoryEnum.Adapter.class)
  public enum CategoryEnum {
    /**
     * CategoryEnum.SYSTEM and InterfaceEnum.SYSTEM share the wire string "system". Which constant
     * a JSON value becomes depends only on whether it sits under the category key or the interface
     * key.
     */
    CONNECTION("connection"),
    CONTENT("content"),
    INTERFACE("interface"),
    SYSTEM("system");

    private final String value;

    CategoryEnum(String value) {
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
    public static CategoryEnum fromValue(String value) {
      // Returns null for a missing or unknown category, so callers must allow a null category
      // after reading.
      for (CategoryEnum b : CategoryEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<CategoryEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final CategoryEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public CategoryEnum read(final JsonReader jsonReader) throws IOException {
        return CategoryEnum.fromValue(jsonReader.nextString());
      }
    }
  }

  /** Interface */
  @JsonAdapter(InterfaceEnum.Adapter.class)
  public enum InterfaceEnum {
    /**
     * Several wire strings contain spaces, such as "directory web service" for
     * DIRECTORY_WEB_SERVICE and "local tops" for LOCAL_TOPS.
     */
    DIRECTORY_WEB_SERVICE("directory web service"),
    FACEBOOK("facebook"),
    GOLOCAL("golocal"),
    GOUP("goup"),
    LOCAL_TOPS("local tops"),
    MEINTB("meintb"),
    SYSTEM("system");

    private final String value;

    InterfaceEnum(String value) {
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
    public static InterfaceEnum fromValue(String value) {
      // The same exact, case-sensitive lookup as in the other enums, with null for no match.
      for (InterfaceEnum b : InterfaceEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<InterfaceEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final InterfaceEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public InterfaceEnum read(final JsonReader jsonReader) throws IOException {
        // Like the other adapters, an unknown interface string turns into a null _interface field.
        return InterfaceEnum.fromValue(jsonReader.nextString());
      }
    }
  }
}
