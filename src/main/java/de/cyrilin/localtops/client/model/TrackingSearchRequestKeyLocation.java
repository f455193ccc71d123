/*
 * Describes a keyword search at a place, given by coordinates, a city name, or both. It implements
 * AnyOfTrackingSearchRequest, so it can be passed wherever that type is expected. All four fields
 * start null, are set through the chaining methods or setters, and are written by Gson under their
 * annotated names. Equality, hashing and the text form cover the same four fields. The Modifiable
 * subclass copies another instance and keeps chained calls typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A search by keywords at a location.
 */
public class TrackingSearchRequestKeyLocation implements Serializable, AnyOfTrackingSearchRequest {
  private static final long serialVersionUID = 1L;

  /**
   * The fields are independent and nothing here checks that keywords or a place is present. An
   * empty object is accepted and serializes to {} under Gson's default of skipping nulls.
   */
  @SerializedName("keywords")
  private String keywords = null;

  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  @SerializedName("city")
  private String city = null;

  public TrackingSearchRequestKeyLocation keywords(String keywords) {
    this.keywords = keywords;
    return this;
  }

  public String getKeywords() {
    return keywords;
  }

  public void setKeywords(String keywords) {
    this.keywords = keywords;
  }

  public TrackingSearchRequestKeyLocation lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public TrackingSearchRequestKeyLocation lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public TrackingSearchRequestKeyLocation city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Two objects with equal fields compare equal even if one is a Modifiable, since the test is
    // instanceof on this class.
    if (!(o instanceof TrackingSearchRequestKeyLocation)) {
      return false;
    }
    TrackingSearchRequestKeyLocation other = (TrackingSearchRequestKeyLocation) o;
    // Fields are compared in declaration order with Objects.equals, so null matches null and a set
    // value never matches an unset one.
    return Objects.equals(this.keywords, other.keywords)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.city, other.city);
  }

  @Override
  public int hashCode() {
    return Objects.hash(keywords, lat, lon, city);
  }

  @Override
  public String toString() {
    return "class TrackingSearchRequestKeyLocation {\n"
        + "    keywords: " + toIndentedString(keywords) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends TrackingSearchRequestKeyLocation {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(TrackingSearchRequestKeyLocation trackingSearchRequestKeyLocation) {
      if (trackingSearchRequestKeyLocation == null) {
        return;
      }
      // Copies every field, nulls included, so the copy equals its source right after
      // construction.
      setKeywords(trackingSearchRequestKeyLocation.getKeywords());
      setLat(trackingSearchRequestKeyLocation.getLat());
      setLon(trackingSearchRequestKeyLocation.getLon());
      setCity(trackingSearchRequestKeyLocation.getCity());
    }

    @Override
    public Modifiable keywords(String keywords) {
      // Delegates the assignment to the superclass and returns this as a Modifiable for further
      // chaining.
      super.keywords(keywords);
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

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }
  }
}
