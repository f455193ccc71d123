/*
 * Request body with a latitude, a longitude and a list of integer ids, each under its own JSON key
 * through Gson annotations. Every field has a fluent setter returning this and a plain setter; ids
 * can also be appended one by one, with the list created lazily. getId returns a read-only view
 * and getIdModifiable the stored list. Equality, hashing and toString cover all three fields. The
 * Modifiable subclass copies the id list when built from another body and makes getId return the
 * stored list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Ids of entries and the position to measure their distance from.
 */
public class IdLatLonRequestBody implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed Double so that null can mean unset; the fluent and plain setters both accept null.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  @SerializedName("id")
  private ArrayList<Integer> id = null;

  public IdLatLonRequestBody lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public IdLatLonRequestBody lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public IdLatLonRequestBody id(ArrayList<Integer> id) {
    this.id = id;
    return this;
  }

  public IdLatLonRequestBody addIdItem(Integer idItem) {
    // The list is created on the first append, so adding id 7 to an unset body leaves the list
    // [7].
    if (this.id == null) {
      this.id = new ArrayList<>();
    }
    this.id.add(idItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Integer> getId() {
    // The view wraps the stored list, so later appends show through it, while writes through it
    // throw UnsupportedOperationException.
    return id == null ? null : Collections.unmodifiableList(id);
  }

  public ArrayList<Integer> getIdModifiable() {
    return id;
  }

  public void setId(ArrayList<Integer> id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IdLatLonRequestBody)) {
      return false;
    }
    IdLatLonRequestBody other = (IdLatLonRequestBody) o;
    // Double.equals compares bit patterns, so latitudes 0.0 and -0.0 are unequal while two NaN
    // values match; ids compare element by element in order.
    return Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.id, other.id);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields in the same order that equals compares, so equal bodies hash
    // alike.
    return Objects.hash(lat, lon, id);
  }

  @Override
  public String toString() {
    return "class IdLatLonRequestBody {\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends IdLatLonRequestBody {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(IdLatLonRequestBody idLatLonRequestBody) {
      if (idLatLonRequestBody == null) {
        return;
      }
      setLat(idLatLonRequestBody.getLat());
      setLon(idLatLonRequestBody.getLon());
      // Integer is immutable, so copying the ids into a new ArrayList fully detaches this copy's
      // ids from the source.
      setId(idLatLonRequestBody.getId() == null ? null : new ArrayList<>(idLatLonRequestBody.getId()));
    }

    @Override
    public Modifiable lat(Double lat) {
      super.lat(lat);
      return this;
    }

    @Override
    public Modifiable lon(Double lon) {
      super.lon(lon);
      return this;
    }

    @Override
    public Modifiable id(ArrayList<Integer> id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable addIdItem(Integer idItem) {
      super.addIdItem(idItem);
      return this;
    }

    /**
     * Returns the stored list itself, so the caller's edits change the request body directly.
     */
    @Override
    public ArrayList<Integer> getId() {
      return getIdModifiable();
    }
  }
}
