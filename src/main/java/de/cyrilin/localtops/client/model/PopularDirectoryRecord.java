/*
 * Carries a record identifier and a name, which Gson reads and writes under the keys "record" and
 * "name". Each field has a fluent method that returns the object and a plain setter, and both
 * write the same field. Equality, hash and text output cover both fields in the same order. The
 * nested Modifiable copies them from another instance and re-types the fluent methods.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A popular directory record near a location.
 */
public class PopularDirectoryRecord implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("record")
  private String record = null;

  @SerializedName("name")
  private String name = null;

  public PopularDirectoryRecord record(String record) {
    this.record = record;
    return this;
  }

  public String getRecord() {
    return record;
  }

  public void setRecord(String record) {
    this.record = record;
  }

  public PopularDirectoryRecord name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PopularDirectoryRecord)) {
      return false;
    }
    PopularDirectoryRecord other = (PopularDirectoryRecord) o;
    // Both fields must match. Objects.equals treats two nulls as equal, so two empty records are
    // equal.
    return Objects.equals(this.record, other.record)
        && Objects.equals(this.name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(record, name);
  }

  @Override
  public String toString() {
    // For record "r1" and name "Cafe" the output is four lines: the class line, "    record: r1",
    // "    name: Cafe" and the closing brace.
    return "class PopularDirectoryRecord {\n"
        + "    record: " + toIndentedString(record) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends PopularDirectoryRecord {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(PopularDirectoryRecord popularDirectoryRecord) {
      if (popularDirectoryRecord == null) {
        return;
      }
      // The copy shares the String references. Strings are immutable, so the two objects stay
      // independent.
      setRecord(popularDirectoryRecord.getRecord());
      setName(popularDirectoryRecord.getName());
    }

    @Override
    public Modifiable record(String record) {
      super.record(record);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }
  }
}
