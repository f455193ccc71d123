/*
 * Holds one CinemaFavourite under the JSON key data, which Gson maps through the annotated field.
 * The fluent data() returns this for chaining, and equality, hashing and toString depend only on
 * that field. The nested Modifiable subclass keeps the fluent setter typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with a saved cinema favourite.
 */
public class GetCinemaFavourite implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private CinemaFavourite data = null;

  /**
   * Returning this lets the setter be chained directly onto construction.
   */
  public GetCinemaFavourite data(CinemaFavourite data) {
    this.data = data;
    return this;
  }

  public CinemaFavourite getData() {
    return data;
  }

  public void setData(CinemaFavourite data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetCinemaFavourite)) {
      return false;
    }
    GetCinemaFavourite other = (GetCinemaFavourite) o;
    // Objects.equals makes two instances whose data are both unset compare equal.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetCinemaFavourite {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetCinemaFavourite {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetCinemaFavourite getCinemaFavourite) {
      if (getCinemaFavourite == null) {
        return;
      }
      // The source's CinemaFavourite is shared, not copied, so both wrappers point at the same
      // object.
      setData(getCinemaFavourite.getData());
    }

    @Override
    public Modifiable data(CinemaFavourite data) {
      super.data(data);
      return this;
    }
  }
}
