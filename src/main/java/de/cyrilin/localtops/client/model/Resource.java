/*
 * Describes a bookable resource. Its id, name, picture, description, price and duration have full
 * accessors. minimum, capacity and maxiterations have only getters, so they are filled by Gson or
 * by the Modifiable copy constructor. equals, hashCode and toString use only the first six fields,
 * so two resources that differ only in their booking limits are equal and print alike. Modifiable
 * copies all nine fields and narrows the fluent setters.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A bookable resource.
 */
public class Resource implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("picture")
  private String picture = null;

  @SerializedName("description")
  private String description = null;

  /**
   * The price is a plain Double; this class holds no currency or rounding.
   */
  @SerializedName("price")
  private Double price = null;

  /**
   * This class does not state a unit for the duration; it stays null when absent.
   */
  @SerializedName("duration")
  private Integer duration = null;

  /**
   * These three limits have no setters, so their values come from the JSON or from a copy.
   */
  @SerializedName("minimum")
  private Integer minimum = null;

  @SerializedName("capacity")
  private Integer capacity = null;

  @SerializedName("maxiterations")
  private Integer maxiterations = null;

  public Resource id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Resource name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Resource picture(String picture) {
    this.picture = picture;
    return this;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }

  public Resource description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Resource price(Double price) {
    this.price = price;
    return this;
  }

  public Double getPrice() {
    return price;
  }

  public void setPrice(Double price) {
    this.price = price;
  }

  public Resource duration(Integer duration) {
    this.duration = duration;
    return this;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  /** the smallest quantity that can be booked */
  public Integer getMinimum() {
    return minimum;
  }

  /** the largest quantity that can be booked */
  public Integer getCapacity() {
    return capacity;
  }

  /** how often a booking may repeat at most */
  public Integer getMaxiterations() {
    return maxiterations;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Resource)) {
      return false;
    }
    Resource other = (Resource) o;
    // minimum, capacity and maxiterations are not compared here, and hashCode also leaves them
    // out, which keeps the two consistent.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.picture, other.picture)
        && Objects.equals(this.description, other.description)
        && Objects.equals(this.price, other.price)
        && Objects.equals(this.duration, other.duration);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, picture, description, price, duration);
  }

  @Override
  public String toString() {
    // The booking limits are not printed; use their getters when debugging them.
    return "class Resource {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    picture: " + toIndentedString(picture) + "\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "    price: " + toIndentedString(price) + "\n"
        + "    duration: " + toIndentedString(duration) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // Numbers and plain strings pass through unchanged, and null prints as "null".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Resource {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Resource resource) {
      if (resource == null) {
        return;
      }
      setId(resource.getId());
      setName(resource.getName());
      setPicture(resource.getPicture());
      setDescription(resource.getDescription());
      setPrice(resource.getPrice());
      setDuration(resource.getDuration());
      // The nested class sits inside Resource's body, so it can read the source's private limits
      // and write them through super, because no setters exist for them.
      super.minimum = resource.minimum;
      super.capacity = resource.capacity;
      super.maxiterations = resource.maxiterations;
    }

    @Override
    public Modifiable id(String id) {
      // Every narrowed fluent setter delegates to the parent and returns this, so chained calls
      // stay on the Modifiable type.
      super.id(id);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable picture(String picture) {
      super.picture(picture);
      return this;
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }

    @Override
    public Modifiable price(Double price) {
      super.price(price);
      return this;
    }

    @Override
    public Modifiable duration(Integer duration) {
      super.duration(duration);
      return this;
    }
  }
}
