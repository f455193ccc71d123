/*
 * Carries one fuel type record as a serializable bean mapped by Gson: id, sort index, type, name,
 * a minimum and a maximum price, and an optional base type. Every field has a fluent setter
 * returning this for chaining, plus a getter and setter. All seven fields take part in equals,
 * hashCode and toString. The nested Modifiable copies all seven fields from another FuelType and
 * narrows each fluent setter so a chain keeps the Modifiable type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A fuel type; a type without baseType is a top-level type.
 */
public class FuelType implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  /**
   * Boxed so that a missing index stays null instead of reading as 0.
   */
  @SerializedName("sortIndex")
  private Integer sortIndex = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("name")
  private String name = null;

  /**
   * Both prices are boxed Doubles, so null means the JSON gave no price; nothing here relates
   * minPrice to maxPrice.
   */
  @SerializedName("minPrice")
  private Double minPrice = null;

  @SerializedName("maxPrice")
  private Double maxPrice = null;

  /**
   * Stored as a string rather than as a FuelType reference, so it holds no link to another
   * FuelType object.
   */
  @SerializedName("baseType")
  private String baseType = null;

  public FuelType id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public FuelType sortIndex(Integer sortIndex) {
    this.sortIndex = sortIndex;
    return this;
  }

  public Integer getSortIndex() {
    return sortIndex;
  }

  public void setSortIndex(Integer sortIndex) {
    this.sortIndex = sortIndex;
  }

  public FuelType type(String type) {
    this.type = type;
    return this;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public FuelType name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public FuelType minPrice(Double minPrice) {
    this.minPrice = minPrice;
    return this;
  }

  public Double getMinPrice() {
    return minPrice;
  }

  public void setMinPrice(Double minPrice) {
    this.minPrice = minPrice;
  }

  public FuelType maxPrice(Double maxPrice) {
    this.maxPrice = maxPrice;
    return this;
  }

  public Double getMaxPrice() {
    return maxPrice;
  }

  public void setMaxPrice(Double maxPrice) {
    this.maxPrice = maxPrice;
  }

  public FuelType baseType(String baseType) {
    this.baseType = baseType;
    return this;
  }

  public String getBaseType() {
    return baseType;
  }

  public void setBaseType(String baseType) {
    this.baseType = baseType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FuelType)) {
      return false;
    }
    FuelType other = (FuelType) o;
    // The prices compare through Double.equals, so 0.0 and -0.0 differ and NaN equals NaN; a null
    // field matches only null.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.sortIndex, other.sortIndex)
        && Objects.equals(this.type, other.type)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.minPrice, other.minPrice)
        && Objects.equals(this.maxPrice, other.maxPrice)
        && Objects.equals(this.baseType, other.baseType);
  }

  @Override
  public int hashCode() {
    // Agrees with equals because both use the same seven fields.
    return Objects.hash(id, sortIndex, type, name, minPrice, maxPrice, baseType);
  }

  @Override
  public String toString() {
    return "class FuelType {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    sortIndex: " + toIndentedString(sortIndex) + "\n"
        + "    type: " + toIndentedString(type) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    minPrice: " + toIndentedString(minPrice) + "\n"
        + "    maxPrice: " + toIndentedString(maxPrice) + "\n"
        + "    baseType: " + toIndentedString(baseType) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends FuelType {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(FuelType fuelType) {
      // A null source leaves all seven fields null.
      if (fuelType == null) {
        return;
      }
      // The copy goes through the setters, and the values are shared references; String, Integer
      // and Double are immutable.
      setId(fuelType.getId());
      setSortIndex(fuelType.getSortIndex());
      setType(fuelType.getType());
      setName(fuelType.getName());
      setMinPrice(fuelType.getMinPrice());
      setMaxPrice(fuelType.getMaxPrice());
      setBaseType(fuelType.getBaseType());
    }

    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }

    /**
     * Like the other overrides, stores through super and returns this as Modifiable.
     */
    @Override
    public Modifiable sortIndex(Integer sortIndex) {
      super.sortIndex(sortIndex);
      return this;
    }

    @Override
    public Modifiable type(String type) {
      super.type(type);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable minPrice(Double minPrice) {
      super.minPrice(minPrice);
      return this;
    }

    @Override
    public Modifiable maxPrice(Double maxPrice) {
      super.maxPrice(maxPrice);
      return this;
    }

    @Override
    public Modifiable baseType(String baseType) {
      super.baseType(baseType);
      return this;
    }
  }
}
