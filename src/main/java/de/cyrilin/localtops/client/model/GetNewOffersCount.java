/*
 * Carries one NewOffersCount under the JSON key data. The field is set fluently through data() or
 * through setData, and equals, hashCode and toString consult only it. The nested Modifiable
 * subclass repeats data() with its own return type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the number of new offers of the favourites.
 */
public class GetNewOffersCount implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Gson uses this annotation to read and write the field under the JSON name data.
   */
  @SerializedName("data")
  private NewOffersCount data = null;

  public GetNewOffersCount data(NewOffersCount data) {
    this.data = data;
    return this;
  }

  public NewOffersCount getData() {
    return data;
  }

  public void setData(NewOffersCount data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetNewOffersCount)) {
      return false;
    }
    GetNewOffersCount other = (GetNewOffersCount) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    // The inner value's text is indented one level through toIndentedString so its later lines
    // line up under data.
    return "class GetNewOffersCount {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetNewOffersCount {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetNewOffersCount getNewOffersCount) {
      if (getNewOffersCount == null) {
        return;
      }
      setData(getNewOffersCount.getData());
    }

    /**
     * Performs the assignment through the base class and returns this typed as Modifiable, keeping
     * chained calls on the subclass.
     */
    @Override
    public Modifiable data(NewOffersCount data) {
      super.data(data);
      return this;
    }
  }
}
