/*
 * Wraps a single number string in a serializable bean mapped by Gson, with a fluent setter, a
 * plain getter and setter, and value-based equals, hashCode and toString. The nested Modifiable
 * copies the number from another instance and keeps the fluent setter typed as Modifiable, so
 * chained calls stay on the subtype.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A free-call number of a directory record.
 */
public class FreeCall implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("number")
  private String number = null;

  public FreeCall number(String number) {
    this.number = number;
    return this;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof, so a Modifiable with the same number counts as equal to a plain FreeCall.
    if (!(o instanceof FreeCall)) {
      return false;
    }
    FreeCall other = (FreeCall) o;
    return Objects.equals(this.number, other.number);
  }

  @Override
  public int hashCode() {
    return Objects.hash(number);
  }

  @Override
  public String toString() {
    // Prints the type name and then one indented line per field; a null number appears as the text
    // null.
    return "class FreeCall {\n"
        + "    number: " + toIndentedString(number) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends FreeCall {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(FreeCall freeCall) {
      if (freeCall == null) {
        return;
      }
      setNumber(freeCall.getNumber());
    }

    /**
     * Stores through the parent and only narrows the return type for chaining.
     */
    @Override
    public Modifiable number(String number) {
      super.number(number);
      return this;
    }
  }
}
