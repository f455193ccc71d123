/*
 * Wraps a single string id bound to the JSON key id, with equality and hashing on that id alone.
 * Modifiable only narrows the fluent id method so it returns the subclass.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A booked appointment.
 */
public class BookedAppointment implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  /**
   * Returns this after assigning, so it can be chained; a null argument clears the id.
   */
  public BookedAppointment id(String id) {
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
    if (!(o instanceof BookedAppointment)) {
      return false;
    }
    BookedAppointment other = (BookedAppointment) o;
    // Two objects with null ids are equal, as Objects.equals treats two nulls as equal.
    return Objects.equals(this.id, other.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }

  @Override
  public String toString() {
    // Output spans three lines: the header, the indented id line and the closing brace.
    return "class BookedAppointment {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends BookedAppointment {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(BookedAppointment bookedAppointment) {
      if (bookedAppointment == null) {
        return;
      }
      // A source with a null id gives a copy whose id is also null, the same as the default.
      setId(bookedAppointment.getId());
    }

    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }
  }
}
