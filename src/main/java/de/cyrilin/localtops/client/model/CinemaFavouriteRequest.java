/*
 * Wraps one CinemaFavourite under the JSON key "cinema" so Gson can turn it into a request body
 * and back. The fluent cinema method returns the same object for chaining, and equals, hashCode
 * and toString all rest on that single field.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Saves a cinema favourite.
 */
public class CinemaFavouriteRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("cinema")
  private CinemaFavourite cinema = null;

  public CinemaFavouriteRequest cinema(CinemaFavourite cinema) {
    this.cinema = cinema;
    return this;
  }

  public CinemaFavourite getCinema() {
    return cinema;
  }

  public void setCinema(CinemaFavourite cinema) {
    this.cinema = cinema;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The check uses instanceof rather than comparing classes, so a Modifiable and a plain request
    // holding the same cinema are equal in both directions.
    if (!(o instanceof CinemaFavouriteRequest)) {
      return false;
    }
    CinemaFavouriteRequest other = (CinemaFavouriteRequest) o;
    return Objects.equals(this.cinema, other.cinema);
  }

  @Override
  public int hashCode() {
    return Objects.hash(cinema);
  }

  @Override
  public String toString() {
    return "class CinemaFavouriteRequest {\n"
        + "    cinema: " + toIndentedString(cinema) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, a nested value that prints as "a\nb" becomes "a\n    b", which lines it up
    // under the "cinema:" label.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends CinemaFavouriteRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(CinemaFavouriteRequest cinemaFavouriteRequest) {
      if (cinemaFavouriteRequest == null) {
        return;
      }
      // The CinemaFavourite reference is shared with the source, so changes to that object show in
      // both.
      setCinema(cinemaFavouriteRequest.getCinema());
    }

    @Override
    public Modifiable cinema(CinemaFavourite cinema) {
      super.cinema(cinema);
      return this;
    }
  }
}
