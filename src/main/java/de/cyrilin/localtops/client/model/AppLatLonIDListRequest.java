/*
 * Holds a position as two boxed coordinates plus a list of string ids, which Gson maps to and from
 * JSON under the keys lat, lon and id. Every field starts null, so an unset value differs from
 * zero or an empty list. Fluent methods and setters write the same fields, and the nested
 * Modifiable reuses them while widening the collection getter.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Directory record ids and the position to measure their distance from.
 */
public class AppLatLonIDListRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed so an unset coordinate stays null instead of reading as 0.0.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  /**
   * Null until it is set or first added to; id and setId keep the caller's list itself, so later
   * changes to that list show here.
   */
  @SerializedName("id")
  private ArrayList<String> id = null;

  public AppLatLonIDListRequest lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public AppLatLonIDListRequest lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public AppLatLonIDListRequest id(ArrayList<String> id) {
    this.id = id;
    return this;
  }

  public AppLatLonIDListRequest addIdItem(String idItem) {
    // Lazy creation: on a fresh object addIdItem("a") then addIdItem("b") yields [a, b], while a
    // list passed in earlier is appended to in place.
    if (this.id == null) {
      this.id = new ArrayList<>();
    }
    this.id.add(idItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<String> getId() {
    return id == null ? null : Collections.unmodifiableList(id);
  }

  /**
   * Hands out the live list, or null, so writes through it change this object.
   */
  public ArrayList<String> getIdModifiable() {
    return id;
  }

  public void setId(ArrayList<String> id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AppLatLonIDListRequest)) {
      return false;
    }
    AppLatLonIDListRequest other = (AppLatLonIDListRequest) o;
    // instanceof lets a Modifiable with equal values match a plain instance in both directions;
    // Double.equals treats 0.0 and -0.0 as different and NaN as equal to itself.
    return Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.id, other.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lat, lon, id);
  }

  @Override
  public String toString() {
    return "class AppLatLonIDListRequest {\n"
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
  public static class Modifiable extends AppLatLonIDListRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(AppLatLonIDListRequest appLatLonIDListRequest) {
      if (appLatLonIDListRequest == null) {
        return;
      }
      setLat(appLatLonIDListRequest.getLat());
      setLon(appLatLonIDListRequest.getLon());
      setId(appLatLonIDListRequest.getId() == null ? null : new ArrayList<>(appLatLonIDListRequest.getId()));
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
    public Modifiable id(ArrayList<String> id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable addIdItem(String idItem) {
      super.addIdItem(idItem);
      return this;
    }

    /**
     * The override is chosen at run time, so a Modifiable returns its live list here even when it
     * is held through an AppLatLonIDListRequest reference.
     */
    @Override
    public ArrayList<String> getId() {
      return getIdModifiable();
    }
  }
}
