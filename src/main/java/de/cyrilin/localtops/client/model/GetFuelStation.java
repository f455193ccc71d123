/*
 * Carries a single FuelStation under the JSON key data. The fluent data() returns this for
 * chaining, and setData sets the same field without a return value. Equality, hashing and toString
 * depend on that field only, and Modifiable narrows data() to return itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with one fuel station.
 */
public class GetFuelStation implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Gson reads and writes this field under the JSON name data; the name has to match the key in
   * the payload.
   */
  @SerializedName("data")
  private FuelStation data = null;

  public GetFuelStation data(FuelStation data) {
    this.data = data;
    return this;
  }

  public FuelStation getData() {
    return data;
  }

  public void setData(FuelStation data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetFuelStation)) {
      return false;
    }
    GetFuelStation other = (GetFuelStation) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetFuelStation {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, inner text made of the lines "x" and "y" becomes "x", a newline, four spaces
    // and "y".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetFuelStation {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetFuelStation getFuelStation) {
      if (getFuelStation == null) {
        return;
      }
      setData(getFuelStation.getData());
    }

    /**
     * Calls the base setter for the assignment and returns this as a Modifiable so further chained
     * calls keep the subclass type.
     */
    @Override
    public Modifiable data(FuelStation data) {
      super.data(data);
      return this;
    }
  }
}
