/*
 * Describes a cinema by an integer id, a name, street, zip and city, phone and fax strings, a
 * latitude and longitude pair and an integer distance, each bound by Gson to the JSON key of the
 * same name. Every field is boxed and starts null, so a missing key and a real zero stay
 * distinguishable. equals, hashCode and toString all walk the ten fields in one fixed order, and
 * Modifiable copies them all and re-types each fluent method.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A cinema.
 */
public class Cinema implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Integer rather than int, so an absent id reads as null; unboxing it to int while it is null
   * throws NullPointerException.
   */
  @SerializedName("id")
  private Integer id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("street")
  private String street = null;

  @SerializedName("zip")
  private String zip = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("phone")
  private String phone = null;

  @SerializedName("fax")
  private String fax = null;

  /**
   * lat and lon are independent Doubles: nothing keeps them both set or both null, so callers must
   * check each one.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  /**
   * Carried as received; this class never computes it from lat and lon.
   */
  @SerializedName("distance")
  private Integer distance = null;

  /**
   * Each fluent setter assigns and returns this, e.g. new Cinema().id(1).name(n).city(c) builds
   * one object in a single expression.
   */
  public Cinema id(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Cinema name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Cinema street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public Cinema zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public Cinema city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Cinema phone(String phone) {
    this.phone = phone;
    return this;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public Cinema fax(String fax) {
    this.fax = fax;
    return this;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public Cinema lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public Cinema lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public Cinema distance(Integer distance) {
    this.distance = distance;
    return this;
  }

  public Integer getDistance() {
    return distance;
  }

  public void setDistance(Integer distance) {
    this.distance = distance;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Cinema)) {
      return false;
    }
    Cinema other = (Cinema) o;
    // All ten fields must match; Double.equals makes 0.0 and -0.0 coordinates unequal and lets NaN
    // equal NaN.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.phone, other.phone)
        && Objects.equals(this.fax, other.fax)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.distance, other.distance);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields in the same order as equals, so equal cinemas hash alike.
    return Objects.hash(id, name, street, zip, city, phone, fax, lat, lon, distance);
  }

  @Override
  public String toString() {
    // Prints one line per field in declaration order, with null for every unset field, so an empty
    // Cinema yields twelve lines.
    return "class Cinema {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "    fax: " + toIndentedString(fax) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    distance: " + toIndentedString(distance) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // Numbers print through their own toString, e.g. a lat of 52.5 appears as 52.5, and strings
    // are printed without quotes.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Cinema {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Cinema cinema) {
      if (cinema == null) {
        return;
      }
      // Copies each of the ten fields by reference; all are immutable boxed numbers or strings, so
      // nothing shared can change later.
      setId(cinema.getId());
      setName(cinema.getName());
      setStreet(cinema.getStreet());
      setZip(cinema.getZip());
      setCity(cinema.getCity());
      setPhone(cinema.getPhone());
      setFax(cinema.getFax());
      setLat(cinema.getLat());
      setLon(cinema.getLon());
      setDistance(cinema.getDistance());
    }

    /**
     * Each override delegates to the base setter and only narrows the return type, so mixed chains
     * like new Modifiable().id(1).lat(x) stay Modifiable.
     */
    @Override
    public Modifiable id(Integer id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable street(String street) {
      super.street(street);
      return this;
    }

    @Override
    public Modifiable zip(String zip) {
      super.zip(zip);
      return this;
    }

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }

    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }

    @Override
    public Modifiable fax(String fax) {
      super.fax(fax);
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

    /**
     * Must stay in step with the base class: a fluent method added to Cinema without an override
     * here would return a plain Cinema partway through a chain.
     */
    @Override
    public Modifiable distance(Integer distance) {
      super.distance(distance);
      return this;
    }
  }
}
