/*
 * Represents a directory record near a location: an identifier under "record", plus a name,
 * publisher, coordinates, postal address, phone number and tariff, a rating and a logo. Every
 * field except the logo has a fluent setter, a getter and a plain setter. The logo can only be
 * read; it is filled when Gson writes the field or when Modifiable copies it. equals, hashCode and
 * toString cover the eleven other fields and leave the logo out, so two records that differ only
 * in their logo are equal and print the same. Modifiable copies all twelve fields and narrows the
 * fluent setters' return type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A directory record near a location.
 */
public class Record implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Holds the record's identifier string, which is distinct from the enclosing Record object.
   */
  @SerializedName("record")
  private String record = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("publisher")
  private String publisher = null;

  /**
   * The coordinates are boxed doubles, null when absent, and neither lat nor lon is range-checked
   * in this class.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("street")
  private String street = null;

  /**
   * The zip code is kept as a String, so leading zeros are preserved.
   */
  @SerializedName("zip")
  private String zip = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("phoneTariff")
  private String phoneTariff = null;

  /**
   * This is a single Double value here, not the Rating type with its average and count.
   */
  @SerializedName("rating")
  private Double rating = null;

  /**
   * There is no setter, so outside the copy constructor only deserialization writes this field.
   */
  @SerializedName("logo")
  private String logo = null;

  public Record record(String record) {
    this.record = record;
    return this;
  }

  public String getRecord() {
    return record;
  }

  public void setRecord(String record) {
    this.record = record;
  }

  public Record name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Record publisher(String publisher) {
    this.publisher = publisher;
    return this;
  }

  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public Record lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public Record lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public Record city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Record street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public Record zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public Record phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public Record phoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
    return this;
  }

  public String getPhoneTariff() {
    return phoneTariff;
  }

  public void setPhoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
  }

  public Record rating(Double rating) {
    this.rating = rating;
    return this;
  }

  public Double getRating() {
    return rating;
  }

  public void setRating(Double rating) {
    this.rating = rating;
  }

  /**
   * This getter is the only accessor for the logo.
   */
  public String getLogo() {
    return logo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Record)) {
      return false;
    }
    Record other = (Record) o;
    // The logo is left out of this comparison. If a field is ever added here, add it to hashCode
    // too, because equal objects must have equal hash codes.
    return Objects.equals(this.record, other.record)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.publisher, other.publisher)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.phoneNumber, other.phoneNumber)
        && Objects.equals(this.phoneTariff, other.phoneTariff)
        && Objects.equals(this.rating, other.rating);
  }

  @Override
  public int hashCode() {
    // Objects.hash depends on argument order, so the list must keep the same fields as equals;
    // their order only changes the resulting numbers.
    return Objects.hash(record, name, publisher, lat, lon, city, street, zip, phoneNumber, phoneTariff, rating);
  }

  @Override
  public String toString() {
    // The logo does not appear in this text either, so two records that differ only in logo print
    // alike.
    return "class Record {\n"
        + "    record: " + toIndentedString(record) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    publisher: " + toIndentedString(publisher) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    phoneNumber: " + toIndentedString(phoneNumber) + "\n"
        + "    phoneTariff: " + toIndentedString(phoneTariff) + "\n"
        + "    rating: " + toIndentedString(rating) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Record {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Record record) {
      if (record == null) {
        return;
      }
      // Each value is set through the public setter; the logo, which has no setter, is copied
      // directly at the end.
      setRecord(record.getRecord());
      setName(record.getName());
      setPublisher(record.getPublisher());
      setLat(record.getLat());
      setLon(record.getLon());
      setCity(record.getCity());
      setStreet(record.getStreet());
      setZip(record.getZip());
      setPhoneNumber(record.getPhoneNumber());
      setPhoneTariff(record.getPhoneTariff());
      setRating(record.getRating());
      ((Record) this).logo = record.getLogo();
    }

    @Override
    public Modifiable record(String record) {
      // A chain such as new Record.Modifiable().name("x").lat(1.0) keeps the Modifiable type
      // because every fluent setter is narrowed this way.
      super.record(record);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable publisher(String publisher) {
      super.publisher(publisher);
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
    public Modifiable phoneNumber(String phoneNumber) {
      super.phoneNumber(phoneNumber);
      return this;
    }

    @Override
    public Modifiable phoneTariff(String phoneTariff) {
      super.phoneTariff(phoneTariff);
      return this;
    }

    @Override
    public Modifiable rating(Double rating) {
      super.rating(rating);
      return this;
    }
  }
}
