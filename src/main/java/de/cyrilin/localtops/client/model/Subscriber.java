/*
 * Holds a directory entry's name, street, zip, city, phone number, phone tariff, publisher, record
 * and rating as strings, each bound by Gson to the JSON key of the same name and null when absent.
 * Every field has a getter, a setter and a fluent method returning this. equals, hashCode and
 * toString all cover the nine fields in declaration order. The nested Modifiable subclass copies a
 * Subscriber through the setters and re-declares each fluent method so chains stay typed as
 * Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The directory entry a message or history entry belongs to.
 */
public class Subscriber implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("name")
  private String name = null;

  @SerializedName("street")
  private String street = null;

  /**
   * Kept as a String, so a zip given as text with leading zeros, such as "01067", keeps them where
   * a number type would drop them.
   */
  @SerializedName("zip")
  private String zip = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("phoneTariff")
  private String phoneTariff = null;

  @SerializedName("publisher")
  private String publisher = null;

  @SerializedName("record")
  private String record = null;

  /**
   * The rating is a string too, and the shown code does no parsing or range check on it.
   */
  @SerializedName("rating")
  private String rating = null;

  public Subscriber name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Subscriber street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public Subscriber zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public Subscriber city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Subscriber phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public Subscriber phoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
    return this;
  }

  public String getPhoneTariff() {
    return phoneTariff;
  }

  public void setPhoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
  }

  public Subscriber publisher(String publisher) {
    this.publisher = publisher;
    return this;
  }

  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public Subscriber record(String record) {
    this.record = record;
    return this;
  }

  public String getRecord() {
    return record;
  }

  public void setRecord(String record) {
    this.record = record;
  }

  public Subscriber rating(String rating) {
    this.rating = rating;
    return this;
  }

  public String getRating() {
    return rating;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Subscriber)) {
      return false;
    }
    Subscriber other = (Subscriber) o;
    // Equality needs all nine fields to match, with nulls matching only nulls, so the same name at
    // a different street is a different subscriber.
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.phoneNumber, other.phoneNumber)
        && Objects.equals(this.phoneTariff, other.phoneTariff)
        && Objects.equals(this.publisher, other.publisher)
        && Objects.equals(this.record, other.record)
        && Objects.equals(this.rating, other.rating);
  }

  @Override
  public int hashCode() {
    // Objects.hash boxes the nine fields into an array and combines their hashes, which stays
    // consistent with equals over the same fields.
    return Objects.hash(name, street, zip, city, phoneNumber, phoneTariff, publisher, record, rating);
  }

  @Override
  public String toString() {
    // Prints one line per field, e.g. a zip of "10115" shows as "    zip: 10115" and an absent
    // rating as "    rating: null".
    return "class Subscriber {\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    phoneNumber: " + toIndentedString(phoneNumber) + "\n"
        + "    phoneTariff: " + toIndentedString(phoneTariff) + "\n"
        + "    publisher: " + toIndentedString(publisher) + "\n"
        + "    record: " + toIndentedString(record) + "\n"
        + "    rating: " + toIndentedString(rating) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Subscriber {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Subscriber subscriber) {
      if (subscriber == null) {
        return;
      }
      // Fields are copied through the setters in declaration order. As all of them are immutable
      // strings, later changes to the copy never show in the source.
      setName(subscriber.getName());
      setStreet(subscriber.getStreet());
      setZip(subscriber.getZip());
      setCity(subscriber.getCity());
      setPhoneNumber(subscriber.getPhoneNumber());
      setPhoneTariff(subscriber.getPhoneTariff());
      setPublisher(subscriber.getPublisher());
      setRecord(subscriber.getRecord());
      setRating(subscriber.getRating());
    }

    @Override
    public Modifiable name(String name) {
      // Sets the field in the parent, then returns this as Modifiable so further calls in a chain
      // resolve on the subclass.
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
    public Modifiable rating(String rating) {
      // This is the last of the nine fluent overrides. A new field added to Subscriber needs an
      // override like this one to keep chains typed as Modifiable, and a setter call in the copy
      // constructor, or copies leave it null.
      super.rating(rating);
      return this;
    }
  }
}
