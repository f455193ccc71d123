/*
 * Holds the v4all affiliate's id as a Gson-mapped string. It has a chaining setter, equality and
 * hashing by id, and a text form. A Modifiable subclass copies the id and keeps chained calls
 * typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Data of the v4all affiliate.
 */
public class V4all implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  public V4all id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof V4all)) {
      return false;
    }
    // Two objects are equal exactly when their ids are, null included, whether or not either is a
    // Modifiable.
    V4all other = (V4all) o;
    return Objects.equals(this.id, other.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }

  @Override
  public String toString() {
    // For id "x" this gives three lines: the class header, "    id: x" and the closing brace.
    return "class V4all {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends V4all {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(V4all v4all) {
      if (v4all == null) {
        return;
      }
      setId(v4all.getId());
    }

    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }
  }
}
