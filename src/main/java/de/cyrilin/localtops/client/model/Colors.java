/*
 * Carries a primary and a secondary colour as plain strings under the JSON keys "primary" and
 * "secondary", and nothing here checks their format. Both are set by chaining or by plain setters.
 * equals, hashCode and toString are all built from the pair, and Modifiable copies both strings
 * while keeping chaining typed as itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The colours of a generic content list.
 */
public class Colors implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("primary")
  private String primary = null;

  @SerializedName("secondary")
  private String secondary = null;

  public Colors primary(String primary) {
    this.primary = primary;
    return this;
  }

  public String getPrimary() {
    return primary;
  }

  public void setPrimary(String primary) {
    this.primary = primary;
  }

  public Colors secondary(String secondary) {
    this.secondary = secondary;
    return this;
  }

  public String getSecondary() {
    return secondary;
  }

  public void setSecondary(String secondary) {
    this.secondary = secondary;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Colors)) {
      return false;
    }
    Colors other = (Colors) o;
    // Both strings must match, so a Colors with only primary set is not equal to one that has both
    // set.
    return Objects.equals(this.primary, other.primary)
        && Objects.equals(this.secondary, other.secondary);
  }

  @Override
  public int hashCode() {
    // Objects.hash covers the same two fields as equals, which keeps hash codes consistent with
    // equality.
    return Objects.hash(primary, secondary);
  }

  @Override
  public String toString() {
    return "class Colors {\n"
        + "    primary: " + toIndentedString(primary) + "\n"
        + "    secondary: " + toIndentedString(secondary) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Colors {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Colors colors) {
      if (colors == null) {
        return;
      }
      // Strings cannot be changed, so sharing them leaves the copy independent of its source.
      setPrimary(colors.getPrimary());
      setSecondary(colors.getSecondary());
    }

    @Override
    public Modifiable primary(String primary) {
      super.primary(primary);
      return this;
    }

    @Override
    public Modifiable secondary(String secondary) {
      super.secondary(secondary);
      return this;
    }
  }
}
