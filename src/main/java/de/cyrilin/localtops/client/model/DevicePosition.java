/*
 * Holds the device position as nullable latitude and longitude, mapped by Gson to the keys lat and
 * lon. Fluent and plain setters store values unchecked. equals, hashCode and toString use both
 * fields, and the Modifiable subclass copies them.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The position of the device.
 */
public class DevicePosition implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * A Double rather than a double, so either coordinate can stay null when no position is known.
   * No range check is made.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  public DevicePosition lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public DevicePosition lon(Double lon) {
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
    // Uses instanceof, so a Modifiable and a plain DevicePosition with the same coordinates are
    // equal.
    if (this == o) {
      return true;
    }
    if (!(o instanceof DevicePosition)) {
      return false;
    }
    DevicePosition other = (DevicePosition) o;
    // Objects.equals goes through Double.equals. Two NaN values therefore count as equal, while
    // 0.0 and -0.0 do not, which matches how hashCode treats them.
    return Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lat, lon);
  }

  @Override
  public String toString() {
    return "class DevicePosition {\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends DevicePosition {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(DevicePosition devicePosition) {
      if (devicePosition == null) {
        return;
      }
      // Double values are immutable, so copying the references yields an independent position.
      setLat(devicePosition.getLat());
      setLon(devicePosition.getLon());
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
