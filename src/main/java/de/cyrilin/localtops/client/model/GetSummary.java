/*
 * Carries a single Summary under the JSON key data. It is set fluently through data() or through
 * setData, and equality, hashing and toString look only at that field. The Modifiable subclass
 * narrows data() so chained calls keep its type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the summary of a location.
 */
public class GetSummary implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private Summary data = null;

  /**
   * Returning this lets a new instance be built and filled in one expression.
   */
  public GetSummary data(Summary data) {
    this.data = data;
    return this;
  }

  public Summary getData() {
    return data;
  }

  public void setData(Summary data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetSummary)) {
      return false;
    }
    GetSummary other = (GetSummary) o;
    // Objects.equals lets two instances with unset data compare equal and otherwise uses
    // Summary.equals.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetSummary {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetSummary {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetSummary getSummary) {
      if (getSummary == null) {
        return;
      }
      // Passes on the source's Summary reference, so both wrappers share one Summary object.
      setData(getSummary.getData());
    }

    @Override
    public Modifiable data(Summary data) {
      super.data(data);
      return this;
    }
  }
}
