/*
 * Carries a single Cinema under the JSON key data, set fluently through data(), which returns
 * this, or through setData. equals, hashCode and toString consult only that field. The Modifiable
 * subclass overrides data() only to return its own type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with one cinema.
 */
public class GetCinema implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private Cinema data = null;

  public GetCinema data(Cinema data) {
    this.data = data;
    return this;
  }

  public Cinema getData() {
    return data;
  }

  public void setData(Cinema data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetCinema)) {
      return false;
    }
    GetCinema other = (GetCinema) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    // Hashes the same single field that equals compares; with data unset Objects.hash yields 31.
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetCinema {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetCinema {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetCinema getCinema) {
      if (getCinema == null) {
        return;
      }
      // Passes on the source's Cinema reference instead of copying it, so a change to that Cinema
      // shows through both wrappers.
      setData(getCinema.getData());
    }

    @Override
    public Modifiable data(Cinema data) {
      super.data(data);
      return this;
    }
  }
}
