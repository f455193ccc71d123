/*
 * Describes one fuel type's price at a station as a Gson bean with the keys "type", "price" and
 * "changed"; the Prices list holds these blocks. Every field is nullable and starts null, is set
 * through either a fluent method or a setter, and takes part in equals, hashCode and toString. The
 * nested Modifiable copies all three fields from another block and keeps fluent chains typed as
 * Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The price of one fuel type at a station.
 */
public class PriceBlock implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("type")
  private String type = null;

  /**
   * A boxed Double, so a missing price stays null rather than becoming 0.0.
   */
  @SerializedName("price")
  private Double price = null;

  @SerializedName("changed")
  private String changed = null;

  public PriceBlock type(String type) {
    this.type = type;
    return this;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public PriceBlock price(Double price) {
    this.price = price;
    return this;
  }

  public Double getPrice() {
    return price;
  }

  public void setPrice(Double price) {
    this.price = price;
  }

  public PriceBlock changed(String changed) {
    this.changed = changed;
    return this;
  }

  public String getChanged() {
    return changed;
  }

  public void setChanged(String changed) {
    this.changed = changed;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PriceBlock)) {
      return false;
    }
    PriceBlock other = (PriceBlock) o;
    // Objects.equals on Double uses Double.equals, which compares bit patterns: 0.0 and -0.0
    // differ, and NaN equals NaN.
    return Objects.equals(this.type, other.type)
        && Objects.equals(this.price, other.price)
        && Objects.equals(this.changed, other.changed);
  }

  @Override
  public int hashCode() {
    // Objects.hash combines the same fields that equals compares, so equal blocks get equal
    // hashes.
    return Objects.hash(type, price, changed);
  }

  @Override
  public String toString() {
    return "class PriceBlock {\n"
        + "    type: " + toIndentedString(type) + "\n"
        + "    price: " + toIndentedString(price) + "\n"
        + "    changed: " + toIndentedString(changed) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends PriceBlock {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(PriceBlock priceBlock) {
      if (priceBlock == null) {
        return;
      }
      setType(priceBlock.getType());
      // The Double reference is shared. Double is immutable, and a setter only replaces the
      // reference, so later changes to either block leave the other unchanged.
      setPrice(priceBlock.getPrice());
      setChanged(priceBlock.getChanged());
    }

    @Override
    public Modifiable type(String type) {
      super.type(type);
      return this;
    }

    @Override
    public Modifiable price(Double price) {
      super.price(price);
      return this;
    }

    @Override
    public Modifiable changed(String changed) {
      super.changed(changed);
      return this;
    }
  }
}
