/*
 * Records the fuel type and the free text that a fuel station list was filtered by, as a
 * serializable bean mapped by Gson. Each field has a fluent setter returning this, plus a getter
 * and setter, and equals, hashCode and toString cover both fields. The nested Modifiable adds a
 * copy constructor and fluent setters typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The filter a fuel station list was made with.
 */
public class FuelStationFilter implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The JSON key is all lower case, fueltype, exactly as the Java field is named.
   */
  @SerializedName("fueltype")
  private String fueltype = null;

  @SerializedName("text")
  private String text = null;

  public FuelStationFilter fueltype(String fueltype) {
    this.fueltype = fueltype;
    return this;
  }

  public String getFueltype() {
    return fueltype;
  }

  public void setFueltype(String fueltype) {
    this.fueltype = fueltype;
  }

  public FuelStationFilter text(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof lets a Modifiable compare equal to a plain instance holding the same two values.
    if (!(o instanceof FuelStationFilter)) {
      return false;
    }
    FuelStationFilter other = (FuelStationFilter) o;
    return Objects.equals(this.fueltype, other.fueltype)
        && Objects.equals(this.text, other.text);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fueltype, text);
  }

  @Override
  public String toString() {
    return "class FuelStationFilter {\n"
        + "    fueltype: " + toIndentedString(fueltype) + "\n"
        + "    text: " + toIndentedString(text) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends FuelStationFilter {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(FuelStationFilter fuelStationFilter) {
      // A null source yields an instance with both fields null.
      if (fuelStationFilter == null) {
        return;
      }
      setFueltype(fuelStationFilter.getFueltype());
      setText(fuelStationFilter.getText());
    }

    /**
     * Delegates storage to the parent and only narrows the return type.
     */
    @Override
    public Modifiable fueltype(String fueltype) {
      super.fueltype(fueltype);
      return this;
    }

    @Override
    public Modifiable text(String text) {
      super.text(text);
      return this;
    }
  }
}
