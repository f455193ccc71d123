/*
 * Describes a quick search by a numeric theme at a coordinate pair, usable wherever
 * AnyOfTrackingSearchRequest is expected. Its three nullable fields are filled through chaining
 * methods or setters and mapped by Gson to themeID, lat and lon. equals, hashCode and toString all
 * read those same three fields. Modifiable copies another instance and overrides the chaining
 * methods so they return a Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A quick search at a location.
 */
public class TrackingSearchRequestQuicksearchLocation implements Serializable, AnyOfTrackingSearchRequest {
  private static final long serialVersionUID = 1L;

  /**
   * A boxed Integer, so a missing theme stays null and is left out of the JSON rather than being
   * sent as 0.
   */
  @SerializedName("themeID")
  private Integer themeID = null;

  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  public TrackingSearchRequestQuicksearchLocation themeID(Integer themeID) {
    this.themeID = themeID;
    return this;
  }

  public Integer getThemeID() {
    return themeID;
  }

  public void setThemeID(Integer themeID) {
    this.themeID = themeID;
  }

  public TrackingSearchRequestQuicksearchLocation lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public TrackingSearchRequestQuicksearchLocation lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TrackingSearchRequestQuicksearchLocation)) {
      return false;
    }
    TrackingSearchRequestQuicksearchLocation other = (TrackingSearchRequestQuicksearchLocation) o;
    // themeID compares with Integer.equals, so values outside the small Integer cache still match
    // by value, not by reference.
    return Objects.equals(this.themeID, other.themeID)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon);
  }

  @Override
  public int hashCode() {
    // Objects.hash over the three fields. Every fully unset object hashes alike, which matches
    // equals treating them as equal.
    return Objects.hash(themeID, lat, lon);
  }

  @Override
  public String toString() {
    return "class TrackingSearchRequestQuicksearchLocation {\n"
        + "    themeID: " + toIndentedString(themeID) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends TrackingSearchRequestQuicksearchLocation {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(TrackingSearchRequestQuicksearchLocation trackingSearchRequestQuicksearchLocation) {
      if (trackingSearchRequestQuicksearchLocation == null) {
        return;
      }
      // Copies the theme and both coordinates as they are, nulls included, so the copy starts
      // equal to its source.
      setThemeID(trackingSearchRequestQuicksearchLocation.getThemeID());
      setLat(trackingSearchRequestQuicksearchLocation.getLat());
      setLon(trackingSearchRequestQuicksearchLocation.getLon());
    }

    @Override
    public Modifiable themeID(Integer themeID) {
      // The superclass stores the value. Returning this typed as Modifiable lets a chain like
      // themeID(3).lat(1.0) continue on the Modifiable.
      super.themeID(themeID);
      return this;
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
  }
}
