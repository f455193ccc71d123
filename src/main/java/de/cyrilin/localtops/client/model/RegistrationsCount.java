/*
 * Wraps a single count of registrations of an entry, read from the JSON key "registrations". The
 * value is a boxed Integer, so a missing count stays null and is not confused with 0. Modifiable
 * copies the count and narrows the fluent setter.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Number of registrations (favourites) of an entry.
 */
public class RegistrationsCount implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("registrations")
  private Integer registrations = null;

  public RegistrationsCount registrations(Integer registrations) {
    this.registrations = registrations;
    return this;
  }

  public Integer getRegistrations() {
    return registrations;
  }

  public void setRegistrations(Integer registrations) {
    this.registrations = registrations;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RegistrationsCount)) {
      return false;
    }
    RegistrationsCount other = (RegistrationsCount) o;
    // Two instances whose counts are both null are equal, while null and 0 are not.
    return Objects.equals(this.registrations, other.registrations);
  }

  @Override
  public int hashCode() {
    // Objects.hash with a single value gives 31 plus that value's hash code. A count of 5 hashes
    // to 36, and a null count hashes to 31.
    return Objects.hash(registrations);
  }

  @Override
  public String toString() {
    return "class RegistrationsCount {\n"
        + "    registrations: " + toIndentedString(registrations) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // An Integer never contains line breaks, so this only turns null into the text "null".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends RegistrationsCount {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(RegistrationsCount registrationsCount) {
      if (registrationsCount == null) {
        return;
      }
      // Copying the boxed Integer by reference is enough because Integer is immutable.
      setRegistrations(registrationsCount.getRegistrations());
    }

    @Override
    public Modifiable registrations(Integer registrations) {
      super.registrations(registrations);
      return this;
    }
  }
}
