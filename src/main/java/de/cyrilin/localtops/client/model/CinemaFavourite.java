/*
 * Records a favourite entry: its own integer id, an integer in cinema, a push flag and a pushSound
 * string, bound by Gson to the JSON keys id, cinema, push and pushSound. The flag is a boxed
 * Boolean read through isPush rather than a get-prefixed getter. Equality, hashing and printing
 * cover all four fields, and Modifiable copies them and re-types the fluent methods.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A cinema saved as a favourite.
 */
public class CinemaFavourite implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private Integer id = null;

  /**
   * Holds an Integer only; nothing here links it to a Cinema object or checks that such a cinema
   * exists.
   */
  @SerializedName("cinema")
  private Integer cinema = null;

  /**
   * Has three states: true, false, or null when unset.
   */
  @SerializedName("push")
  private Boolean push = null;

  @SerializedName("pushSound")
  private String pushSound = null;

  public CinemaFavourite id(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public CinemaFavourite cinema(Integer cinema) {
    this.cinema = cinema;
    return this;
  }

  public Integer getCinema() {
    return cinema;
  }

  public void setCinema(Integer cinema) {
    this.cinema = cinema;
  }

  public CinemaFavourite push(Boolean push) {
    this.push = push;
    return this;
  }

  /**
   * Returns the boxed value, which may be null; writing if (f.isPush()) therefore throws
   * NullPointerException when the flag is unset.
   */
  public Boolean isPush() {
    return push;
  }

  public void setPush(Boolean push) {
    this.push = push;
  }

  public CinemaFavourite pushSound(String pushSound) {
    this.pushSound = pushSound;
    return this;
  }

  public String getPushSound() {
    return pushSound;
  }

  public void setPushSound(String pushSound) {
    this.pushSound = pushSound;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CinemaFavourite)) {
      return false;
    }
    CinemaFavourite other = (CinemaFavourite) o;
    // Boolean.TRUE and a separately boxed true compare equal here, because Objects.equals calls
    // Boolean.equals rather than comparing references.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.cinema, other.cinema)
        && Objects.equals(this.push, other.push)
        && Objects.equals(this.pushSound, other.pushSound);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, cinema, push, pushSound);
  }

  @Override
  public String toString() {
    return "class CinemaFavourite {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    cinema: " + toIndentedString(cinema) + "\n"
        + "    push: " + toIndentedString(push) + "\n"
        + "    pushSound: " + toIndentedString(pushSound) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends CinemaFavourite {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(CinemaFavourite cinemaFavourite) {
      if (cinemaFavourite == null) {
        return;
      }
      setId(cinemaFavourite.getId());
      setCinema(cinemaFavourite.getCinema());
      // Copies through isPush, not a getPush method, and keeps null, so an unset flag stays unset
      // in the copy.
      setPush(cinemaFavourite.isPush());
      setPushSound(cinemaFavourite.getPushSound());
    }

    @Override
    public Modifiable id(Integer id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable cinema(Integer cinema) {
      super.cinema(cinema);
      return this;
    }

    /**
     * Narrowed to Modifiable so that push(true).pushSound(s) can follow on from id and cinema
     * calls without a cast.
     */
    @Override
    public Modifiable push(Boolean push) {
      super.push(push);
      return this;
    }

    @Override
    public Modifiable pushSound(String pushSound) {
      super.pushSound(pushSound);
      return this;
    }
  }
}
