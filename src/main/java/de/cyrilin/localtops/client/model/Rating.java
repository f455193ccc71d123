/*
 * Holds a rating as an average and a number of ratings, read from "average" and "count". Both are
 * boxed, so a value missing from the JSON stays null instead of becoming 0. Plain and fluent
 * setters write the same fields, and Modifiable narrows the fluent ones to return Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The rating of a directory record.
 */
public class Rating implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("average")
  private Double average = null;

  @SerializedName("count")
  private Integer count = null;

  public Rating average(Double average) {
    this.average = average;
    return this;
  }

  public Double getAverage() {
    return average;
  }

  public void setAverage(Double average) {
    this.average = average;
  }

  public Rating count(Integer count) {
    this.count = count;
    return this;
  }

  public Integer getCount() {
    return count;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Rating)) {
      return false;
    }
    Rating other = (Rating) o;
    // The average is compared with Double.equals, which compares exact bits. So NaN equals NaN,
    // 0.0 does not equal -0.0, and averages such as 4.1 and 4.1000001 are unequal.
    return Objects.equals(this.average, other.average)
        && Objects.equals(this.count, other.count);
  }

  @Override
  public int hashCode() {
    return Objects.hash(average, count);
  }

  @Override
  public String toString() {
    return "class Rating {\n"
        + "    average: " + toIndentedString(average) + "\n"
        + "    count: " + toIndentedString(count) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Rating {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Rating rating) {
      if (rating == null) {
        return;
      }
      // Boxed values are copied by reference, which is fine because Double and Integer are
      // immutable.
      setAverage(rating.getAverage());
      setCount(rating.getCount());
    }

    @Override
    public Modifiable average(Double average) {
      // Returning Modifiable lets a chain such as average(4.5).count(12) keep the subclass type.
      super.average(average);
      return this;
    }

    @Override
    public Modifiable count(Integer count) {
      super.count(count);
      return this;
    }
  }
}
