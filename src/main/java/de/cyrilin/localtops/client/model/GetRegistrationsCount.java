/*
 * Holds one RegistrationsCount under the JSON key data, mapped by Gson through the annotated
 * field. data() sets it and returns this for chaining, and setData sets it plainly. equals,
 * hashCode and toString use that field alone, and the Modifiable subclass overrides data() only to
 * return itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the number of registrations of an entry.
 */
public class GetRegistrationsCount implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Gson reads and writes this field under the JSON name data; the annotation, not the field name,
   * fixes the key.
   */
  @SerializedName("data")
  private RegistrationsCount data = null;

  public GetRegistrationsCount data(RegistrationsCount data) {
    this.data = data;
    return this;
  }

  public RegistrationsCount getData() {
    return data;
  }

  public void setData(RegistrationsCount data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetRegistrationsCount)) {
      return false;
    }
    GetRegistrationsCount other = (GetRegistrationsCount) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetRegistrationsCount {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, inner text of the lines "a" and "b" becomes "a", a newline, four spaces and
    // "b".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetRegistrationsCount {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetRegistrationsCount getRegistrationsCount) {
      if (getRegistrationsCount == null) {
        return;
      }
      setData(getRegistrationsCount.getData());
    }

    /**
     * Hands the assignment to the base setter and returns this as a Modifiable so the chain stays
     * on the subclass.
     */
    @Override
    public Modifiable data(RegistrationsCount data) {
      super.data(data);
      return this;
    }
  }
}
