/*
 * Holds one tracking action as a Gson-mapped request body: a position, a publisher, a record, a
 * provider and the provider's data, each optional and null until set. Values go in through the
 * fluent methods, which return the object for chaining, or through the plain setters. equals,
 * hashCode and toString all cover the same six fields. The nested Modifiable copies another
 * request field by field and narrows the fluent methods' return type, so a chain stays a
 * Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An action the user took on an entry.
 */
public class TrackingActionRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The position is kept as boxed Doubles so an unset coordinate stays null. Under Gson's default
   * of skipping null fields, it is then left out of the JSON instead of being sent as 0.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  @SerializedName("publisher")
  private String publisher = null;

  @SerializedName("record")
  private String record = null;

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("providerData")
  private String providerData = null;

  public TrackingActionRequest lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public TrackingActionRequest lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public TrackingActionRequest publisher(String publisher) {
    this.publisher = publisher;
    return this;
  }

  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public TrackingActionRequest record(String record) {
    this.record = record;
    return this;
  }

  public String getRecord() {
    return record;
  }

  public void setRecord(String record) {
    this.record = record;
  }

  public TrackingActionRequest provider(String provider) {
    this.provider = provider;
    return this;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public TrackingActionRequest providerData(String providerData) {
    this.providerData = providerData;
    return this;
  }

  public String getProviderData() {
    return providerData;
  }

  public void setProviderData(String providerData) {
    this.providerData = providerData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The instanceof test lets a Modifiable compare equal to a plain request holding the same
    // values, in either direction.
    if (!(o instanceof TrackingActionRequest)) {
      return false;
    }
    TrackingActionRequest other = (TrackingActionRequest) o;
    // Coordinates compare with Double.equals, so two NaN values are equal while 0.0 and -0.0 are
    // not.
    return Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.publisher, other.publisher)
        && Objects.equals(this.record, other.record)
        && Objects.equals(this.provider, other.provider)
        && Objects.equals(this.providerData, other.providerData);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal requests land together in hash
    // sets and maps.
    return Objects.hash(lat, lon, publisher, record, provider, providerData);
  }

  @Override
  public String toString() {
    return "class TrackingActionRequest {\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    publisher: " + toIndentedString(publisher) + "\n"
        + "    record: " + toIndentedString(record) + "\n"
        + "    provider: " + toIndentedString(provider) + "\n"
        + "    providerData: " + toIndentedString(providerData) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, a value whose text is "a\nb" prints as "a\n    b", which keeps nested objects
    // aligned under their field name.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends TrackingActionRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(TrackingActionRequest trackingActionRequest) {
      if (trackingActionRequest == null) {
        return;
      }
      // Copies all six references. The values are immutable Strings and Doubles, so later setter
      // calls on either object never affect the other.
      setLat(trackingActionRequest.getLat());
      setLon(trackingActionRequest.getLon());
      setPublisher(trackingActionRequest.getPublisher());
      setRecord(trackingActionRequest.getRecord());
      setProvider(trackingActionRequest.getProvider());
      setProviderData(trackingActionRequest.getProviderData());
    }

    @Override
    public Modifiable lat(Double lat) {
      // The superclass does the assignment. The override only narrows the return type, so a call
      // like new Modifiable().lat(1.0).lon(2.0) keeps the Modifiable type.
      super.lat(lat);
      return this;
    }

    @Override
    public Modifiable lon(Double lon) {
      super.lon(lon);
      return this;
    }

    @Override
    public Modifiable publisher(String publisher) {
      super.publisher(publisher);
      return this;
    }

    @Override
    public Modifiable record(String record) {
      super.record(record);
      return this;
    }

    @Override
    public Modifiable provider(String provider) {
      super.provider(provider);
      return this;
    }

    @Override
    public Modifiable providerData(String providerData) {
      super.providerData(providerData);
      return this;
    }
  }
}
