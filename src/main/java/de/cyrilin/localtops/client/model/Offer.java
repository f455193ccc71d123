/*
 * Holds one local offer as a flat value object with twenty-two nullable fields, each mapped by
 * Gson to the JSON key in its SerializedName annotation. Each field has a chaining setter that
 * returns the offer, a getter and a void setter, all over the same field; none of them checks or
 * converts the value. equals, hashCode, toString and the Modifiable copy constructor each list
 * every field by hand, so adding or removing a field means editing all four. Modifiable overrides
 * every chaining setter to return its own type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A local offer.
 */
public class Offer implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Every field starts null, so any key missing from the JSON leaves its field null and every
   * getter below may return null.
   */
  @SerializedName("id")
  private Integer id = null;

  @SerializedName("vendor")
  private String vendor = null;

  /**
   * Coordinates are boxed Doubles that may be null, and equals compares them with Double.equals,
   * under which 0.0 and -0.0 differ while NaN equals NaN.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  /**
   * An Integer kept exactly as received; nothing in this class computes it from lat and lon.
   */
  @SerializedName("distance")
  private Integer distance = null;

  @SerializedName("city")
  private String city = null;

  /**
   * zip is a String rather than a number, which keeps leading zeros.
   */
  @SerializedName("zip")
  private String zip = null;

  @SerializedName("street")
  private String street = null;

  /**
   * Phone number and tariff are stored as strings, so leading zeros or a plus sign survive
   * unchanged.
   */
  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("phoneTariff")
  private String phoneTariff = null;

  @SerializedName("headline")
  private String headline = null;

  @SerializedName("message")
  private String message = null;

  /**
   * Kept as raw text with no date parsing here, so equals compares the text exactly.
   */
  @SerializedName("validTo")
  private String validTo = null;

  @SerializedName("book")
  private Integer book = null;

  @SerializedName("dad")
  private Integer dad = null;

  /**
   * A boxed Boolean with three states: true, false, and null when absent.
   */
  @SerializedName("acknowledged")
  private Boolean acknowledged = null;

  @SerializedName("record")
  private String record = null;

  @SerializedName("publisher")
  private Integer publisher = null;

  @SerializedName("url")
  private String url = null;

  @SerializedName("transactionName")
  private String transactionName = null;

  @SerializedName("image")
  private String image = null;

  @SerializedName("thumb")
  private String thumb = null;

  public Offer id(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Offer vendor(String vendor) {
    this.vendor = vendor;
    return this;
  }

  public String getVendor() {
    return vendor;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  /**
   * Chaining setters return this, so an offer can be built as new Offer().id(1).lat(d).lon(e) in
   * one expression; each call overwrites the field, so a repeated call keeps the last value.
   */
  public Offer lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public Offer lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public Offer distance(Integer distance) {
    this.distance = distance;
    return this;
  }

  public Integer getDistance() {
    return distance;
  }

  public void setDistance(Integer distance) {
    this.distance = distance;
  }

  public Offer city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Offer zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public Offer street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public Offer phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public Offer phoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
    return this;
  }

  public String getPhoneTariff() {
    return phoneTariff;
  }

  public void setPhoneTariff(String phoneTariff) {
    this.phoneTariff = phoneTariff;
  }

  public Offer headline(String headline) {
    this.headline = headline;
    return this;
  }

  public String getHeadline() {
    return headline;
  }

  public void setHeadline(String headline) {
    this.headline = headline;
  }

  public Offer message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Offer validTo(String validTo) {
    this.validTo = validTo;
    return this;
  }

  public String getValidTo() {
    return validTo;
  }

  public void setValidTo(String validTo) {
    this.validTo = validTo;
  }

  public Offer book(Integer book) {
    this.book = book;
    return this;
  }

  public Integer getBook() {
    return book;
  }

  public void setBook(Integer book) {
    this.book = book;
  }

  public Offer dad(Integer dad) {
    this.dad = dad;
    return this;
  }

  public Integer getDad() {
    return dad;
  }

  public void setDad(Integer dad) {
    this.dad = dad;
  }

  public Offer acknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
    return this;
  }

  /**
   * The getter is named with is for the boolean field and returns the boxed value, so unboxing it
   * to boolean throws NullPointerException while it is unset.
   */
  public Boolean isAcknowledged() {
    return acknowledged;
  }

  public void setAcknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
  }

  public Offer record(String record) {
    this.record = record;
    return this;
  }

  public String getRecord() {
    return record;
  }

  public void setRecord(String record) {
    this.record = record;
  }

  public Offer publisher(Integer publisher) {
    this.publisher = publisher;
    return this;
  }

  public Integer getPublisher() {
    return publisher;
  }

  public void setPublisher(Integer publisher) {
    this.publisher = publisher;
  }

  /**
   * url, image and thumb are stored as plain strings; nothing here checks that they parse as
   * links.
   */
  public Offer url(String url) {
    this.url = url;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public Offer transactionName(String transactionName) {
    this.transactionName = transactionName;
    return this;
  }

  public String getTransactionName() {
    return transactionName;
  }

  public void setTransactionName(String transactionName) {
    this.transactionName = transactionName;
  }

  public Offer image(String image) {
    this.image = image;
    return this;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public Offer thumb(String thumb) {
    this.thumb = thumb;
    return this;
  }

  public String getThumb() {
    return thumb;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Any object that is not an Offer, including null, returns false here, since instanceof is
    // false for null.
    if (!(o instanceof Offer)) {
      return false;
    }
    Offer other = (Offer) o;
    // Compares all twenty-two fields with Objects.equals in declaration order and stops at the
    // first mismatch; instanceof lets a Modifiable equal a plain Offer with the same values, in
    // either direction.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.vendor, other.vendor)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.distance, other.distance)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.phoneNumber, other.phoneNumber)
        && Objects.equals(this.phoneTariff, other.phoneTariff)
        && Objects.equals(this.headline, other.headline)
        && Objects.equals(this.message, other.message)
        && Objects.equals(this.validTo, other.validTo)
        && Objects.equals(this.book, other.book)
        && Objects.equals(this.dad, other.dad)
        && Objects.equals(this.acknowledged, other.acknowledged)
        && Objects.equals(this.record, other.record)
        && Objects.equals(this.publisher, other.publisher)
        && Objects.equals(this.url, other.url)
        && Objects.equals(this.transactionName, other.transactionName)
        && Objects.equals(this.image, other.image)
        && Objects.equals(this.thumb, other.thumb);
  }

  @Override
  public int hashCode() {
    // Objects.hash puts the fields into an array and hashes them in this order, giving null fields
    // 0; it must cover the same fields as equals, so a new field has to join both.
    return Objects.hash(id, vendor, lat, lon, distance, city, zip, street, phoneNumber, phoneTariff, headline, message, validTo, book, dad, acknowledged, record, publisher, url, transactionName, image, thumb);
  }

  @Override
  public String toString() {
    // Prints one line per field, indented four spaces; toIndentedString adds four more spaces
    // after each line break in a value, so a multi-line message stays under its key.
    return "class Offer {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    vendor: " + toIndentedString(vendor) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    distance: " + toIndentedString(distance) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    phoneNumber: " + toIndentedString(phoneNumber) + "\n"
        + "    phoneTariff: " + toIndentedString(phoneTariff) + "\n"
        + "    headline: " + toIndentedString(headline) + "\n"
        + "    message: " + toIndentedString(message) + "\n"
        + "    validTo: " + toIndentedString(validTo) + "\n"
        + "    book: " + toIndentedString(book) + "\n"
        + "    dad: " + toIndentedString(dad) + "\n"
        + "    acknowledged: " + toIndentedString(acknowledged) + "\n"
        + "    record: " + toIndentedString(record) + "\n"
        + "    publisher: " + toIndentedString(publisher) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "    transactionName: " + toIndentedString(transactionName) + "\n"
        + "    image: " + toIndentedString(image) + "\n"
        + "    thumb: " + toIndentedString(thumb) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // A null value prints as the word null; otherwise each line break in the value's text is
    // followed by four spaces, so a value with text a, line break, b prints as a, line break, four
    // spaces, b.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Offer {

    /**
     * Leaves every field null, like new Offer().
     */
    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Offer offer) {
      // Without this check the first getter call below would throw NullPointerException.
      if (offer == null) {
        return;
      }
      // Copies each field through its getter and setter, which for these strings and boxed numbers
      // shares the same immutable objects; the resulting Modifiable equals the source.
      setId(offer.getId());
      setVendor(offer.getVendor());
      setLat(offer.getLat());
      setLon(offer.getLon());
      setDistance(offer.getDistance());
      setCity(offer.getCity());
      setZip(offer.getZip());
      setStreet(offer.getStreet());
      setPhoneNumber(offer.getPhoneNumber());
      setPhoneTariff(offer.getPhoneTariff());
      setHeadline(offer.getHeadline());
      setMessage(offer.getMessage());
      setValidTo(offer.getValidTo());
      setBook(offer.getBook());
      setDad(offer.getDad());
      // acknowledged is read through isAcknowledged, so a null value copies as null.
      setAcknowledged(offer.isAcknowledged());
      setRecord(offer.getRecord());
      setPublisher(offer.getPublisher());
      setUrl(offer.getUrl());
      setTransactionName(offer.getTransactionName());
      setImage(offer.getImage());
      // A field added to Offer but not listed here would stay null in every copy.
      setThumb(offer.getThumb());
    }

    @Override
    public Modifiable id(Integer id) {
      // Each override hands the assignment to Offer's chaining setter and returns this as
      // Modifiable, so a chain like new Offer.Modifiable(o).city(c).zip(z) keeps Modifiable's type
      // to the end.
      super.id(id);
      return this;
    }

    @Override
    public Modifiable vendor(String vendor) {
      super.vendor(vendor);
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
    public Modifiable distance(Integer distance) {
      super.distance(distance);
      return this;
    }

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }

    @Override
    public Modifiable zip(String zip) {
      super.zip(zip);
      return this;
    }

    @Override
    public Modifiable street(String street) {
      super.street(street);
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
    public Modifiable headline(String headline) {
      super.headline(headline);
      return this;
    }

    @Override
    public Modifiable message(String message) {
      super.message(message);
      return this;
    }

    @Override
    public Modifiable validTo(String validTo) {
      super.validTo(validTo);
      return this;
    }

    @Override
    public Modifiable book(Integer book) {
      super.book(book);
      return this;
    }

    @Override
    public Modifiable dad(Integer dad) {
      super.dad(dad);
      return this;
    }

    @Override
    public Modifiable acknowledged(Boolean acknowledged) {
      super.acknowledged(acknowledged);
      return this;
    }

    @Override
    public Modifiable record(String record) {
      super.record(record);
      return this;
    }

    @Override
    public Modifiable publisher(Integer publisher) {
      super.publisher(publisher);
      return this;
    }

    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }

    @Override
    public Modifiable transactionName(String transactionName) {
      super.transactionName(transactionName);
      return this;
    }

    @Override
    public Modifiable image(String image) {
      super.image(image);
      return this;
    }

    @Override
    public Modifiable thumb(String thumb) {
      // This is the last override; together they cover all twenty-two chaining setters of Offer,
      // so no call in a chain falls back to returning a plain Offer.
      super.thumb(thumb);
      return this;
    }
  }
}
